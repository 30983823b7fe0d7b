/*
 * Checks the ranking view of the users tab against a seeded backend. Gifts go through the real
 * client calls to create earnings and spending, the main screen is launched on the users tab, and
 * the list is read back as text rows. The test then switches the flow and period spinners, opens a
 * profile from a row and starts both kinds of call from the same row. The last-tab and sort-order
 * preferences are written before launch, so the screen opens on the users tab.
 */
package io.solrizo.video.chat.android.ui.main.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import backend.Store;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.category.HomeTab;
import io.solrizo.video.chat.android.data.model.category.MoneyFlow;
import io.solrizo.video.chat.android.data.model.category.RankPeriod;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.proto.nano.model.Messages;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.call.OutgoingCallActivity;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.ui.main.profile.UserProfileActivity;
import io.solrizo.video.chat.android.util.AppPreferences;

public class RankingTest extends AppTest {

    /** One user sends another a gift from a chat, as the chat screen does on their device. */
    private void gift(Store.Account from, Store.Account to, String sku) throws Exception {
        // The sender gets a credit and 1000 hearts, so neither starting the chat nor paying for
        // the gift runs short.
        from.credits = 1;
        from.hearts = 1000;
        Messages.Session start = new Messages.Session();
        start.id = to.id;
        start.device = UUID.randomUUID().toString();
        start.platform = 1;
        start.user = "hi";
        // The gift goes into the chat just opened, by the id startChat returned; the random body
        // makes each gift message distinct.
        long chatId = client(from).startChat(start).start;
        Messages.Notice present = new Messages.Notice();
        present.id = chatId;
        present.title = sku;
        present.body = UUID.randomUUID().toString();
        client(from).sendGiftMessage(present);
    }

    /** The ranking rows on screen as "rank name score". */
    private static List<String> rows(UsersFragment users) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < users.list.getChildCount(); i++) {
            // Only RankingUserItemView children count, so the header row is skipped. Only attached
            // children are read, so rows scrolled off screen are missing.
            if (users.list.getChildAt(i) instanceof RankingUserItemView) {
                RankingUserItemView row = (RankingUserItemView) users.list.getChildAt(i);
                rows.add(row.rankingText.getText() + " " + row.userText.getText() + " " + row.scoreText.getText());
            }
        }
        return rows;
    }

    @Test
    public void rankingTabShowsWeeklyEarnersAndSpendersAndOpensProfile() throws Exception {
        signIn(backend.seedAccount("Me", 1, "KR"));
        Store.Account fan = backend.seedAccount("Fan", 1, "US");
        Store.Account star = backend.seedAccount("Star", 2, "FR");
        Store.Account rising = backend.seedAccount("Rising", 2, "JP");
        gift(fan, star, "g.v2.tiramisu");
        gift(fan, rising, "g.v2.cookie");

        AppPreferences.setLastTab(app, 1);
        AppPreferences.setSortOrder(app, HomeTab.LOGINED.ordinal());
        MainActivity main = launch(new Intent(app, MainActivity.class));
        // The users tab is found by type among the main screen's fragments and fails the test
        // through get() if absent.
        UsersFragment ranking = (UsersFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UsersFragment).findFirst().get();
        ((Spinner) main.findViewById(R.id.toolbar_spinner)).setSelection(HomeTab.RANKING.ordinal());

        // A male user sees who earned the most this week first: 2/3 of the hearts the gifts cost.
        await(() -> rows(ranking).equals(List.of("1 Star 66", "2 Rising 6")));
        assertEquals(MoneyFlow.EARN.ordinal(), ranking.genderSpinner.getSelectedItemPosition());
        // Choosing the ranking in the toolbar spinner is saved as the sort order.
        assertEquals(HomeTab.RANKING.ordinal(), AppPreferences.getSortOrder(app));

        ranking.genderSpinner.setSelection(MoneyFlow.SPEND.ordinal());
        // Switching to SPEND lists the gift sender alone.
        await(() -> rows(ranking).equals(List.of("1 Fan 110")));

        ranking.continentSpinner.setSelection(RankPeriod.LAST_WEEK.ordinal());
        await(() -> ranking.list.getAdapter().getItemCount() == 1); // the header alone: nobody last week

        ranking.continentSpinner.setSelection(RankPeriod.THIS_WEEK.ordinal());
        await(() -> rows(ranking).equals(List.of("1 Fan 110")));
        // Child 1 is the first user row, because child 0 is the header.
        ranking.list.getChildAt(1).performClick();
        Intent profile = awaitStarted();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the user id under "u.id"; the default 0 makes a missing extra
        // fail.
        assertEquals(fan.id, profile.getLongExtra("u.id", 0));

        // The row's collect-call button starts a collect call, its call button a paid video call.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        RankingUserItemView row = (RankingUserItemView) ranking.list.getChildAt(1);
        row.collectCallButton.performClick();
        Intent collect = awaitStarted();
        assertEquals(OutgoingCallActivity.class.getName(), collect.getComponent().getClassName());
        assertTrue(collect.getBooleanExtra("collect.call", false));
        settle(800); // calls are throttled for 700 ms
        row.callButton.performClick();
        Intent call = awaitStarted();
        assertFalse(call.getBooleanExtra("collect.call", false));
        // The paid call passes the whole User parcelable, and its id must be the row's user.
        assertEquals(fan.id, call.<User>getParcelableExtra("user").getUserId());
    }
}
