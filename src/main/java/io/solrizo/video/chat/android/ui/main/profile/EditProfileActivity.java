/*
 * Lets the signed-in user change profile fields one at a time. A row tap reaches onItemChanged,
 * which opens the matching dialog. An accepted value goes through saveField to the server; on
 * success, onFieldSaved copies it into the session's user, and onUserChanged stores that user in
 * Realm and redraws the list. Location and photo take longer chains: the location runs through
 * permission, settings check, fix and address, and the photo through camera or gallery, crop,
 * thumbnail and upload. Every background chain reports back on the main thread and is ended in
 * onDestroy.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.renrorix.location.LocationService;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.yalantis.ucrop.UCrop;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.MediaTypes;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.dto.Capacity;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.domain.ThumbnailCreator;
import io.solrizo.video.chat.android.network.request.MessageHistoryOnSubscribe;
import io.solrizo.video.chat.android.network.request.PlaceSearchOnSubscribe;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse;
import io.solrizo.video.chat.android.protocol.ChatMessages.TextContent;
import io.solrizo.video.chat.android.ui.dialog.DatePickerDialogFragment;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.ui.widget.sheet.OptionSheet;
import io.solrizo.video.chat.android.util.ColorUtils;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.ImageHelper;
import io.solrizo.video.chat.android.util.ImageLoader;
import io.solrizo.video.chat.android.util.LocationSettingsHelper;
import io.solrizo.video.chat.android.util.NumberParser;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.ValidationPatterns;
import io.solrizo.video.chat.android.util.glide.CircleTransformation;
import io.solrizo.video.chat.android.util.network.ChannelManager;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;

import permissions.dispatcher.PermissionRequest;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

/**
 * Edits the signed-in user's profile. Each row is saved on the server on its own (UpdateProfile
 * with the field's code: 0 display name, 1 status message, 2 rate, 3 birth date, 4 colour; the
 * location with UpdateLocation / DeleteLocation; the photo with UpdateProfilePicture and an
 * upload), then kept in the session's user, and a Capacity with the code (8 for the photo) tells
 * the More tab what changed.
 */
public class EditProfileActivity extends BaseActivity implements ProfileItemsAdapter.ProfileItemListener,
        DatePickerDialogFragment.DateSetListener, OptionSheet.OptionListener {

    /**
     * Set by the injection in onCreate, and the view fields below by ButterKnife.bind, so none of
     * them can be used before those calls.
     */
    SessionManager session;
    LocationService locationProvider;
    Toolbar toolbar;
    RecyclerView list;
    AppBarLayout appBarLayout;
    ImageView profileImage;

    /**
     * The camera's capture until it is cropped.
     */
    File photoFile;
    /**
     * Built with the session's user; onUserChanged hands it that same object again after each
     * change.
     */
    private EditProfileAdapter adapter;
    /**
     * Holds every save and upload chain so onDestroy can end them all. Once that has happened, any
     * chain added later is ended at once.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Kept apart from the others so that a new location request can end the previous one.
     */
    private Subscription locationSubscription;

    public static void start(Context context) {
        context.startActivity(new Intent(context, EditProfileActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile_activity);
        // Injection must come before the adapter is built, since building it reads session.
        App.get(this).getAppComponent().inject(this);
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        setTitle(R.string.profile);
        adapter = new EditProfileAdapter(this, session.getUser());
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        loadProfileImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
        if (locationSubscription != null) locationSubscription.unsubscribe();
    }

    private void loadProfileImage() {
        final User user = session.getUser();
        ImageLoader.loadImageOrPlaceholder(profileImage, user.getRegion(), user.getHeight(), user.getAvatarPath(), new CircleTransformation(this));
    }

    @Override
    public void onItemChanged(ProfileSingleLineItemView.Item item, int position) {
        // Rows are told apart by comparing the position with the adapter's item type constants, so
        // each constant must equal its row's place in the list.
        if (position == EditProfileAdapter.displayNameItemType) {
            editDisplayName();
        } else if (position == EditProfileAdapter.statusItemType) {
            // The option's index is sent as the value, not its text: picking the third option
            // sends "2".
            DialogBuilder.create(this).setTitle(R.string.edit_status_message)
                    .setItems(R.array.status_message_options, (dialog, which) -> saveField(position, 1, String.valueOf(which)))
                    .show();
        } else if (position == EditProfileAdapter.rateItemType) {
            editRate();
        } else if (position == EditProfileAdapter.reviewsItemType) {
            CallReviewsActivity.start(this);
        } else if (position == EditProfileAdapter.birthdayItemType) {
            // The birth date is kept as text in ISO form, as written by onDateSet; text that does
            // not parse throws here.
            final LocalDate birthDate = LocalDate.parse(session.getUser().getCity());
            final Bundle args = new Bundle();
            args.putInt("date.year", birthDate.getYear());
            // The dialog gets the month one lower than LocalDate's 1 to 12 value: May, which is 5,
            // goes in as 4.
            args.putInt("date.month", birthDate.getMonthValue() - 1);
            args.putInt("date.day", birthDate.getDayOfMonth());
            final DatePickerDialogFragment dateDialog = new DatePickerDialogFragment();
            dateDialog.setArguments(args);
            dateDialog.setListener(this);
            dateDialog.show(getSupportFragmentManager(), "datePicker");
        } else if (position == EditProfileAdapter.colorItemType) {
            // Each colour string serves as its own label, drawn in that colour, and is sent as it
            // is. Every entry must therefore be text that Color.parseColor accepts when the value
            // is stored.
            final String[] colors = getResources().getStringArray(R.array.profile_colors);
            final CharSequence[] labels = new CharSequence[colors.length];
            for (int i = 0; i < colors.length; i++) {
                labels[i] = Html.fromHtml(ColorUtils.colorize(colors[i], colors[i]));
            }
            DialogBuilder.create(this).setTitle(R.string.profile_update_color)
                    .setItems(labels, (dialog, which) -> saveField(position, 4, colors[which]))
                    .show();
        } else if (position == EditProfileAdapter.locationItemType) {
            editLocation();
        }
    }

    /**
     * There are no switch rows on this screen.
     */
    @Override
    public void onSwitchItemChanged(ProfileSwitchSingleLineItemView.SwitchItem item, int position) {
    }

    @Override
    public void onItemLongClicked(ProfileSingleLineItemView view, int position) {
    }

    private void editDisplayName() {
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setHint(R.string.hint_display_name);
        // Starts with the current display name, read through getRegion.
        input.setText(session.getUser().getRegion());
        DialogBuilder.create(this).setTitle(R.string.edit_display_name).setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDisplayNameEntered(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The same checks as on sign-up (SetupProfileActivity.onDone).
     */
    private void onDisplayNameEntered(String displayName) {
        // The checks run in order, and the first failure only shows a message. "A" fails the 2 to
        // 16 length check, and so does a name of 17 characters.
        if (TextUtils.isEmpty(displayName)) {
            showMessage(getString(R.string.error_display_name_empty));
        } else if (displayName.length() < 2 || displayName.length() > 16) {
            showMessage(getString(R.string.error_display_name_length, 2, 16));
        } else if (ValidationPatterns.blankName.matcher(displayName).find()) {
            showMessage(getString(R.string.error_display_name_blank));
        } else if (ValidationPatterns.specialCharacters.matcher(displayName).find()) {
            showMessage(getString(R.string.error_display_name_special_characters));
        } else {
            // The name is sent untrimmed; only the stored copy is trimmed, once the server accepts
            // it.
            saveField(EditProfileAdapter.displayNameItemType, 0, displayName);
        }
    }

    private void editRate() {
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(session.getUser().getStatus()));
        DialogBuilder.create(this).setTitle(R.string.edit_rate).setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // -1 is the fallback for text that does not parse, so empty or non-numeric
                    // input is refused like a negative number, while 0 is accepted.
                    final int rate = NumberParser.parseInt(input.getText().toString(), -1);
                    if (rate < 0) {
                        showMessage(getString(R.string.error_invalid_argument));
                    } else {
                        // The parsed number is sent rather than the typed text, so "007" goes out
                        // as "7".
                        saveField(EditProfileAdapter.rateItemType, 2, String.valueOf(rate));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Requires at least 17 full years, as on sign-up.
     */
    @Override
    public void onDateSet(LocalDate date) {
        // A null date sends nothing.
        if (date == null) {
            return;
        }
        // Counts whole years. A date one day short of the 17th birthday gives 16 and is refused,
        // while the birthday itself gives 17.
        if (Period.between(date, LocalDate.now()).getYears() < 17) {
            showMessage(getString(R.string.minimum_age_required));
            return;
        }
        // toString gives the ISO form, the same form LocalDate.parse reads when the date dialog
        // opens again.
        saveField(EditProfileAdapter.birthdayItemType, 3, date.toString());
    }

    /**
     * Sends one field (UpdateProfile code) and, once the server took it, keeps it in the user.
     */
    private void saveField(int position, int code, String value) {
        // The row stays UPDATING until onFieldSaved sets DONE or onSaveError sets ERROR. If
        // onDestroy ends the chain first, neither runs.
        adapter.setItemStatus(position, ProfileSingleLineItemView.Item.ItemState.UPDATING);
        // Results come back on the main thread because both callbacks change views.
        subscriptions.add(MessageHistoryOnSubscribe.create(code, value)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onFieldSaved(position, code, value), error -> onSaveError(position, error)));
    }

    /**
     * The user's setters are named apart from the getters that read them back: setIntro feeds
     * getRegion (display name), setRegion getTagline (status message), setStatus getStatus (rate),
     * setCity getCity (birth date) and setHeight getHeight (colour).
     */
    private void onFieldSaved(int position, int code, String value) {
        // The session's user object is changed in place and then stored as a whole by
        // onUserChanged.
        final User user = session.getUser();
        switch (code) {
            case 0:
                user.setIntro(value.trim());
                break;
            case 1:
                user.setRegion(value);
                break;
            case 2:
                // Code 2 is sent only by editRate, with the text of a parsed int, so this parse
                // always succeeds.
                user.setStatus(Integer.parseInt(value));
                break;
            case 3:
                user.setCity(value);
                break;
            case 4:
                // Turns colour text such as "#FF0000" into the int that getHeight returns.
                user.setHeight(Color.parseColor(value));
                break;
        }
        onUserChanged(position);
        // The picture is drawn from the display name and colour as well as the photo path, so
        // those two codes reload it.
        if (code == 0 || code == 4) loadProfileImage();
        // Location changes post no Capacity; the photo posts 8 from onProfilePictureSaved.
        EventBus.getDefault().post(new Capacity(code));
    }

    /**
     * Stores the session's user and shows the row as updated.
     */
    private void onUserChanged(int position) {
        final User user = session.getUser();
        // The Realm copy is written from the session user. The adapter is then given that user,
        // and every row is rebound before the changed row is marked DONE.
        RealmHelper.executeTransaction(realm -> realm.insertOrUpdate(user));
        adapter.setUser(user);
        adapter.notifyDataSetChanged();
        adapter.setItemStatus(position, ProfileSingleLineItemView.Item.ItemState.DONE);
    }

    private void onSaveError(int position, Throwable error) {
        Timber.d(error, "Failed to update the profile");
        adapter.setItemStatus(position, ProfileSingleLineItemView.Item.ItemState.ERROR);
        // getErrorMessage supplies the text for gRPC statuses; a null result shows nothing.
        showMessage(ErrorMessages.getMessage(this, error, this::getErrorMessage));
    }

    /**
     * OUT_OF_RANGE carries the rejected display name Base64-encoded, as on sign-up.
     */
    private String getErrorMessage(io.grpc.Status status) {
        if (status.getCode() == io.grpc.Status.Code.OUT_OF_RANGE) {
            // The description is Base64-decoded and turned into a String with the platform's
            // default charset before it goes into the message.
            return getString(R.string.error_display_name_not_allowed, new String(Base64.decode(status.getDescription(), Base64.DEFAULT)));
        }
        return getString(R.string.profile_update_error);
    }

    private void showMessage(String message) {
        if (message != null) {
            Snackbar.make(list, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * With a location set, offers to update it or turn it off; without, asks for it.
     */
    private void editLocation() {
        final User user = session.getUser();
        // A location counts as set only when both coordinates are present and non-zero. Latitude 0
        // with longitude 12 is treated as no location and goes straight to the permission request.
        if (user.getLatitude() != null && user.getLongitude() != null && user.getLatitude() != 0 && user.getLongitude() != 0) {
            // The message is the stored place name from getLocale, or the no-address text when
            // that name is empty.
            DialogBuilder.create(this).setTitle(R.string.profile_update_location)
                    .setMessage(TextUtils.isEmpty(user.getLocale()) ? getString(R.string.no_address) : user.getLocale())
                    .setPositiveButton(R.string.btn_update, (dialog, which) -> EditProfilePermissions.requestLocationPermission(this))
                    .setNegativeButton(R.string.turn_off_location, (dialog, which) -> deleteLocation())
                    .show();
        } else {
            EditProfilePermissions.requestLocationPermission(this);
        }
    }

    /**
     * Checks the location settings, takes the first fix, resolves its place name (none if that
     * fails) and sends both with UpdateLocation.
     */
    void requestLocation() {
        adapter.setItemStatus(EditProfileAdapter.locationItemType, ProfileSingleLineItemView.Item.ItemState.UPDATING);
        final LocationRequest locationRequest = LocationService.createRequest();
        // Ends any earlier request first, so only one fix is sent and an old chain cannot report
        // into the row afterwards.
        if (locationSubscription != null) locationSubscription.unsubscribe();
        // The settings check runs on an io thread and may show the system's resolution dialog;
        // location updates then start whatever the check returned. first() keeps one fix and ends
        // the updates, and the fix is stored in the session before the server call. The result
        // reaches onLocationSaved on the main thread. An error at any step, including updates that
        // end with no fix, marks the row ERROR.
        locationSubscription = locationProvider.checkLocationSettings(new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)
                .build())
                .subscribeOn(Schedulers.io())
                .doOnNext(this::resolveLocationSettings)
                .flatMap(result -> locationProvider.getLocationUpdates(locationRequest))
                .first()
                .observeOn(Schedulers.io())
                .doOnNext(session::setLocation)
                .flatMap(this::saveLocation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLocationSaved, error -> onSaveError(EditProfileAdapter.locationItemType, error));
    }

    private void resolveLocationSettings(LocationSettingsResult result) {
        final Status status = result.getStatus();
        // Only RESOLUTION_REQUIRED starts the system dialog, under request code 205. Any other
        // status passes on untouched, and a failure to start the dialog is only logged.
        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            try {
                status.startResolutionForResult(this, 205);
            } catch (IntentSender.SendIntentException e) {
                Timber.e(e, "Error opening settings activity.");
            }
        }
    }

    private Observable<String> saveLocation(Location location) {
        // A failed address lookup becomes null, so the location is still sent without a place
        // name. The server's answer is dropped and the address is passed on, with null turned into
        // an empty string.
        return locationProvider.resolveAddress(location)
                .onErrorReturn(error -> null)
                .flatMap(address -> PlaceSearchOnSubscribe.create(location.getLatitude(), location.getLongitude(), address)
                        .map(result -> address == null ? "" : address));
    }

    /**
     * setAvatarPath feeds getLocale, the place name (as in SessionManager.clearLocationAndAddress).
     */
    private void onLocationSaved(String address) {
        final User user = session.getUser();
        // The coordinates come from the session, where the chain stored the fix before the server
        // call.
        session.setAddressText(address);
        user.setLatitude(session.getLatitude());
        user.setLongitude(session.getLongitude());
        user.setAvatarPath(address);
        onUserChanged(EditProfileAdapter.locationItemType);
    }

    private void deleteLocation() {
        adapter.setItemStatus(EditProfileAdapter.locationItemType, ProfileSingleLineItemView.Item.ItemState.UPDATING);
        // The blocking server call runs in fromCallable on an io thread, and the local location is
        // cleared only on success.
        subscriptions.add(Observable.fromCallable(() -> ChannelManager.callWithMessageStub(stub -> stub.deleteLocation(new EmptyResponse())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    session.clearLocationAndAddress();
                    onUserChanged(EditProfileAdapter.locationItemType);
                }, error -> onSaveError(EditProfileAdapter.locationItemType, error)));
    }

    void showLocationRationale(PermissionRequest request) {
        // No dialog is shown over an activity that is already finishing.
        if (isFinishing()) return;
        DialogBuilder.create(this).setMessage(R.string.enable_location_to_view_other_users_distance)
                .setPositiveButton(R.string.btn_continue, (dialog, which) -> request.proceed())
                .setNegativeButton(R.string.btn_not_now, (dialog, which) -> request.cancel())
                .show();
    }

    void showLocationDenied() {
        if (isFinishing()) return;
        DialogBuilder.create(this).setMessage(R.string.location_never_askagain)
                .setPositiveButton(R.string.btn_allow, (dialog, which) -> LocationSettingsHelper.openLocationSettings(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EditProfilePermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void onProfileClick() {
        // The icons follow the order of the options: camera first, gallery second.
        final OptionSheet dialog = new OptionSheet(this, R.string.set_profile_picture, R.array.photo_options, R.drawable.attach_camera, R.drawable.attach_gallery);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Position 0 is the camera and 1 the gallery (R.array.photo_options).
     */
    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            EditProfilePermissions.requestCameraPermission(this);
        } else if (position == 1) {
            EditProfilePermissions.requestStoragePermission(this);
        }
    }

    void openGallery() {
        ImageHelper.pickImage(this);
    }

    void openCamera() {
        // Only one capture file is kept: the previous one is deleted before a new capture target
        // replaces it.
        if (photoFile != null && photoFile.exists()) photoFile.delete();
        photoFile = ImageHelper.capturePhoto(this);
    }

    void showGalleryRationale(PermissionRequest request) {
        if (isFinishing()) return;
        DialogBuilder.createWithIcon(this, R.drawable.ic_folder_white_36dp)
                .setMessage(R.string.permission_gallery)
                .setPositiveButton(R.string.btn_continue, (dialog, which) -> request.proceed())
                .setNegativeButton(R.string.btn_not_now, (dialog, which) -> request.cancel())
                .show();
    }

    void showCameraRationale(PermissionRequest request) {
        if (isFinishing()) return;
        DialogBuilder.create(this, R.drawable.ic_photo_camera_white_36dp, R.drawable.ic_folder_white_36dp)
                .setMessage(R.string.permission_camera_external_storage)
                .setPositiveButton(R.string.btn_continue, (dialog, which) -> request.proceed())
                .setNegativeButton(R.string.btn_not_now, (dialog, which) -> request.cancel())
                .show();
    }

    void showGalleryDenied() {
        DialogBuilder.createPermissionDialog(this, R.drawable.ic_folder_white_36dp)
                .setMessage(getString(R.string.permission_gallery) + " " + getString(R.string.permission_gallery_never_show))
                .show();
    }

    void showCameraDenied() {
        DialogBuilder.createPermissionDialog(this, R.drawable.ic_photo_camera_white_36dp, R.drawable.ic_folder_white_36dp)
                .setMessage(getString(R.string.permission_camera_external_storage) + " " + getString(R.string.permission_camera_external_storage_never_show))
                .show();
    }

    /**
     * Request codes as on sign-up: 815 the camera capture, 1583 the gallery pick, 69 the crop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both colours style the crop screen, whichever source the image came from.
        final int accentColor = ResourcesCompat.getColor(getResources(), R.color.primaryAccent, getTheme());
        final int darkColor = ResourcesCompat.getColor(getResources(), R.color.primaryAccentDark, getTheme());
        // A camera result is used only while photoFile is still set. The crop writes to a new file
        // rather than over the capture.
        if (requestCode == 815 && resultCode == Activity.RESULT_OK && photoFile != null) {
            ImageHelper.cropImage(this, Uri.fromFile(photoFile), Uri.fromFile(ImageHelper.createImageFile(this)), accentColor, darkColor);
        } else if (requestCode == 1583 && resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
            // Gallery results need a URI in the intent's data. Both sources come back a second
            // time as a crop result.
            ImageHelper.cropImage(this, intent.getData(), Uri.fromFile(ImageHelper.createImageFile(this)), accentColor, darkColor);
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK && UCrop.getOutput(intent) != null) {
            // Only the cropped file is uploaded.
            uploadProfilePicture(new File(UCrop.getOutput(intent).getPath()));
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop error, from any request, is only logged, and the picture stays as it was.
            Timber.d(UCrop.getError(intent), "Failed to crop");
        }
    }

    /**
     * The photo and its thumbnail go to the upload URL that UpdateProfilePicture gives (parts
     * profile and thumb, as on sign-up); the answer is the photo's stored path.
     */
    private void uploadProfilePicture(File photo) {
        // The in-progress message shows before the thumbnail is made; onProfilePictureSaved later
        // shows the updated one.
        showMessage(getString(R.string.profile_update_in_progress));
        // The thumbnail is made first, then the upload runs with it. Both run on an io thread, and
        // the returned path reaches the main thread.
        subscriptions.add(ThumbnailCreator.createThumbnail(photo, ImageHelper.createThumbnailFile(this))
                .flatMap(thumb -> Observable.fromCallable(() -> upload(photo, thumb)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onProfilePictureSaved, this::onProfilePictureError));
    }

    private String upload(File photo, File thumb) throws Exception {
        // A fresh upload target is asked from the server for each upload; its text field is the
        // URL posted to below.
        final TextContent target = ChannelManager.callWithMessageStub(stub -> stub.updateProfilePicture(new EmptyResponse()));
        final RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("profile", "profile", RequestBody.create(MediaTypes.jpegType, photo))
                .addFormDataPart("thumb", "thumb", RequestBody.create(MediaTypes.webpType, thumb))
                .build();
        // A blocking execute, which the io scheduler set in uploadProfilePicture keeps off the
        // main thread.
        final Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(target.text)
                .post(requestBody)
                .build()).execute();
        // Any non-success status becomes an IOException, which ends in onProfilePictureError
        // instead of storing a path.
        if (!response.isSuccessful()) {
            throw new IOException("Upload failed: " + response);
        }
        // The whole response body is taken as the photo's path.
        return response.body().string();
    }

    /**
     * setLanguage feeds getAvatarPath, the photo's path.
     */
    private void onProfilePictureSaved(String path) {
        final User user = session.getUser();
        user.setLanguage(path);
        // Only Realm and the picture are updated; the list's rows are not redrawn.
        RealmHelper.executeTransaction(realm -> realm.insertOrUpdate(user));
        loadProfileImage();
        showMessage(getString(R.string.profile_updated));
        EventBus.getDefault().post(new Capacity(8));
    }

    private void onProfilePictureError(Throwable error) {
        Timber.d(error, "Failed to upload the profile picture");
        // Uses the same status mapping as field saves, so an OUT_OF_RANGE status here also reports
        // a rejected display name.
        showMessage(ErrorMessages.getMessage(this, error, this::getErrorMessage));
    }
}
