/*
 * Runs the startup sequence. Once the security provider is installed, it checks Play Services and
 * fetches an FCM token with a 20-second timeout. It then loads a remote config that may block the
 * user with a forced or optional update dialog. Finally, an anonymous session goes into the
 * phone-permission flow toward the captcha screen, and any other session logs in with device info
 * and location, stores the returned profile and opens the main screen. One subscription field
 * holds the active Rx chain and is released in onDestroy. Failures mostly end in a non-cancelable
 * dialog offering to retry that stage or to quit.
 */
package io.solrizo.video.chat.android.ui;

import android.accounts.NetworkErrorException;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.data.UserCache;
import io.solrizo.video.chat.android.network.FcmTokenSource;
import io.solrizo.video.chat.android.network.request.DeviceInfoLoader;
import io.solrizo.video.chat.android.network.request.ResourceLoader;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse;
import io.solrizo.video.chat.android.protocol.ChatMessages.IntPair;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Bundle2;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Event;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Geo;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Meta;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Profile;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.ui.login.CaptchaActivity;
import io.solrizo.video.chat.android.util.AndroidVersion;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.LocationSettingsHelper;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.ToastHelper;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.grpc.Status;
import io.realm.Realm;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import com.google.android.gms.security.ProviderInstaller;
import permissions.dispatcher.PermissionRequest;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class SplashActivity extends BaseActivity
		implements ProviderInstaller.ProviderInstallListener
{
    /**
     * Filled in by the view binding in onCreate; navigateNext and setLogoAnimating both tolerate
     * it being null.
     */
    @BindView(R.id.logo)
    ImageView logoImage;
	/**
	 * Assigned by the members injector during the inject call in onCreate, and read by
	 * navigateNext to choose between the permission flow and login.
	 */
	SessionManager userRepository;
	/**
	 * Holds whichever chain is currently running (token fetch, config load or login) so that it
	 * can be cancelled on retry or in onDestroy.
	 */
	private Subscription subscription;
	private boolean phonePermissionGranted = false;
	/**
	 * Set when the app-details settings screen is opened, so that the next onStart re-runs
	 * navigateNext once.
	 */
	private boolean returnedFromSettings = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		// Injection must come before anything that reads userRepository.
		App.get((Context) this).getAppComponent().inject(this);
		ButterKnife.bind(this);

		Timber.d("vectorDisabled=" + AndroidVersion.isMarshmallowOrOlder());

        // The drawable is chosen by OS version; the logo animates only if the chosen drawable is
        // Animatable.
        logoImage.setImageResource(AndroidVersion.isMarshmallowOrOlder() ? R.drawable.logo_white : R.drawable.center_scaled_logo);
		setLogoAnimating(true);

		// Initialization is started only from the provider callbacks: success calls
		// startInitialization, and failure shows a dialog instead.
		ProviderInstaller.installIfNeededAsync(this, this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// SplashPermissions ignores any result whose request code is not 13.
		SplashPermissions.onPermissionResult(this, requestCode, grantResults);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// user returned from the settings dialog
		if (returnedFromSettings) {
			// The flag is cleared first, so later onStart calls, for example after backgrounding,
			// do not navigate again.
			returnedFromSettings = false;
			navigateNext();
		}
	}

	/**
	 * Does nothing when the view is unbound or the drawable is not Animatable, and swallows any
	 * exception so that a failed animation never interrupts startup.
	 */
	private void setLogoAnimating(boolean animating) {
		try {
			if (logoImage != null && logoImage.getDrawable() instanceof Animatable) {
				if (animating) {
					((Animatable) logoImage.getDrawable()).start();
				} else {
					((Animatable) logoImage.getDrawable()).stop();
				}
			}
		} catch (Exception e) {
			// ignored
		}
	}

	private void startInitialization() {
		initWithTimeout();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Timber.d("onDestroy");

		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	private void initWithTimeout() {
		// When Play Services is unavailable, isPlayServicesAvailable has already shown its own
		// dialog and nothing else is started.
		if (isPlayServicesAvailable()) {
			if (subscription != null) {
				subscription.unsubscribe();
			}

			// The token is fetched on the io scheduler and delivered on the main thread. If no
			// value arrives within 20 s, a TimeoutException goes to showNetworkError. The token
			// itself is not used by onRestartLoading.
			subscription = FcmTokenSource.create(this)
					.timeout(20, TimeUnit.SECONDS)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onRestartLoading, this::showNetworkError);
		}
	}

	private void onRestartLoading(String deviceToken) {
		loadAppConfig();
	}

	/**
	 * The message resource is formatted with the app name as its argument.
	 */
	private void showNetworkError(Throwable error) {
		setLogoAnimating(false);

		if (!isFinishing()) {
			int errorMsg = R.string.common_google_play_services_network_error_text;
			if (error instanceof NetworkErrorException) {
			}
			DialogBuilder.create(this)
					.setMessage(getString(errorMsg, getString(R.string.app_name)))
					.setCancelable(false)
					.setNegativeButton(R.string.btn_quit, this::onQuitClicked)
					.setPositiveButton(R.string.btn_retry, this::onRetryClicked)
					.show();
		}
	}

	private void onQuitClicked(DialogInterface dialog, int which) {
		dialog.dismiss();
		finish();
	}

	private void onRetryClicked(DialogInterface dialog, int which) {
		setLogoAnimating(true);
		// Retry starts again from the Play Services check, not just from the token fetch.
		initWithTimeout();
	}

	private void loadAppConfig() {
		if (subscription != null) {
			subscription.unsubscribe();
		}

		setLogoAnimating(true);

		// The config call blocks, so it runs on AsyncTask's serial executor, where it queues
		// behind any other task submitted there; the result is handled on the main thread.
		subscription = Observable.<IntPair>create(SplashActivity::subscribeConfig)
				.subscribeOn(Schedulers.from(AsyncTask.SERIAL_EXECUTOR))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onConfigLoaded, this::onInitFailed);
	}

	/**
	 * Static, so it holds no reference to the activity. It emits exactly one IntPair from the
	 * initialize call and then completes, or it passes any exception to onError.
	 */
	private static void subscribeConfig(Subscriber<? super IntPair> sub) {
		try {
			sub.onNext(ChannelManager.callWithAccountStub(stub -> stub.initialize(new EmptyResponse())));
			sub.onCompleted();
		} catch (Exception e) {
			sub.onError(e);
		}
	}

	private void onConfigLoaded(IntPair config) {
		App.get((Context) this).setTimeoutMs(config.retries);

		// The fixed value is compared against two thresholds from the config. For example, with
		// level 230000 the forced-update dialog appears. With level 200000 and retries 230000, the
		// optional dialog appears unless the version was ignored. Otherwise the flow continues to
		// navigateNext.
		int versionCode = 226000;
		if (versionCode < config.level) {
			setLogoAnimating(false);

			// the user can't skip
			if (!isFinishing()) {
				// This dialog cannot be cancelled and has only one button, which finishes the
				// activity, so startup never continues past this point.
				DialogBuilder.create(this)
						.setCancelable(false)
						.setTitle(R.string.title_update_required)
						.setMessage(R.string.update_required)
						.setPositiveButton(R.string.btn_update, this::onUpdateClicked)
						.show();
			}
		} else {
			// Once markVersionIgnored has been stored, later launches skip this optional prompt.
			if (versionCode < config.retries && !AppPreferences.isVersionIgnored(this)) {
				setLogoAnimating(false);

				DialogBuilder.create(this)
						.setCancelable(false)
						.setTitle(R.string.title_new_update_available)
						.setMessage(R.string.new_update_available)
						.setNeutralButton(R.string.btn_not_now, this::onNotNowClicked)
						.setNegativeButton(R.string.btn_ignore, this::onIgnoreClicked)
						.setPositiveButton(R.string.btn_update, this::onUpdateNowClicked)
						.show();
			} else {
				navigateNext();
			}
		}
	}

	private void onUpdateClicked(DialogInterface dialog, int which) {
		LocationSettingsHelper.open(this);
		finish();
	}

	private void onNotNowClicked(DialogInterface dialog, int which) {
		// "Not now" continues without storing anything, so the prompt returns on the next launch.
		navigateNext();
	}

	private void onIgnoreClicked(DialogInterface dialog, int which) {
		AppPreferences.markVersionIgnored(this);
		navigateNext();
	}

	private void onUpdateNowClicked(DialogInterface dialog, int which) {
		ToastHelper.showToast(this, R.string.thank_you_for_updating);
		LocationSettingsHelper.open(this);
		finish();
	}

	private void onInitFailed(Throwable error) {
		Timber.d(error, "Failed to initialize");

		setLogoAnimating(false);

		// A dialog is shown only when ErrorMessages returns a non-null message; the fallback is
		// used for statuses that it does not map itself.
		String message = ErrorMessages.getMessage(this, error, this::getUnknownErrorMessage);
		if (message != null) {
			DialogBuilder.create(this)
					.setCancelable(false)
					.setMessage(message)
					.setPositiveButton(R.string.btn_retry, this::onRetryInitClicked)
					.setNegativeButton(R.string.btn_quit, this::onQuitInitClicked)
					.show();
		}
	}

	/**
	 * Ignores the status and always returns the generic unknown-error text.
	 */
	private String getUnknownErrorMessage(Status status) {
		return getString(R.string.error_unknown);
	}

	private void onRetryInitClicked(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Retry reruns only the config load, because the token step has already succeeded.
		loadAppConfig();
	}

	private void onQuitInitClicked(DialogInterface dialog, int which) {
		dialog.dismiss();
		finish();
	}

	private void navigateNext() {
		// If the view is unbound, the flow stops here without showing anything.
		if(logoImage==null){
		    return;
        }
		if (userRepository.isAnonymous()) {
			SplashPermissions.requestPhonePermission(this);
		} else {
			setLogoAnimating(true);

			// zip waits for both the device meta and the location and combines them into a
			// Bundle2, which flatMap passes to ResourceLoader.create to obtain the Profile. No
			// schedulers are set, so the callbacks run on whatever thread the loaders emit on; for
			// this reason saveLoginResult and onLoginError hop to the UI thread themselves.
			subscription = Observable.zip(
					DeviceInfoLoader.load(this),
					DeviceInfoLoader.loadLocation(this),
					this::buildLoginResult)
					.flatMap(ResourceLoader::create)
					.subscribe(this::saveLoginResult, this::onLoginError);
		}
	}

	private Bundle2 buildLoginResult(Meta meta, Geo geo) {
		Bundle2 result = new Bundle2();
		result.token = meta;

		// Location is attached only when the user preference is on and a location was actually
		// obtained; otherwise the geo field keeps its default.
		if (AppPreferences.isLocationEnabled(this) && geo != null) {
			result.geo = geo;
		}

		return result;
	}

	/**
	 * Caches the profile info and replaces the session user, copying score and points from the
	 * profile. Events are written to Realm only when the array is non-empty. Navigation is then
	 * posted to the UI thread.
	 */
	private void saveLoginResult(Profile profile) {
		UserCache.store(profile.info);
		User session = new User(profile.info);
		session.setScore(profile.param);
		session.setPoints(profile.viewport);

		userRepository.updateSessionUser(session);

		if (profile.events.length > 0) {
			RealmHelper.executeTransaction(realm -> saveItems(profile, realm));
		}

		runOnUiThread(this::navigateToMain);
	}

	/**
	 * Runs inside the RealmHelper transaction and upserts one UnreadCount per event, keyed on
	 * "item" equal to the event kind. An existing row gets the new level, and its date changes
	 * only when the timestamp is greater than zero, so a timestamp of 0 keeps the old date. A
	 * missing row is created from the event.
	 */
	private static void saveItems(Profile profile, final Realm realm) {
		for (Event e: profile.events) {
			UnreadCount item = realm.where(UnreadCount.class).equalTo("item", e.kind).findFirst();
			if (item == null) {
				realm.copyToRealmOrUpdate(new UnreadCount(e));
			} else {
				item.setLevel(e.severity);
				if (e.timestamp > 0) {
					item.setDate(new Date(e.timestamp));
				}
			}
		}
	}

	private void navigateToMain() {
		LocationSettingsHelper.startMainScreen(this);
		// Finishing removes the splash screen from the back stack.
		finish();
	}

	private void onLoginError(Throwable error) {
		error.printStackTrace();

		// The message is resolved on the calling thread; only the dialog is posted to the UI
		// thread.
		final String message = ErrorMessages.getMessage(this, error, this::getErrorMessage);
		runOnUiThread(() -> showErrorDialog(message));
	}

	private String getErrorMessage(Status status) {
		// PERMISSION_DENIED and NOT_FOUND map to null, which showErrorDialog treats as an unknown
		// device. Every other code gets the generic unknown-error text.
		switch (status.getCode()) {
			case PERMISSION_DENIED:
			case NOT_FOUND:
				break;
			default:
				return getString(R.string.error_unknown);
		}

		return null;
	}

	/**
	 * With a null message, or while the activity is finishing, it restarts the phone-permission
	 * flow and shows the device-not-found toast instead of a dialog. Any exception here is
	 * swallowed.
	 */
	private void showErrorDialog(String message) {
        try{
            setLogoAnimating(false);
            if (message != null && !isFinishing()) {
                DialogBuilder.create(this)
                        .setCancelable(false)
                        .setMessage(message)
                        .setPositiveButton(R.string.btn_retry, this::onRetryLoginClicked)
                        .setNegativeButton(R.string.btn_quit, this::onQuitLoginClicked)
                        .show();
            } else {
                SplashPermissions.requestPhonePermission(this);
                ToastHelper.showToast(this,R.string.error_device_not_found,Toast.LENGTH_LONG);
            }
        } catch (Exception ignored){}


	}

	private void onRetryLoginClicked(DialogInterface dialog, int which) {
		dialog.dismiss();
		navigateNext();
	}

	private void onQuitLoginClicked(DialogInterface dialog, int which) {
		dialog.dismiss();
		finish();
	}

	/**
	 * Returns true only for SUCCESS and shows a dialog in every other case. A resolvable error
	 * shows the Google dialog with request code 9000, and dismissing it finishes the activity. An
	 * unresolvable error shows a dialog whose only action is to quit.
	 */
	private boolean isPlayServicesAvailable() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);

		Timber.d("apiAvailability=%s resultCode=%d", apiAvailability, resultCode);

		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				Dialog dialog = apiAvailability.getErrorDialog(this, resultCode, 9000);
				dialog.show();
				dialog.setOnDismissListener(this::onPlayServicesDialogDismissed);
			} else if (!isFinishing()) {
				DialogBuilder.create(this)
						.setCancelable(false)
						.setMessage(R.string.google_play_services_unavailable)
						.setPositiveButton(R.string.btn_quit, this::onQuitPlayServicesClicked)
						.show();
			}

			return false;
		}

		return true;
	}

	private void onPlayServicesDialogDismissed(DialogInterface dialog) {
		finish();
	}

	private void onQuitPlayServicesClicked(DialogInterface dialog, int which) {
		finish();
	}

	/**
	 * Called by SplashPermissions once the phone permission is granted; finishing keeps the splash
	 * screen out of the back stack.
	 */
	void navigateToCaptcha() {
		startActivity(new Intent(this, CaptchaActivity.class));
		finish();
	}

	/**
	 * The only button continues, which makes the callback request the permission; nothing here
	 * invokes the callback's cancel path.
	 */
	void showPhoneRationale(PermissionRequest callback) {
		if (!isFinishing()) {
			DialogBuilder.createWithIcon(this, R.drawable.ic_phone_android_white_36dp)
					.setCancelable(false)
					.setMessage(R.string.permission_phone_login)
					.setPositiveButton(R.string.btn_continue, (dialog, which) -> onRationaleContinue(callback, dialog, which))
					.show();
		}
	}

	private static void onRationaleContinue(PermissionRequest callback, DialogInterface dialog, int which) {
		callback.proceed();
	}

	void showPhoneDeniedDialog() {
		phonePermissionGranted = false;

		if (!isFinishing()) {
			DialogBuilder.createWithIcon(this, R.drawable.ic_phone_android_white_36dp)
					.setCancelable(false)
					.setMessage(getString(R.string.read_phone_state_denied))
					.setPositiveButton(R.string.btn_allow, this::onAllowPhoneClicked)
					.show();
		}
	}

	private void onAllowPhoneClicked(DialogInterface dialog, int which) {
		// Sets the flag and then requests the permission again through the same flow.
		phonePermissionGranted = true;
		SplashPermissions.requestPhonePermission(this);
	}

	/**
	 * Reached when a denial leaves no rationale to show; the only option opens the app settings.
	 */
	void showPhoneSettingsDialog() {
		if (!isFinishing()) {
			DialogBuilder.createWithIcon(this, R.drawable.ic_phone_android_white_36dp)
					.setCancelable(false)
					.setPositiveButton(R.string.btn_settings, this::onOpenSettingsClicked)
					.setMessage(getString(R.string.permission_phone_login)
							+ " " + getString(R.string.permission_phone_login_never_show))
					.show();
		}
	}

	private void onOpenSettingsClicked(DialogInterface dialog, int which) {
		Intent i = new Intent();
		// Opens the system details screen for this package, where the permission can be granted by
		// hand.
		i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		i.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(i);

		// the user is send to the settings dialog
		returnedFromSettings = true;
	}

	@Override
	public void onProviderInstalled() {
		Timber.d("onProviderInstalled");
		// Successful provider installation is the trigger for the whole startup sequence.
		startInitialization();
	}

	@Override
	public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
		Timber.d("onProviderInstallFailed errorCode=%d", errorCode);

		// A resolvable error shows Google's non-cancelable dialog, and dismissing it finishes the
		// activity. Any other error stops the logo and offers only a quit button.
		if (GoogleApiAvailability.getInstance().isUserResolvableError(errorCode)) {
			Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, errorCode, 0);
			dialog.setCancelable(false);
			dialog.show();
			dialog.setOnDismissListener(this::onProviderDialogDismissed);
		} else {
			setLogoAnimating(false);
			if (!isFinishing()) {
				DialogBuilder.create(this)
						.setCancelable(false)
						.setMessage(R.string.google_play_services_unavailable)
						.setPositiveButton(R.string.btn_quit, this::onQuitProviderClicked)
						.show();
			}
		}
	}

	private void onProviderDialogDismissed(DialogInterface dialog) {
		finish();
	}

	private void onQuitProviderClicked(DialogInterface dialog, int which) {
		finish();
	}
}
