/*
 * Opens another user's profile and checks what it fetches and what it does. The first test reaches
 * the profile from a card on the main grid. It changes the backend account after the grid has
 * loaded, to show the profile fetches fresh rows, then checks reviews, the country name, the local
 * Realm copy and the mute switch. The second test opens profiles through UserProfileActivity.start
 * and checks whether the floating button starts a call. Both read fragments and rows through
 * fragment and detail; when one is missing, fragment fails the test at once, while detail lets
 * polling continue.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import backend.Store;
import io.realm.Realm;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.category.HomeTab;
import io.solrizo.video.chat.android.data.model.realm.LastSync;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.call.OutgoingCallActivity;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.util.AppPreferences;

public class UserProfileActivityTest extends AppTest {

    private static <T extends Fragment> T fragment(UserProfileActivity profile, Class<T> type) {
        // Returns the first attached fragment of the given type; otherwise the AssertionError
        // names the missing type.
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String detail(RecyclerView list, int row) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        // Returns null while the row is not laid out, so a polling await keeps waiting instead of
        // throwing.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.profile_item_detail_text)).getText().toString();
    }

    @Test
    public void profileFromCardShowsFreshRowsReviewsAndMutes() throws Exception {
        signIn(backend.seedAccount("Me", 1, "KR"));
        Store.Account ann = backend.seedAccount("Ann", 2, "FR");
        Store.Account fan = backend.seedAccount("Fan", 1, "US");
        review(fan, ann, 4, "lovely chat");
        review(backend.seedAccount("Bob", 1, "US"), ann, 5, "great");

        AppPreferences.setLastTab(app, 1);
        // Tab 1 sorted by join order gives the grid, which must show exactly one card; the test
        // clicks it as Ann's.
        AppPreferences.setSortOrder(app, HomeTab.JOINED.ordinal());
        MainActivity main = launch(new Intent(app, MainActivity.class));
        RecyclerView grid = main.findViewById(R.id.list);
        await(() -> grid.getChildCount() == 1);
        // Her rate and status message change after the grid was loaded.
        ann.info.flags = 15;
        ann.info.country = "Bonjour";
        grid.getChildAt(0).performClick();
        settle(0);
        // The click opens a card dialog with the tag user_dialog, whose button starts the profile.
        Fragment card = main.getSupportFragmentManager().findFragmentByTag("user_dialog");
        card.getView().findViewById(R.id.view_profile_button).performClick();
        UserProfileActivity profile = launch(awaitStarted());

        RecyclerView rows = fragment(profile, ProfileFragment.class).list;
        // The rate of 15, set after the grid loaded, shows only if the profile fetched the account
        // again.
        await(() -> "15".equals(detail(rows, ProfileAdapter.ROW_HEARTS)));
        // Reviews of 4 and 5 average 4.5 over 2 reviews.
        assertEquals("4.5 (2)", detail(rows, ProfileAdapter.ROW_RANCAM_SCORE));
        // The country code FR is shown as the country's name.
        assertEquals("France", detail(rows, ProfileAdapter.ROW_COUNTRY));
        TextView message = rows.findViewHolderForAdapterPosition(ProfileAdapter.ROW_MESSAGE).itemView
                .findViewById(R.id.profile_item_primary_text);
        assertEquals("Bonjour", message.getText().toString());
        Realm realm = Realm.getDefaultInstance();
        // The fetched rate is also written to the local Realm user, as status.
        assertEquals(15, realm.where(User.class).equalTo("id", ann.id).findFirst().getStatus());

        rows.scrollToPosition(ProfileAdapter.ROW_MUTE);
        settle(0);
        View mute = rows.findViewHolderForAdapterPosition(ProfileAdapter.ROW_MUTE).itemView.findViewById(R.id.profile_item_switch);
        mute.performClick();
        // Muting stores a LastSync row under Ann's id, and the second click removes it.
        await(() -> realm.where(LastSync.class).equalTo("id", ann.id).findFirst() != null);
        mute.performClick();
        await(() -> realm.where(LastSync.class).equalTo("id", ann.id).findFirst() == null);
        // Closed before the page switch, since the review checks do not use Realm.
        realm.close();

        profile.pager.setCurrentItem(1);
        // Page 1 holds the reviews fragment.
        RecyclerView reviews = fragment(profile, CallReviewsFragment.class).list;
        await(() -> reviews.getChildCount() >= 2);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            CallReviewItemView review = (CallReviewItemView) reviews.getChildAt(i);
            shown.add(review.displayNameText.getText() + ": " + review.contentText.getText());
        }
        // Compared as a set because the order of the two reviews is not checked.
        assertEquals(Set.of("Fan: lovely chat", "Bob: great"), shown);
    }

    /** Opens a profile by id as a chat or notification screen does, from the given screen. */
    private UserProfileActivity openProfile(Activity from, long userId) throws Exception {
        // start needs only the launching activity and the user id.
        UserProfileActivity.start(from, userId);
        UserProfileActivity profile = launch(awaitStarted());
        // The profile loads its user asynchronously; waiting for the matching id ensures the fab
        // acts on that user.
        await(() -> profile.user != null && profile.user.getUserId() == userId);
        return profile;
    }

    @Test
    public void fabCallsByViewerGenderButNotAnAwayUser() throws Exception {
        signIn(backend.seedAccount("Me", 2, "KR"));
        Store.Account away = backend.seedAccount("Away", 1, "FR");
        // Status 4 on the server makes this an away user, whom the fab must not call.
        away.info.status = 4;
        Store.Account bob = backend.seedAccount("Bob", 1, "FR");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);

        UserProfileActivity profile = openProfile(launch(new Intent(app, MainActivity.class)), away.id);
        profile.fab.performClick();
        settle(0);
        // No call screen is started for the away user.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A woman viewing a man calls collect.
        profile = openProfile(profile, bob.id);
        profile.fab.performClick();
        Intent call = awaitStarted();
        assertEquals(OutgoingCallActivity.class.getName(), call.getComponent().getClassName());
        // The collect.call extra marks the collect call described in the comment above.
        assertTrue(call.getBooleanExtra("collect.call", false));
    }
}
