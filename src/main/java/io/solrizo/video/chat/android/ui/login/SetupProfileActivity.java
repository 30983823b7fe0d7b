/*
 * Collects a new account's profile (photo, display name, birth date, gender and an intro choice)
 * and uploads it with the auth token from the launching intent. onDone validates the form and
 * shows a blocking progress dialog. When no last location is stored and location has not been
 * declined, it hands off to SetupProfilePermissions. Otherwise it calls submitProfile directly.
 * Location success, location error and the decline button of the rejection dialog all call
 * submitProfile. That method zips device meta, geo and a thumbnail into one upload, and
 * onSignUpSuccess stores the session and opens the main screen. Photos come from camera or gallery
 * through onActivityResult into a crop, whose output becomes photoFile and the preview.
 */
package io.solrizo.video.chat.android.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.renrorix.location.LocationService;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.domain.ThumbnailCreator;
import io.solrizo.video.chat.android.network.request.DeviceInfoLoader;
import io.solrizo.video.chat.android.network.request.UploadProfileTask;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.model.category.Gender;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.ui.adapter.StringAdapter;
import io.solrizo.video.chat.android.ui.dialog.DatePickerDialogFragment;
import io.solrizo.video.chat.android.ui.dialog.ProgressDialogFragment;
import io.solrizo.video.chat.android.ui.widget.PlaceholderDrawable;
import io.solrizo.video.chat.android.ui.widget.sheet.OptionSheet;
import io.solrizo.video.chat.android.util.AgeFormatter;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.ImageHelper;
import io.solrizo.video.chat.android.util.LocationSettingsHelper;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.RegionResolver;
import io.solrizo.video.chat.android.util.ToastHelper;
import io.solrizo.video.chat.android.util.ToastUtils;
import io.solrizo.video.chat.android.util.ValidationPatterns;
import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.File;
import java.util.Random;

import javax.inject.Inject;

import org.threeten.bp.Period;

import rx.functions.Func1;
import rx.Subscription;
import rx.schedulers.Schedulers;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yalantis.ucrop.UCrop;
import org.threeten.bp.LocalDate;
import permissions.dispatcher.PermissionRequest;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import timber.log.Timber;

/**
 * Acts as its own listener for gender radio changes, date picker results and photo option sheet
 * picks.
 */
public class SetupProfileActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, DatePickerDialogFragment.DateSetListener, OptionSheet.OptionListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.profile_image)
    ImageView profileImage;
    @BindView(R.id.gender_icon)
    ImageView genderIcon;
    @BindView(R.id.display_name_icon)
    ImageView displayNameIcon;
    @BindView(R.id.birthdate_icon)
    ImageView birthDateIcon;
    @BindView(R.id.agreement)
    TextView agreementText;
    @BindView(R.id.birth_date_text)
    TextView birthDateText;
    @BindView(R.id.display_name_input)
    EditText displayNameInput;
    @BindView(R.id.intro_spinner)
    Spinner introSpinner;
    @BindView(R.id.gender_radio)
    RadioGroup genderRadio;
    /**
     * Receives the device location, the resolved address text and finally the saved session.
     */
    @Inject
    SessionManager userManager;
    /**
     * Source of the location settings check, the location updates and address resolution used by
     * requestLocation.
     */
    @Inject
    LocationService locationProvider;

    /**
     * Shown by onDone and kept up while location is resolved and the upload runs; dismissed on
     * success, on error, or by showError.
     */
    ProgressDialogFragment progressDialog;
    /**
     * Required intent extra "auth". It is sent with the upload, and onCreate closes the screen if
     * it is missing.
     */
    private String authToken;
    /**
     * Required intent extra "type". It is only used to tag the sign-up analytics event.
     */
    private String authType;
    /**
     * Holds the camera capture first, then the crop output set by loadProfileImage. This file is
     * uploaded and thumbnailed, and it stays null until a capture or crop sets it.
     */
    File photoFile;
    private int accentColor;
    /**
     * Both subscriptions are cancelled in onDestroy so callbacks stop once the activity is gone.
     */
    private Subscription signUpSubscription;
    private Subscription locationSubscription;
    /**
     * Lets the female warning appear only on the first gender pick; onDone also refuses to submit
     * while it is false.
     */
    private boolean genderSelected = false;
    /**
     * Only drives the display name icon; onDone rechecks the length itself.
     */
    private boolean displayNameValid = false;
    private boolean birthDateValid = false;
    /**
     * Once set by onLocationRejected, onDone skips the location request and submits right away.
     */
    private boolean locationRejected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_profile_activity);
        App.get(this).getAppComponent().inject(this);
        ButterKnife.bind(this);

        authToken = getIntent().getStringExtra("auth");
        authType = getIntent().getStringExtra("type");
        // Without both extras the upload cannot be built. The return skips all view setup, so
        // nothing below runs for an invalid launch.
        if (authToken == null || authType == null) {
            finish();
            ToastHelper.show(this, "Invalid Request");
            return;
        }
        profileImage.setImageDrawable(new PlaceholderDrawable(this));
        setupToolbar(toolbar);
        setTitle(R.string.title_setup_profile);
        genderRadio.setOnCheckedChangeListener(this);
        accentColor = ResourcesCompat.getColor(getResources(), R.color.primaryAccent, getTheme());
        // Every occurrence of "appName" in the resource text is replaced before the HTML is parsed
        // into styled, linkable text.
        agreementText.setText(Html.fromHtml(getString(R.string.signin_agreement).replaceAll("appName", "solrizo")));
        try {
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception ignore) {
            // links simply stay unclickable
        }
        displayNameInput.addTextChangedListener(new DisplayNameWatcher());
        // The keyboard's Next action jumps straight to the date picker. Returning true consumes
        // the action so focus does not move on to another field.
        displayNameInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                CommonUtils.hideKeyboard(this, v);
                onBirthDateClick();
                return true;
            }
            return false;
        });
        // submitProfile sends the selected position, not its text.
        introSpinner.setAdapter(new StringAdapter(this, getResources().getStringArray(R.array.status_message_options)));
        // nextInt(count) yields 0 to count-1, so with five options the initial pick is one of
        // positions 0 through 4.
        introSpinner.setSelection(new Random().nextInt(introSpinner.getAdapter().getCount()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (signUpSubscription != null) signUpSubscription.unsubscribe();
        if (locationSubscription != null) locationSubscription.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reached from a tap on the birth date text and from the display name's Next action. In both
     * cases the keyboard is hidden first so it does not cover the picker.
     */
    @OnClick
    public void onBirthDateClick() {
        CommonUtils.hideKeyboard(this, displayNameInput);
        DatePickerDialogFragment dateDialog = new DatePickerDialogFragment();
        dateDialog.setListener(this);
        dateDialog.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * The sheet's first option (camera) and second option (gallery) arrive in onItemClick as
     * positions 0 and 1.
     */
    @OnClick
    void onProfileClick() {
        OptionSheet dialog = new OptionSheet(this, R.string.set_profile_picture, R.array.photo_options, R.drawable.attach_camera, R.drawable.attach_gallery);
        dialog.setListener(this);
        dialog.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The icon starts dimmed, so the first choice lights it up; alpha below 1 means that has
        // not happened yet.
        if (ViewCompat.getAlpha(genderIcon) < 1.0f) {
            ViewCompat.setAlpha(genderIcon, 1.0f);
            genderIcon.setColorFilter(accentColor);
        }
        // The warning shows only when the very first gender chosen is female; switching later
        // never shows it again.
        if (!genderSelected && radioGroup.getCheckedRadioButtonId() == R.id.radio_female) {
            DialogBuilder.create(this).setMessage(R.string.gender_warning_female).setPositiveButton(android.R.string.ok, null).show();
        }
        // Clears the errors onDone places on both radio buttons when no gender was picked.
        genderSelected = true;
        ((RadioButton) genderRadio.getChildAt(0)).setError(null);
        ((RadioButton) genderRadio.getChildAt(1)).setError(null);
    }

    @Override
    public void onItemClick(int position) {
        // Position 0 starts the camera permission flow and position 1 the storage flow; any other
        // position is ignored.
        if (position == 0) {
            SetupProfilePermissions.requestCameraPermission(this);
        } else if (position == 1) {
            SetupProfilePermissions.requestStoragePermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SetupProfilePermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 205 is the one passed to startResolutionForResult. A cancel starts the rejection
        // flow, while any other result just returns and leaves the running location chain alone.
        if (requestCode == 205 && resultCode == Activity.RESULT_CANCELED) {
            Timber.d("User rejected loation request");
            onLocationRejected();
            return;
        } else if (requestCode == 205) {
            return;
        } else if (requestCode == 815 && resultCode == Activity.RESULT_OK) {
            Uri inputUri = Uri.fromFile(photoFile);
            File outputFile = ImageHelper.createImageFile(this);
            Uri outputUri = Uri.fromFile(outputFile);
            int color = ResourcesCompat.getColor(getResources(), R.color.primaryAccentDark, getTheme());
            ImageHelper.cropImage(this, inputUri, outputUri, accentColor, color);
            return;
        } else if (requestCode == 1583 && resultCode == Activity.RESULT_OK) {
            int color = ResourcesCompat.getColor(getResources(), R.color.primaryAccentDark, getTheme());
            if (intent != null && intent.getData() != null) {
                File outputFile = ImageHelper.createImageFile(this);
                Uri inputUri = intent.getData();
                Uri outputUri = Uri.fromFile(outputFile);
                ImageHelper.cropImage(SetupProfileActivity.this, inputUri, outputUri, accentColor, color);
            } else {
                ToastHelper.show(SetupProfileActivity.this, "Failed to pick an image");
            }
            return;
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            Uri resultUri = UCrop.getOutput(intent);
            if (resultUri != null) {
                loadProfileImage(resultUri);
                Timber.d("resultUri=%s", resultUri.getPath());
            }
            return;
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable cropError = UCrop.getError(intent);
            Timber.d(cropError, "Failed to crop");
        }
        // Any result not returned above (for example a cancelled capture, a cancelled pick or a
        // crop error) deletes and clears the current photoFile. That file may be a photo cropped
        // earlier.
        if (photoFile != null && photoFile.exists()) {
            photoFile.delete();
            photoFile = null;
        }
    }

    /**
     * The isFinishing check keeps the dialog off a closing activity. Continue and Not now forward
     * to proceed or cancel on the pending permission request.
     */
    void showCameraPermissionRationale(PermissionRequest callback) {
        if (isFinishing()) return;
        DialogBuilder.create(this, R.drawable.ic_photo_camera_white_36dp, R.drawable.ic_folder_white_36dp)
                .setMessage(R.string.permission_camera_external_storage)
                .setPositiveButton(R.string.btn_continue, (dialog1, which) -> callback.proceed())
                .setNegativeButton(R.string.btn_not_now, (dialog, which) -> callback.cancel())
                .show();
    }

    /**
     * The previous capture file is deleted before capturePhoto supplies the file for the new shot.
     */
    void createPhotoFile() {
        if (photoFile != null && photoFile.exists()) photoFile.delete();
        photoFile = ImageHelper.capturePhoto(this);
    }

    /**
     * Joins the camera/storage explanation and the never-show text with a single space.
     */
    void showCameraPermissionDenied() {
        DialogBuilder.createPermissionDialog(this, R.drawable.ic_photo_camera_white_36dp, R.drawable.ic_folder_white_36dp)
                .setMessage(getString(R.string.permission_camera_external_storage) + " " + getString(R.string.permission_camera_external_storage_never_show))
                .show();
    }

    void showGalleryPermissionRationale(PermissionRequest callback) {
        if (isFinishing()) return;
        DialogBuilder.createWithIcon(this, R.drawable.ic_folder_white_36dp)
                .setMessage(R.string.permission_gallery)
                .setPositiveButton(R.string.btn_continue, (dialog1, which) -> callback.proceed())
                .setNegativeButton(R.string.btn_not_now, (dialog, which) -> callback.cancel())
                .show();
    }

    void openGallery() {
        ImageHelper.pickImage(this);
    }

    void showGalleryPermissionDenied() {
        DialogBuilder.createPermissionDialog(this, new int[]{R.drawable.ic_folder_white_36dp})
                .setMessage(getString(R.string.permission_gallery) + " " + getString(R.string.permission_gallery_never_show))
                .show();
    }

    /**
     * Runs a settings check, prompts for a fix if needed, then takes location updates. Each
     * location is stored and its address resolved, and the result is delivered on the main thread
     * to onLocationUpdated or onLocationError. In RxJava only the subscribeOn nearest the source
     * takes effect; the final observeOn moves results to the main thread.
     */
    void requestLocation() {
        LocationRequest locationRequest = LocationService.createRequest();
        locationSubscription = locationProvider.checkLocationSettings(new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)
                .build())
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .doOnNext((Action1<LocationSettingsResult>) this::resolveLocationSettings)
                .flatMap(result -> requestLocationUpdates(locationRequest, result))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .doOnNext((Action1<Location>) userManager::setLocation)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap((Func1<Location, Observable<String>>) locationProvider::resolveAddress)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLocationUpdated, this::onLocationError);
    }

    /**
     * A RESOLUTION_REQUIRED status opens the system prompt under code 205, which is answered in
     * onActivityResult. Any other status passes through, and updates are still requested.
     */
    private void resolveLocationSettings(LocationSettingsResult result) {
        Status locationSettingsStatus = result.getStatus();
        if (locationSettingsStatus.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            try {
                Timber.d("startResolutionForResult");
                locationSettingsStatus.startResolutionForResult(this, 205);
            } catch (IntentSender.SendIntentException e) {
                Timber.e("Error opening settings activity.", e);
            }
        }
    }

    /**
     * Requests updates whatever the settings status was.
     */
    private Observable<Location> requestLocationUpdates(final LocationRequest request, LocationSettingsResult result) {
        return locationProvider.getLocationUpdates(request);
    }

    /**
     * Stores the address and submits. Unsubscribing keeps later location emissions from submitting
     * again.
     */
    private void onLocationUpdated(String addressText) {
        userManager.setAddressText(addressText);
        submitProfile();
        if (locationSubscription != null) locationSubscription.unsubscribe();
    }

    /**
     * A location failure still submits the profile, just without a fresh address.
     */
    private void onLocationError(Throwable e) {
        submitProfile();
        Timber.d(e, "Failed to update location");
    }

    /**
     * Allow opens the system location settings; cancel only closes the dialog.
     */
    void showLocationPermissionDenied() {
        if (isFinishing()) return;
        DialogBuilder.create(this).setMessage(R.string.location_never_askagain).setCancelable(true).setPositiveButton(R.string.btn_allow, (dialog, which) -> LocationSettingsHelper.openLocationSettings(SetupProfileActivity.this)).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Stops any pending location chain and marks location as rejected. The non-cancelable dialog
     * then forces a choice between retrying requestLocation and submitting without it.
     */
    protected void onLocationRejected() {
        if (locationSubscription != null && !locationSubscription.isUnsubscribed()) {
            locationSubscription.unsubscribe();
        }
        locationRejected = true;
        if (isFinishing()) return;
        DialogBuilder.create(this).setTitle(R.string.location_request_rejected)
                .setMessage(R.string.enable_location_to_view_other_users_distance)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_set_enable_location, (dialog, which) -> requestLocation())
                .setNegativeButton(R.string.btn_not_this_time, (dialog, which) -> submitProfile())
                .show();
    }

    void continueWithoutLocation() {
        submitProfile();
    }

    /**
     * photoFile now points at the crop output. Glide skips both caches so the preview always
     * decodes the current file.
     */
    private void loadProfileImage(Uri resultUri) {
        photoFile = new File(resultUri.getPath());
        Glide.with(this)
                .load(resultUri)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(profileImage);
    }

    @Override
    public void onDateSet(LocalDate date) {
        if (date != null) {
            // Requires at least 17 whole years. A date one day short of the seventeenth birthday
            // gives 16 and is refused.
            if (Period.between(date, LocalDate.now()).getYears() >= 17) {
                birthDateValid = true;
                // The tag holds the chosen LocalDate; onDone checks it and submitProfile reads it.
                birthDateText.setTag(date);
                birthDateText.setError(null);
                birthDateText.setText(getString(R.string.birthdate_age, AgeFormatter.formatBirthday(date), AgeFormatter.getAge(date)));
                showIconActive(birthDateIcon);
                return;
            } else {
                birthDateText.setText(getString(R.string.btn_not_set));
                ToastUtils.show(profileImage, R.string.minimum_age_required, 0);
            }
        }
        // Reached for a null date and for an under-age date. Either way the flag is reset and the
        // icon dimmed.
        birthDateValid = false;
        showIconInactive(birthDateIcon);
    }

    @OnClick
    void onDone() {
        // Checks run in order: empty, length 2 to 16, blank pattern, special characters, birth
        // date, then gender. The first failure sets an error and returns; for example "A" fails
        // the length check since 1 < 2.
        String displayName = displayNameInput.getText().toString();
        if (TextUtils.isEmpty(displayName)) {
            displayNameInput.setError(getString(R.string.error_display_name_empty));
            return;
        }
        if (displayName.length() < 2 || displayName.length() > 16) {
            birthDateText.setText(getString(R.string.btn_not_set));
            displayNameInput.setError(getString(R.string.error_display_name_length, 2, 16));
            return;
        }
        if (ValidationPatterns.blankName.matcher(displayName).find()) {
            displayNameInput.setError(getString(R.string.error_display_name_blank));
            return;
        }
        if (ValidationPatterns.specialCharacters.matcher(displayName).find()) {
            displayNameInput.setError(getString(R.string.error_display_name_special_characters));
            return;
        }
        displayNameInput.setError(null);
        // Presence of a birth date is judged by the tag, not by birthDateValid.
        if (birthDateText.getTag() == null) {
            birthDateText.setError(getString(R.string.error_birth_date_empty));
            return;
        }

        if (!genderSelected) {
            ((RadioButton) genderRadio.getChildAt(0)).setError(getString(R.string.error_gender_not_selected));
            genderRadio.getChildAt(0).requestFocus();
            ((RadioButton) genderRadio.getChildAt(1)).setError(getString(R.string.error_gender_not_selected));
            return;
        }
        // Not cancelable, so the user waits until the success or error path dismisses it.
        progressDialog = ProgressDialogFragment.newInstance(getString(R.string.setting_up_profile));
        progressDialog.setCancelable(false);
        progressDialog.showSafely(getSupportFragmentManager());
        // Location is requested only when none is stored and the user has not rejected it. The
        // return leaves submission to the location flow.
        if (AppPreferences.getLastLocation(this) == null && !locationRejected) {
            SetupProfilePermissions.requestLocationPermission(this);
            return;
        }
        submitProfile();
    }

    private void submitProfile() {
        // Any checked id other than female maps to MALE; onDone has already ensured a choice was
        // made.
        final Gender gender = genderRadio.getCheckedRadioButtonId() == R.id.radio_female ? Gender.FEMALE : Gender.MALE;
        final String name = displayNameInput.getText().toString();
        final LocalDate birthday = (LocalDate) birthDateText.getTag();
        // The intro is sent as the spinner index in string form, for example "3".
        final String intro = "" + introSpinner.getSelectedItemPosition();
        final String region = RegionResolver.getCountryCode(this);
        Observable<ChatMessages.Meta> metaLoader = DeviceInfoLoader.load(this);
        Observable<ChatMessages.Geo> geoLoader = DeviceInfoLoader.loadLocation(this);
        Observable<File> thumbSubmission = ThumbnailCreator.createThumbnail(photoFile, ImageHelper.createThumbnailFile(this)).subscribeOn(Schedulers.io());
        // Stops location updates so a later location cannot trigger a second submission.
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
            locationSubscription = null;
        }
        // zip waits for one item from each of the three sources and builds the upload Observable
        // from them. merge then flattens that Observable of Observables, so subscribers receive
        // the Session. No observeOn is applied, which is why the handlers post UI work with
        // runOnUiThread.
        Observable<ChatMessages.Session> profileSubmissionFlow = Observable.merge(
                Observable.zip(metaLoader, geoLoader, thumbSubmission, (meta, geo, thumb) ->
                        createSignUpRequest(gender, region, name, intro, birthday, meta, geo, thumb)
                ));
        signUpSubscription = profileSubmissionFlow.subscribe(this::onSignUpSuccess, this::onSignUpError);
    }

    /**
     * Both the full photoFile and its thumbnail are passed to the upload.
     */
    private Observable<ChatMessages.Session> createSignUpRequest(Gender gender, String region, String name, String intro, final LocalDate birthDate, ChatMessages.Meta meta, ChatMessages.Geo geo, File thumb) {
        return UploadProfileTask.create(authToken, meta, geo, gender, region, name, intro, birthDate, photoFile, thumb);
    }

    /**
     * Logs the sign-up event and stores unread counts. It wipes local data when the user id
     * changed, saves the session, and then switches UI on the main thread.
     */
    private void onSignUpSuccess(ChatMessages.Session response) {
        Bundle logData = new Bundle();
        logData.putString("user_id", String.valueOf(response.info.id));
        logData.putString("display_name", String.valueOf(response.info.phone));
        logData.putString("auth_type", authType);
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod(authType)
                .putCustomAttribute("Age", AgeFormatter.formatBirthday(response.info.referrer))
                .putCustomAttribute("Gender", response.info.type == 1 ? "Male" : "Female")
                .putCustomAttribute("Display Name", response.info.phone)
                .putSuccess(true));

        User friend = new User(response.info);
        friend.setScore(response.param);
        friend.setPoints(response.viewport);
        // Each event is stored as an UnreadCount, inserting it or updating an existing row in a
        // single transaction.
        if (response.events.length > 0) {
            RealmHelper.executeTransaction(realm -> {
                for (ChatMessages.Event chatEvent : response.events) {
                    realm.copyToRealmOrUpdate(new UnreadCount(chatEvent));
                }
            });
        }

        // When the id differs from the last stored login, local data is cleared before the new id
        // is recorded.
        if (AppPreferences.getLastLogin(this) != friend.getUserId()) {
            RealmHelper.deleteAll();
            AppPreferences.setLastLogin(this, friend.getUserId());
        }
        userManager.saveSession(response.mid, friend, response.viewports);

        // Posted to the main thread because the upload result may arrive on a background thread.
        runOnUiThread(() -> {
            DialogBuilder.dismiss(progressDialog);
            LocationSettingsHelper.startMainScreen(SetupProfileActivity.this);
            finish();
        });
    }

    /**
     * The message comes from mapErrorMessage when the error carries a gRPC status. Both UI steps
     * are posted to the main thread in order.
     */
    private void onSignUpError(Throwable e) {
        Timber.d(e, "Failed to set up profile");
        String message = ErrorMessages.getMessage(this, e, this::mapErrorMessage);
        runOnUiThread(() -> showError(message));
        runOnUiThread(() -> dismissProgress());
    }

    /**
     * NOT_FOUND maps to null, which showError treats as an expired session. OUT_OF_RANGE
     * Base64-decodes the status description and inserts it into the message. Every other code gets
     * a generic bad request text.
     */
    private String mapErrorMessage(io.grpc.Status error) {
        switch (error.getCode()) {
            case NOT_FOUND:
                return null;
            case OUT_OF_RANGE:
                return getString(R.string.error_display_name_not_allowed, new String(Base64.decode(error.getDescription(), Base64.DEFAULT)));
            default:
                return getString(R.string.error_bad_request);
        }
    }

    /**
     * A non-null message goes to a Snackbar and leaves the form open. A null message shows a
     * non-cancelable dialog whose OK closes the activity.
     */
    private void showError(String message) {
        DialogBuilder.dismiss(progressDialog);
        if (message != null) {
            Snackbar.make(profileImage, message, Snackbar.LENGTH_LONG).show();
        }
        if (message == null && !isFinishing()) {
            try {
                DialogBuilder.create(this).setMessage(R.string.error_auth_token_expired).setCancelable(false).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }).show();
            } catch (Exception ignore) {
            }
        }
    }

    private void dismissProgress() {
        DialogBuilder.dismiss(progressDialog);
    }

    /**
     * Active means full alpha with the accent tint.
     */
    private void showIconActive(ImageView imgView) {
        if (imgView != null) {
            ViewCompat.setAlpha(imgView, 1f);
            imgView.setColorFilter(accentColor);
        }
    }

    /**
     * Inactive means 0.4 alpha with no tint.
     */
    private void showIconInactive(ImageView imgView) {
        if (imgView != null) {
            ViewCompat.setAlpha(imgView, 0.4f);
            imgView.clearColorFilter();
        }
    }

    /**
     * Changes the icon only when the length crosses the 2 to 16 range. Typing "Al" (2) activates
     * it; deleting back to "A" (1) dims it again.
     */
    private class DisplayNameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            if (length >= 2 && length <= 16) {
                if (!displayNameValid) {
                    displayNameValid = true;
                    showIconActive(displayNameIcon);
                }
            } else if (displayNameValid) {
                displayNameValid = false;
                displayNameIcon.clearColorFilter();
                ViewCompat.setAlpha(displayNameIcon, 0.4f);
            }
        }
    }
}
