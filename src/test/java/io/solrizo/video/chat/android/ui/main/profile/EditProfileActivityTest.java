/*
 * Edits the signed-in profile through EditProfileActivity, which openFromMoreTab opens from the
 * profile header on the More tab. Each change is checked in three places: the backend account, the
 * local user from App's dataManager, and the More tab of the main screen still open behind it.
 * Rows are driven by adapter position. enter types into a row's text dialog and choose picks an
 * item from its list dialog, and both settle afterwards. The backend keeps profile fields under
 * info names such as phone, country, flags, genre and referrer, which the assertions read as they
 * stand.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Store;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.util.AppPreferences;

public class EditProfileActivityTest extends AppTest {

    /**
     * Set by openFromMoreTab before each test; main stays open so its More tab can be read after
     * edits.
     */
    private Store.Account account;
    private MainActivity main;
    private EditProfileActivity edit;

    /** Signed in, on the More tab, the profile header tapped. */
    @Before
    public void openFromMoreTab() throws Exception {
        account = signIn(backend.seedAccount("Mina", 1, "KR"));
        // Tab 3 makes the main screen open on the More tab, where the profile header is.
        AppPreferences.setLastTab(app, 3);
        main = launch(new Intent(app, MainActivity.class));
        main.findViewById(R.id.profile_holder).performClick();
        edit = launch(awaitStarted());
    }

    private void tapRow(int position) throws Exception {
        RecyclerView list = edit.findViewById(R.id.list);
        list.scrollToPosition(position);
        // Binds the row that was scrolled to; without this, findViewHolderForAdapterPosition may
        // return null.
        settle(0);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(0);
    }

    private static AlertDialog dialog() {
        // The row's dialog is the most recent one shown, so tapRow must come first.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Searches depth-first through root and its children for the first view of the given type,
     * returning null when there is none; used where a dialog's field is found by type rather than
     * by id.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void enter(int row, String text) throws Exception {
        tapRow(row);
        find(dialog().getWindow().getDecorView(), EditText.class).setText(text);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
    }

    private void choose(int row, int item) throws Exception {
        tapRow(row);
        ListView items = dialog().getListView();
        // performItemClick needs a view, so the adapter builds one for that item.
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        settle(0);
    }

    private String moreTabText(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void eachRowIsSavedOnTheServer() throws Exception {
        // The user is fetched once and polled in the awaits below, so it reflects the later saves.
        User user = App.get(app).dataManager.getUser();
        enter(EditProfileAdapter.displayNameItemType, "Minji");
        await(() -> "Minji".equals(moreTabText(R.id.display_name)));
        // The display name is stored in the account's info.phone.
        assertEquals("Minji", backend.account(account.id).info.phone);

        choose(EditProfileAdapter.statusItemType, 2);
        String status = app.getResources().getStringArray(R.array.status_message_options)[2];
        await(() -> status.equals(moreTabText(R.id.status_message)));
        // The status row saves option index 2 as the string "2", while the More tab shows the
        // option's text.
        assertEquals("2", backend.account(account.id).info.country);

        enter(EditProfileAdapter.rateItemType, "30");
        await(() -> user.getStatus() == 30);
        // The rate of 30 is kept as the local user's status and as the server's info.flags.
        assertEquals(30, backend.account(account.id).info.flags);

        choose(EditProfileAdapter.colorItemType, 0);
        // Colour option 0 is saved as 0xFFF44336, locally as height and on the server as genre.
        await(() -> user.getHeight() == 0xFFF44336);
        assertEquals(0xFFF44336, backend.account(account.id).info.genre);

        tapRow(EditProfileAdapter.birthdayItemType);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the date is saved as 1995-05-20.
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "1995-05-20".equals(user.getCity()));
        assertEquals("1995-05-20", backend.account(account.id).info.referrer);

        RecyclerView list = edit.findViewById(R.id.list);
        // The rate row then shows its value as hearts per minute.
        assertEquals("30 hearts per minute", ((EditProfileAdapter) list.getAdapter()).getItem(EditProfileAdapter.rateItemType).text);
    }

    @Test
    public void displayNameRules() throws Exception {
        enter(EditProfileAdapter.displayNameItemType, "M");
        // One character is below the 2-to-16 length limit, so the error shows at once without an
        // await.
        assertTrue(shows(edit.getWindow().getDecorView(), edit.getString(R.string.error_display_name_length, 2, 16)));

        enter(EditProfileAdapter.displayNameItemType, "Admin");
        // Admin is refused only after a wait, and the name stays Mina both on the server and on
        // the More tab.
        await(() -> shows(edit.getWindow().getDecorView(), edit.getString(R.string.error_display_name_not_allowed, "Admin")));
        assertEquals("Mina", backend.account(account.id).info.phone);
        assertEquals("Mina", moreTabText(R.id.display_name));
    }

    @Test
    public void locationIsTurnedOnAndOff() throws Exception {
        // Location needs both permissions and an enabled network provider whose last known fix is
        // 37.5, 127.0.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.0);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        tapRow(EditProfileAdapter.locationItemType);
        // The first tap turns location on and saves the fix; the local latitude is polled until it
        // is set.
        await(() -> App.get(app).dataManager.getUser().getLatitude() != null);
        assertEquals(37.5, App.get(app).dataManager.getUser().getLatitude(), 0);
        assertEquals(37.5, backend.account(account.id).info.latitude, 0);
        assertEquals(127.0, backend.account(account.id).info.longitude, 0);

        tapRow(EditProfileAdapter.locationItemType);
        // With location on, the tap opens a dialog whose negative button turns it off.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !AppPreferences.isLocationEnabled(app));
        // Turning it off clears the server latitude to 0, and the row shows location_disabled.
        assertEquals(0, backend.account(account.id).info.latitude, 0);
        assertTrue(shows(edit.findViewById(R.id.list), edit.getString(R.string.location_disabled)));
    }

    @Test
    public void photoIsUploaded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "picked.jpg");
        // Writes a 640 by 480 JPEG to the cache dir so the crop step has a decodable image to
        // read.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        edit.findViewById(R.id.profile_image).performClick();
        settle(0);
        // Sheet row 1 starts a picker activity for a result.
        pickSheetRow(1);

        ShadowActivity shadow = shadowOf(edit);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // Returns the file URI as the picker's result, which makes the screen start the crop
        // activity next.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // UCropActivity is run for real on that intent, and its own result code and data are fed
        // back.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // The upload is polled for; the server saves the path in info.address, the local user must
        // hold the same path, and the file must be stored.
        await(() -> App.get(app).dataManager.getUser().getAvatarPath() != null);
        String path = backend.account(account.id).info.address;
        assertEquals(path, App.get(app).dataManager.getUser().getAvatarPath());
        assertNotNull(backend.file(path));
    }
}
