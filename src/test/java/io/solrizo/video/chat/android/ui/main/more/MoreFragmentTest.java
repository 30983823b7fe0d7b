package io.solrizo.video.chat.android.ui.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import backend.Store;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.testing.SignedIn;
import io.solrizo.video.chat.android.ui.exchange.ExchangeActivity;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.ui.main.more.settings.SettingsActivity;
import io.solrizo.video.chat.android.ui.main.profile.EditProfileActivity;
import io.solrizo.video.chat.android.ui.store.StoreActivity;
import io.solrizo.video.chat.android.util.AppPreferences;

public class MoreFragmentTest extends AppTest {

    @Test
    public void moreTabShowsOwnProfileAndOpensItsScreens() throws Exception {
        Store.Account account = backend.seedAccount("Mina", 0, "KR");
        account.info.country = "1";
        account = SignedIn.signIn(backend, app, account);
        AppPreferences.setLastTab(app, 3);
        MainActivity main = launch(new Intent(app, MainActivity.class));

        assertEquals("Mina", ((TextView) main.findViewById(R.id.display_name)).getText().toString());
        assertEquals(app.getResources().getStringArray(R.array.status_message_options)[1],
                ((TextView) main.findViewById(R.id.status_message)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.profile_image)).getDrawable());

        assertOpens(main, R.id.store, StoreActivity.class);
        assertOpens(main, R.id.exchange, ExchangeActivity.class);
        assertOpens(main, R.id.settings, SettingsActivity.class);
        assertOpens(main, R.id.profile_holder, EditProfileActivity.class);

        main.findViewById(R.id.attendance_holder).performClick();
        TextView attendance = main.findViewById(R.id.attendance_message);
        await(() -> app.getString(R.string.attendance_completed).equals(attendance.getText().toString()));
        assertEquals(1, backend.account(account.id).credits);
    }

    private void assertOpens(MainActivity main, int button, Class<?> screen) throws Exception {
        settle(0);
        main.findViewById(button).performClick();
        assertEquals(screen.getName(), awaitStarted().getComponent().getClassName());
    }
}
