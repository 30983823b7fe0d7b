/*
 * Tests the More tab and its daily check-in row. The first tests seed and sign in an account and
 * open the main screen straight on tab 3. They check the profile name, status line and photo, and
 * that each row opens its screen. The check-in test taps the row twice and expects one credit and
 * one unread count item from the first tap, and only a message from the second.
 */
package io.solrizo.video.chat.android.ui.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;
import backend.Store;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import io.realm.Realm;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.exchange.ExchangeActivity;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.ui.main.more.settings.SettingsActivity;
import io.solrizo.video.chat.android.ui.main.profile.EditProfileActivity;
import io.solrizo.video.chat.android.ui.store.StoreActivity;
import io.solrizo.video.chat.android.util.AppPreferences;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J31: the More tab; J29: its daily check-in row. */
public class MoreFragmentTest extends AppTest {

    @Test
    public void moreTabShowsOwnProfileAndOpensItsScreens() throws Exception {
        Store.Account account = backend.seedAccount("Mina", 0, "KR");
        // info.country is set to "1", and the status line below is expected to show entry 1 of
        // status_message_options.
        account.info.country = "1";
        signIn(account);
        // The saved last tab makes the main screen open on the More tab.
        AppPreferences.setLastTab(app, 3);
        MainActivity main = launch(new Intent(app, MainActivity.class));

        assertEquals("Mina", ((TextView) main.findViewById(R.id.display_name)).getText().toString());
        assertEquals(app.getResources().getStringArray(R.array.status_message_options)[1],
                ((TextView) main.findViewById(R.id.status_message)).getText().toString());
        // Any drawable passes this check, including a placeholder.
        assertNotNull(((ImageView) main.findViewById(R.id.profile_image)).getDrawable());

        assertOpens(main, R.id.store, StoreActivity.class);
        assertOpens(main, R.id.exchange, ExchangeActivity.class);
        assertOpens(main, R.id.settings, SettingsActivity.class);
        assertOpens(main, R.id.profile_holder, EditProfileActivity.class);
    }

    @Test
    public void ownPhotoShowsInItsCircle() throws Exception {
        Store.Account account = backend.seedAccount("Mina", 0, "KR");
        // The photo is uploaded before sign-in, so it is already there when the tab loads.
        uploadPhoto(account);
        signIn(account);
        AppPreferences.setLastTab(app, 3);
        MainActivity main = launch(new Intent(app, MainActivity.class));
        ImageView photo = main.findViewById(R.id.profile_image);
        // The photo fades in over the letter placeholder
        await(() -> photo.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) photo.getDrawable()).getDrawable(1) instanceof GlideDrawable);
    }

    private void assertOpens(MainActivity main, int button, Class<?> screen) throws Exception {
        // Running the looper before each tap lets queued work from the previous tap, such as a
        // debounce reset, finish first.
        settle(0);
        main.findViewById(button).performClick();
        assertEquals(screen.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void checkInRewardsOnceADayThenSaysAlreadyDone() throws Exception {
        Store.Account account = signIn(backend.seedAccount("Ann", 0, "us"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3, false);
        TextView message = main.findViewById(R.id.attendance_message);

        main.findViewById(R.id.attendance_holder).performClick();
        await(() -> message.getText().toString().equals("Check-in done for today"));
        // The first check-in adds one credit on the server.
        assertEquals(1, account.credits);
        Realm realm = Realm.getDefaultInstance();
        // The check-in also sets the UnreadCount entry for item 1 to 1.
        assertEquals(1, realm.where(UnreadCount.class).equalTo("item", 1).findFirst().getCount());
        realm.close();

        main.findViewById(R.id.attendance_holder).performClick();
        await(() -> message.getText().toString().equals("You already checked in today"));
        // The second check-in adds nothing, so the credit count stays at 1.
        assertEquals(1, account.credits);
    }
}
