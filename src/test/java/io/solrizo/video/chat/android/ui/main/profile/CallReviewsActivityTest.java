/*
 * Checks that the signed-in user's own call reviews open from the edit profile screen and load in
 * pages. Twenty-five reviews are seeded from one caller, and the summary row shows their average
 * and count. The review list then loads the last five from its footer.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import backend.Store;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.testing.AppTest;

public class CallReviewsActivityTest extends AppTest {

    private static void tapRow(RecyclerView list, int position) throws Exception {
        // Scrolls, then settles so the row at that position is bound before it is clicked.
        list.scrollToPosition(position);
        settle(0);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void ownReviewsArePagedFromEditProfile() throws Exception {
        Store.Account account = backend.seedAccount("Mina", 0, "KR");
        Store.Account caller = backend.seedAccount("Caller", 1, "US");
        for (int i = 0; i < 25; i++) {
            review(caller, account, 4, "review " + i);
            long at = System.currentTimeMillis();
            await(() -> System.currentTimeMillis() > at); // pages are cut by review time
        }
        signIn(account);
        EditProfileActivity edit = launch(new Intent(app, EditProfileActivity.class));
        RecyclerView rows = edit.findViewById(R.id.list);
        // Twenty-five ratings of 4 give the average 4.0 and the count 25.
        assertEquals("4.0 (25)", ((EditProfileAdapter) rows.getAdapter()).getItem(EditProfileAdapter.reviewsItemType).text);

        tapRow(rows, EditProfileAdapter.reviewsItemType);
        CallReviewsActivity reviews = launch(awaitStarted());
        RecyclerView list = reviews.findViewById(R.id.list);
        // The first page is twenty reviews plus the footer at position 20.
        await(() -> list.getAdapter().getItemCount() == 21);
        // Tapping the footer brings the other 5, making 25 items with no footer.
        tapRow(list, 20);
        await(() -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        settle(0);
        // The oldest review comes last, so scrolling to the end must show it.
        assertTrue(shows(list, "review 0"));
    }
}
