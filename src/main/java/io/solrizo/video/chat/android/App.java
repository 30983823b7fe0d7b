/*
 * Holds process-wide state for the app and sets up its libraries once per process. onCreate
 * initialises the context helper, Realm, logging and time-zone data, then configures and compacts
 * the default Realm. It next builds the dependency component and injects this object, installs an
 * auth interceptor that uses the injected SessionManager and, on API 26 and later, registers three
 * notification channels. Other code reaches the instance through get(context) to read or write
 * visibility, call, lock, token and active-chat state; only the active-chat setters are
 * synchronized.
 */
package io.solrizo.video.chat.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.renrorix.location.LocationService;
import io.solrizo.video.chat.android.data.LogTreeFactory;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.interceptor.AuthInterceptor;
import io.solrizo.video.chat.android.data.model.realm.ChatMigration;
import io.solrizo.video.chat.android.di.component.AppComponent;
import io.solrizo.video.chat.android.service.call.CallService;
import io.solrizo.video.chat.android.util.AppContext;
import io.solrizo.video.chat.android.util.Tracker;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import com.jakewharton.threetenabp.AndroidThreeTen;
import timber.log.Timber;

public class App extends MultiDexApplication {

    static {
        // Runs once when the class loads, before any activity can inflate a layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Filled by AppMembersInjector during initAppComponent and null until then, so
     * getCurrentUserId and the interceptor setup depend on that call having run.
     */
    public SessionManager dataManager;
    LocationService locationProvider;
    Activity currentActivity;
    private AppComponent appComponent;
    private String sessionId;
    private long pendingChatId = -1;
    /**
     * -1 means no active chat; clearActiveChatId resets to it.
     */
    private long activeChatId = -1;
    private long lastActiveTime;
    private long backgroundTime;
    private boolean visible = false;
    private boolean inCall = false;
    private boolean locked;
    private boolean notificationsEnabled = false;
    private String token;
    private int timeoutMs = 226000;


    @Override
    public void onCreate() {
        super.onCreate();

        AppContext.init(this);

        Realm.init(this);
        Timber.plant(LogTreeFactory.createTree());

        AndroidThreeTen.init(this);

        // Realm runs ChatMigration when the stored file's schema version is lower than 2, so
        // raising schemaVersion needs a matching migration step.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("videochat.realm").migration(new ChatMigration())
                .schemaVersion(2L)
                .build();
        Realm.setDefaultConfiguration(config);
        Realm.compactRealm(config);

        // Dagger
        initAppComponent();

        // Must follow initAppComponent, because the interceptor is built with dataManager, which
        // is still null before injection.
        ChannelManager.setInterceptor(new AuthInterceptor(dataManager));
        Tracker.init(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannels() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // If the system returns no NotificationManager, no channel is created.
        if (notificationManager == null) return;
        // Notifications posted elsewhere must use these channel ids; creating a channel that
        // already exists does not change its importance.
        notificationManager.createNotificationChannel(new NotificationChannel(
                "notifications",
                getString(R.string.notifications_description),
                NotificationManager.IMPORTANCE_HIGH));
        notificationManager.createNotificationChannel(new NotificationChannel(
                "calls",
                getString(R.string.settings_receive_calls),
                NotificationManager.IMPORTANCE_HIGH));
        notificationManager.createNotificationChannel(new NotificationChannel(
                "messages",
                getString(R.string.messages_description),
                NotificationManager.IMPORTANCE_HIGH));
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so this ringtone release is not a
        // dependable shutdown step on devices.
        CallService.releaseRingtone();
        super.onTerminate();
        Timber.d("onTerminate");
    }

    private void initAppComponent() {
        // Builds the component with this App as its application module, then fills dataManager and
        // locationProvider.
        appComponent = AppComponent.Factory.create(this);
        appComponent.inject(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public static App get(Context context) {
        // Throws ClassCastException if the application context is not an App.
        return (App) context.getApplicationContext();
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public long getActiveChatId() {
        return activeChatId;
    }

    public String getSessionId() {return sessionId; }

    public synchronized void setActiveChatId(long activeChatId) {
        Timber.d("activeChatId=" + activeChatId);
        this.activeChatId = activeChatId;
    }

    /**
     * Clears only when the given id is still the active one, so a late clear from a closed chat
     * cannot wipe a newer one: with 7 active, clear(3) keeps 7 and clear(7) sets -1. Being
     * synchronized with setActiveChatId makes the compare and reset one step.
     */
    public synchronized void clearActiveChatId(long activeChatId) {
        Timber.d("clearChatId=" + activeChatId);
        if (this.activeChatId == activeChatId) {
            this.activeChatId = -1;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }

    public long getBackgroundTime() {
        return backgroundTime;
    }

    public void setBackgroundTime(long backgroundTime) {
        this.backgroundTime = backgroundTime;
    }

    public boolean isInCall() {
        return inCall;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Throws NullPointerException if called before onCreate has injected dataManager.
     */
    public long getCurrentUserId() {
        return dataManager.getUserId();
    }
}
