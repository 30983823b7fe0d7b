package io.solrizo.video.chat.android.ui.main.more;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;
import io.realm.Realm;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.testing.SignedIn;
import io.solrizo.video.chat.android.ui.main.MainActivity;

/** J29: the daily check-in row of the More tab. */
public class MoreFragmentTest extends AppTest {

    @Test
    public void checkInRewardsOnceADayThenSaysAlreadyDone() throws Exception {
        Store.Account account = SignedIn.as(backend, app, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3, false);
        TextView message = main.findViewById(R.id.attendance_message);

        main.findViewById(R.id.attendance_holder).performClick();
        await(() -> message.getText().toString().equals("Check-in done for today"));
        assertEquals(1, account.credits);
        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, realm.where(UnreadCount.class).equalTo("item", 1).findFirst().getCount());
        realm.close();

        main.findViewById(R.id.attendance_holder).performClick();
        await(() -> message.getText().toString().equals("You already checked in today"));
        assertEquals(1, account.credits);
    }
}
