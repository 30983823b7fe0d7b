/*
 * Builds the settings list from an array indexed by the adapter's row positions, then reacts to
 * taps by position. Switch rows store preferences directly, except the receive-calls switch, which
 * sends a new status to the server and either saves the returned status on the session user or
 * flips the switch back. Logout and account deletion ask for confirmation, make the server call,
 * then clear the session and restart from the splash screen. All server calls share one
 * subscription field, which onDestroy cancels.
 */
package io.solrizo.video.chat.android.ui.main.more.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.model.category.UserStatus;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.ui.SplashActivity;
import io.solrizo.video.chat.android.ui.dialog.HelpDialogFragment;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.ui.main.more.blocked.BlockedUsersActivity;
import io.solrizo.video.chat.android.ui.main.profile.EditProfileActivity;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.network.ChannelManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The settings list. Switches keep their preference (notifications, sound, vibration, enter to
 * send, anonymous reviews) or, for receiving calls, the away flag of the user's status on the
 * server. Rows open the own profile, the block list and the help dialogs, and sign out or delete
 * the account.
 */
public class SettingsActivity extends BaseActivity implements SettingsAdapter.OnSettingClickListener {

    /**
     * The away bit of the status (UserStatus.isAway): calls are not put through.
     */
    private static final int AWAY = 4;

    /**
     * Injected in onCreate; createItems and the status update read the signed-in user from it,
     * which may be null.
     */
    SessionManager session;

    RecyclerView list;
    private SettingsAdapter adapter;
    /**
     * Holds only the latest request: each new call overwrites it, and onDestroy cancels the one
     * held so its callbacks stop after the activity is gone.
     */
    private Subscription subscription;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // Injection has to happen before createItems below, which reads session.
        App.get(this).getAppComponent().inject(this);

        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.btn_settings);
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new SettingsItemDecoration(this));
        // The adapter gets the array once; rows are later redrawn from the same item objects, so
        // changing an item and notifying the adapter is enough.
        adapter = new SettingsAdapter(this, createItems());
        list.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * One item for each position SettingsAdapter gives a row type; dividers have no title.
     */
    private SettingItemView.Item[] createItems() {
        User user = session.getUser();
        // Positions run from 0 to SPARE_KIND_8, so that constant must stay the highest position
        // for the array to cover every row.
        SettingItemView.Item[] items = new SettingItemView.Item[SettingsAdapter.SPARE_KIND_8 + 1];
        for (int i = 0; i < items.length; i++) {
            // Every slot first gets an item with no title, so no position is left null; the slots
            // not set below stay as these divider items.
            items[i] = new SettingItemView.Item(0);
        }
        items[SettingsAdapter.TITLE_KIND_1] = new SettingItemView.Item(R.string.profile);
        items[SettingsAdapter.SPARE_KIND_1] = new SettingItemView.Item(R.string.view_my_profile);
        items[SettingsAdapter.TITLE_KIND_4] = new SettingItemView.Item(R.string.title_notifications);
        items[SettingsAdapter.SWITCH_KIND_3] = new SettingSwitchItemView.SwitchItem(R.string.settings_notification,
                AppPreferences.isNotificationEnabled(this));
        items[SettingsAdapter.SWITCH_KIND_4] = new SettingSwitchItemView.SwitchItem(R.string.settings_sound,
                AppPreferences.isSoundEnabled(this));
        items[SettingsAdapter.SWITCH_KIND_2] = new SettingSwitchItemView.SwitchItem(R.string.settings_vibration,
                AppPreferences.isVibrationEnabled(this));
        items[SettingsAdapter.TITLE_KIND_2] = new SettingItemView.Item(R.string.settings_receive_calls);
        // Without a signed-in user the switch starts off; otherwise it is on unless the stored
        // status has the away bit.
        items[SettingsAdapter.SWITCH_KIND_6] = new SettingSwitchItemView.SwitchItem(R.string.settings_accept_calls,
                user != null && !UserStatus.isAway(user.getWeight()));
        items[SettingsAdapter.TITLE_KIND_3] = new SettingItemView.Item(R.string.chat);
        items[SettingsAdapter.SWITCH_KIND_1] = new SettingSwitchItemView.SwitchItem(R.string.settings_enter_to_send,
                AppPreferences.isEnterToSend(this));
        items[SettingsAdapter.SWITCH_KIND_5] = new SettingSwitchItemView.SwitchItem(R.string.settings_anonymous,
                AppPreferences.isAnonymous(this));
        items[SettingsAdapter.TITLE_KIND_5] = new SettingItemView.Item(R.string.settings_privacy);
        items[SettingsAdapter.SPARE_KIND_2] = new SettingItemView.Item(R.string.blocked_users);
        items[SettingsAdapter.TITLE_KIND_6] = new SettingItemView.Item(R.string.faq);
        items[SettingsAdapter.SPARE_KIND_3] = new SettingItemView.Item(R.string.settings_ask_a_question);
        items[SettingsAdapter.SPARE_KIND_4] = new SettingItemView.Item(R.string.ranking);
        items[SettingsAdapter.SPARE_KIND_5] = new SettingItemView.Item(R.string.title_exchange);
        items[SettingsAdapter.TITLE_KIND_7] = new SettingItemView.Item(R.string.settings_account);
        items[SettingsAdapter.SPARE_KIND_6] = new SettingItemView.Item(R.string.settings_logout);
        items[SettingsAdapter.SPARE_KIND_7] = new SettingItemView.Item(R.string.settings_delete_account);
        items[SettingsAdapter.TITLE_KIND_8] = new SettingItemView.Item(R.string.settings_about);
        items[SettingsAdapter.SPARE_KIND_8] = new SettingItemView.Item(R.string.settings_version);
        return items;
    }

    /**
     * A tap on a row; the adapter reports a tap on a switch row here too, after flipping it.
     */
    @Override
    public void onSettingItemClick(SettingItemView.Item item, int position) {
        // Switch items go to the overload below; the position checks after it are for plain rows
        // only, and a position with no case does nothing.
        if (item instanceof SettingSwitchItemView.SwitchItem) {
            onSettingItemClick((SettingSwitchItemView.SwitchItem) item, position);
        } else if (position == SettingsAdapter.SPARE_KIND_1) {
            EditProfileActivity.start(this);
        } else if (position == SettingsAdapter.SPARE_KIND_2) {
            startActivity(new Intent(this, BlockedUsersActivity.class));
        } else if (position == SettingsAdapter.SPARE_KIND_3) {
            showHelp(R.layout.help_dialog);
        } else if (position == SettingsAdapter.SPARE_KIND_4) {
            showHelp(R.layout.ranking_faq_dialog);
        } else if (position == SettingsAdapter.SPARE_KIND_5) {
            showHelp(R.layout.payout_faq_dialog);
        } else if (position == SettingsAdapter.SPARE_KIND_6) {
            // call builds the request without sending it; it runs only when confirm subscribes
            // after OK, so cancelling the dialog sends nothing.
            confirm(R.string.settings_logout_confirm, call(stub -> stub.logout(new EmptyResponse())));
        } else if (position == SettingsAdapter.SPARE_KIND_7) {
            confirm(R.string.settings_delete_account_confirm, call(stub -> stub.deleteAccount(new EmptyResponse())));
        }
    }

    @Override
    public void onSettingItemClick(SettingSwitchItemView.SwitchItem item, int position) {
        if (position == SettingsAdapter.SWITCH_KIND_3) {
            AppPreferences.setNotificationEnabled(this, item.checked);
        } else if (position == SettingsAdapter.SWITCH_KIND_4) {
            AppPreferences.setSoundEnabled(this, item.checked);
        } else if (position == SettingsAdapter.SWITCH_KIND_2) {
            AppPreferences.setVibrationEnabled(this, item.checked);
        } else if (position == SettingsAdapter.SWITCH_KIND_1) {
            AppPreferences.setEnterToSend(this, item.checked);
        } else if (position == SettingsAdapter.SWITCH_KIND_5) {
            AppPreferences.setAnonymous(this, item.checked);
        } else if (position == SettingsAdapter.SWITCH_KIND_6) {
            // Receive calls is the one switch kept on the server, not in preferences.
            updateReceiveCalls(item, position);
        }
    }

    private void showHelp(int layoutResId) {
        HelpDialogFragment.newInstance(layoutResId).show(getSupportFragmentManager(), "help");
    }

    /**
     * Sends the status with the away bit cleared (receive calls) or set; the server's status is
     * kept on the session user. On failure the switch goes back.
     */
    private void updateReceiveCalls(SettingSwitchItemView.SwitchItem item, int position) {
        User user = session.getUser();
        if (user == null) {
            // Nothing can be sent without a user, so the tap is undone and the row redrawn to
            // match.
            item.checked = !item.checked;
            adapter.notifyItemChanged(position);
            return;
        }
        DurationValue request = new DurationValue();
        // Clears or sets only the away bit and keeps the rest: a status of 6 becomes 2 when calls
        // are turned on, and a status of 2 becomes 6 when they are turned off.
        request.durationMs = item.checked ? user.getWeight() & ~AWAY : user.getWeight() | AWAY;
        // The status travels in the request's durationMs field; the reply's kind field carries the
        // server's status, handled in onStatusUpdated on the main thread.
        subscription = call(stub -> stub.updateStatus(request))
                .subscribe(status -> onStatusUpdated(user, status), error -> {
                    // The redraw rebinds the row, and bind drops the listener before setting the
                    // switch, so reverting does not count as a new tap.
                    item.checked = !item.checked;
                    adapter.notifyItemChanged(position);
                    showError(error);
                });
    }

    private void onStatusUpdated(User user, Counter status) {
        // The status the server returns replaces the local one, rather than the value that was
        // sent.
        user.setWeight(status.kind);
        // Only the status changed: the balances shown now stay (the stored user's may be older).
        user.setScore(AppPreferences.getPoint(this));
        user.setPoints(AppPreferences.getCash(this));
        // Saving on the session makes later reads of the user, such as createItems the next time
        // this screen opens, see the new status.
        session.updateSessionUser(user);
    }

    /**
     * Logout or DeleteAccount, once confirmed; when the server has done it the session is dropped
     * here too and the app starts over from the splash screen.
     */
    private void confirm(int messageRes, Observable<?> request) {
        DialogBuilder.create(this)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        subscription = request.subscribe(reply -> signOut(), this::showError))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * One call on the server, made off the main thread; the reply comes back on it.
     */
    private static <T> Observable<T> call(Func1<AuthorizedServiceGrpc.AuthorizedServiceStub, T> query) {
        // fromCallable defers the blocking stub call until subscription; subscribeOn runs it on
        // the io pool, and observeOn delivers results and errors on the main thread, where the
        // callbacks touch views.
        return Observable.fromCallable(() -> ChannelManager.callWithMessageStub(query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void signOut() {
        session.logout();
        // Clearing the task removes this screen and everything under it, so Back cannot return to
        // signed-in screens after logout or deletion.
        startActivity(new Intent(this, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    private void showError(Throwable error) {
        String message = ErrorMessages.getMessage(this, error, null);
        // A null message means no snackbar, so such errors pass without any notice.
        if (message != null) {
            Snackbar.make(list, message, Snackbar.LENGTH_LONG).show();
        }
    }
}
