/*
 * Tests the user card (UserDialogFragment) opened from the main screen's users grid: live status,
 * the call, profile and message actions, the photo, one's own card, blocking and reporting.
 * openGridWith signs in a second seeded account, stores the tab and sort order so MainActivity
 * opens on the grid, and waits until exactly one card shows. tapCard then clicks that card and
 * waits for the dialog. After each action the test checks Realm, the backend store or the launched
 * intent.
 */
package io.solrizo.video.chat.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;

import backend.Store;
import io.realm.Realm;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.category.Gender;
import io.solrizo.video.chat.android.data.model.category.HomeTab;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Medal;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.call.OutgoingCallActivity;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.ui.main.chat.ChatActivity;
import io.solrizo.video.chat.android.ui.main.profile.EditProfileActivity;
import io.solrizo.video.chat.android.ui.main.profile.UserProfileActivity;
import io.solrizo.video.chat.android.util.AppPreferences;

public class UserDialogFragmentTest extends AppTest {

    private MainActivity main;
    private RecyclerView grid;

    /**
     * The other user is seeded before openGridWith signs in, so she is already on the backend when
     * the grid loads.
     */
    private Store.Account openGridWithOneUser() throws Exception {
        return openGridWith(backend.seedAccount("Ann", 2, "KR"));
    }

    /** Signs in, opens the users grid and waits for the one seeded user's card. */
    private Store.Account openGridWith(Store.Account ann) throws Exception {
        signIn(backend.seedAccount("Me", 1, "KR"));
        // Tab and sort order are stored before launch, and the default gender filter leaves only
        // the other user's card; the own-card test switches to ALL to get two.
        AppPreferences.setLastTab(app, 1);
        AppPreferences.setSortOrder(app, HomeTab.LOGINED.ordinal());
        main = launch(new Intent(app, MainActivity.class));
        grid = main.findViewById(R.id.list);
        await(() -> grid.getChildCount() == 1);
        return ann;
    }

    private UserDialogFragment tapCard() throws Exception {
        grid.getChildAt(0).performClick();
        // A one-element array lets the lambda keep the fragment it found, since a lambda may
        // capture only effectively final locals.
        Fragment[] shown = new Fragment[1];
        // Waits until the fragment is resumed so its views and menu are ready.
        await(() -> (shown[0] = main.getSupportFragmentManager().findFragmentByTag("user_dialog")) instanceof UserDialogFragment
                && shown[0].isResumed());
        return (UserDialogFragment) shown[0];
    }

    /**
     * settle(0) runs the work the click posts before the test checks its results.
     */
    private static void click(View button) throws Exception {
        button.performClick();
        settle(0);
    }

    @Test
    public void cardShowsLiveStatusAndLeadsToCallProfileAndMessage() throws Exception {
        Store.Account ann = openGridWithOneUser();
        ann.info.status = 4; // away since the grid was loaded

        UserDialogFragment card = tapCard();
        // The status changed after the grid loaded, so the card must fetch a fresh one rather than
        // show the grid's copy.
        await(() -> card.profileImage.getUserStatus() == 4);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        click(card.videoCallButton);
        Intent call = awaitStarted();
        assertEquals(OutgoingCallActivity.class.getName(), call.getComponent().getClassName());
        // The call intent carries the user as the "user" parcelable extra.
        assertEquals(ann.id, call.<User>getParcelableExtra("user").getUserId());

        click(tapCard().viewProfileButton);
        Intent profile = awaitStarted();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann.id, profile.getLongExtra("u.id", 0));

        // No open chat with her yet: the message composer opens.
        UserDialogFragment again = tapCard();
        click(again.moreButton);
        again.menu.performIdentifierAction(R.id.send_message, 0);
        // With no chat yet, the send entry replaces the card with a MessageDialogFragment under
        // the same tag.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("user_dialog") instanceof MessageDialogFragment);

        Realm realm = Realm.getDefaultInstance();
        // Stores chat 77 for that user, then removes the composer with commitNow so the tag is
        // free before the next tap.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(new Chat(77, r.where(User.class).equalTo("id", ann.id).findFirst(), 1, "hi")));
        realm.close();
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().findFragmentByTag("user_dialog")).commitNow();
        UserDialogFragment withChat = tapCard();
        click(withChat.moreButton);
        withChat.menu.performIdentifierAction(R.id.send_message, 0);
        Intent chat = awaitStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // With a chat stored, the same menu entry opens ChatActivity for chat 77 instead of the
        // composer.
        assertEquals(77, chat.getLongExtra("c.id", 0));
    }

    @Test
    public void cardShowsThePhotoSheSet() throws Exception {
        Store.Account ann = backend.seedAccount("Ann", 2, "KR");
        // The photo is uploaded before the grid opens; the card must load it through Glide into a
        // bitmap drawable.
        uploadPhoto(ann);
        openGridWith(ann);
        UserDialogFragment card = tapCard();
        await(() -> card.profileImage.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void ownCardOpensProfileEditor() throws Exception {
        openGridWithOneUser();
        ((Spinner) main.findViewById(R.id.gender_spinner)).setSelection(Gender.ALL.ordinal());
        await(() -> grid.getChildCount() == 2);
        // Grid order is not fixed, so the own card is found by its name label.
        int mine = ((TextView) grid.getChildAt(0).findViewById(R.id.username_text)).getText().toString().equals("Me") ? 0 : 1;
        grid.getChildAt(mine).performClick();
        settle(0);
        UserDialogFragment own = (UserDialogFragment) main.getSupportFragmentManager().findFragmentByTag("user_dialog");
        // The own card hides the call button, and its profile button opens the editor rather than
        // UserProfileActivity.
        assertEquals(View.GONE, own.videoCallButton.getVisibility());
        click(own.viewProfileButton);
        assertEquals(EditProfileActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void blockTogglesMedalRowAndReportReachesServer() throws Exception {
        Store.Account ann = openGridWithOneUser();
        UserDialogFragment card = tapCard();
        click(card.moreButton);
        assertEquals(app.getString(R.string.menu_block), card.menu.findItem(R.id.block).getTitle().toString());
        // Blocking stores a Medal row keyed by the user's id with her name and flips the menu
        // title; a second tap deletes the row.
        card.menu.performIdentifierAction(R.id.block, 0);
        Realm realm = Realm.getDefaultInstance();
        Medal medal = realm.where(Medal.class).equalTo("id", ann.id).findFirst();
        assertNotNull(medal);
        assertEquals("Ann", medal.getMedalName());
        assertEquals(app.getString(R.string.menu_unblock), card.menu.findItem(R.id.block).getTitle().toString());
        card.menu.performIdentifierAction(R.id.block, 0);
        assertNull(realm.where(Medal.class).equalTo("id", ann.id).findFirst());
        realm.close();

        card.menu.performIdentifierAction(R.id.report, 0);
        // Picks row 2 of the report sheet; the backend must receive one report whose kind, target
        // and reason read "user <id> 2".
        pickSheetRow(2);
        awaitServices(() -> backend.reports().size() == 1);
        Store.Report sent = backend.reports().get(0);
        assertEquals("user " + ann.id + " 2", sent.kind + " " + sent.target + " " + sent.reason);
    }
}
