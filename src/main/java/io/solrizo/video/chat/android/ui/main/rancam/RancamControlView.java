/*
 * Overlays the controls of the random video chat screen and passes user actions to a
 * RancamControlListener. The constructor starts a keyboard watcher, onFinishInflate binds the
 * views and fills the points, cash and region labels, and onDetachedFromWindow unbinds them and
 * stops the watcher. setCallState switches the layout between lobby states and in-call states, and
 * privateCall decides which in-call buttons appear. Typing is reported as true on the first edit
 * and as false three seconds after the last one. A two-choice dialog lets the user pick global or
 * local matching.
 */
package io.solrizo.video.chat.android.ui.main.rancam;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.widget.hearts.HeartLayout;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.KeyboardWatcher;
import io.solrizo.video.chat.android.util.RegionResolver;
import io.fabric.sdk.android.services.common.CommonUtils;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class RancamControlView extends FrameLayout implements TextView.OnEditorActionListener, KeyboardWatcher.KeyboardListener {

    /**
     * These views are bound in onFinishInflate and cleared again by unbind on detach. Methods
     * called outside that window may find them null.
     */
    @BindView(R.id.keyboard)
    ImageButton keyboardButton;
    @BindView(R.id.send_message)
    ImageButton messageButton;
    @BindView(R.id.swipe_left)
    ImageView swipeLeftImage;
    @BindView(R.id.message_input)
    EditText messageEdit;
    @BindView(R.id.message_input_holder)
    View inputHolder;
    @BindView(R.id.toggle_camera)
    ImageButton toggleCameraButton;
    @BindView(R.id.send_button)
    ImageButton sendButton;
    @BindView(R.id.hearts_holder)
    public HeartLayout heartLayout;
    @BindView(R.id.close_or_pause)
    ImageButton closeOrPauseButton;
    @BindView(R.id.send_gift)
    ImageButton giftButton;
    @BindView(R.id.report)
    ImageButton reportButton;
    @BindView(R.id.cash)
    TextView cashText;
    @BindView(R.id.country_preference)
    TextView countryText;
    @BindView(R.id.hearts)
    TextView heartsText;
    @BindView(R.id.in_call_buttons_holder)
    View inCallButtonsHolder;
    @BindView(R.id.life_cycle_buttons_holder)
    View lifeCycleButtonsHolder;
    @BindView(R.id.buy_hearts)
    ImageButton storeButton;

    private Unbinder unbinder;
    private RancamControlListener listener;
    private KeyboardWatcher keyboardWatcher;
    private Toast toast;
    private Subscription typingSubscription;
    /**
     * keyboardShowing mirrors whether the message input row is open. privateCall must be set
     * before setCallState, which reads it. rearCamera tracks the camera icon shown.
     */
    private boolean keyboardShowing = false, privateCall = false, rearCamera;


    public RancamControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The watcher starts here, before inflation finishes, using the Activity found by walking
        // the context chain.
        initKeyboardListener();
    }

    private void initKeyboardListener() {
        keyboardWatcher = new KeyboardWatcher(getActivity(), this);
        keyboardWatcher.setListener(this);
        keyboardWatcher.start();
    }

    public void enableKeyboardWatch() {
        if (keyboardWatcher != null) {
            keyboardWatcher.setEnabled(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unbinder = ButterKnife.bind(this);
        messageEdit.setOnEditorActionListener(this);
        // Labels start from the stored preferences so they show values before any update from a
        // call.
        setHeartsAmount(AppPreferences.getPoint(getContext()));
        setCashAmount(AppPreferences.getCash(getContext()));
        updateCountryText(AppPreferences.getMatchRegion(getContext()));
    }

    private void updateCountryText(final String region) {

        // "ALL" shows the global label. Any other code is shown as a country name in the device
        // language; for example, "DE" shows as Germany on an English device.
        final String country = region.equals("ALL") ? getContext().getString(R.string.global) :
                new Locale(Locale.getDefault().getLanguage(), region).getDisplayCountry();

        countryText.setText(country);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinding comes first so bound fields are released. The watcher is then stopped and
        // dropped, and enableKeyboardWatch does nothing after that.
        unbinder.unbind();
        if (keyboardWatcher != null) {
            keyboardWatcher.stop();
            keyboardWatcher = null;
        }
    }

    public void setPrivateCall(boolean privateCall) {
        this.privateCall = privateCall;
    }

    public void setListener(RancamControlListener listener) {
        this.listener = listener;
    }

    @OnClick
    public void onKeyboardClick() {
        // The listener may refuse the toggle. In that case keyboardShowing, the icon and the
        // layout all stay unchanged.
        if (listener != null && listener.onKeyboardToggleRequested(!keyboardShowing)) {
            Timber.d("onKeyboardClick keyboardShowing=%s", keyboardShowing);
            keyboardShowing = !keyboardShowing;
            keyboardButton.setImageResource(keyboardShowing
                    ? R.drawable.ic_keyboard_hide_white_24dp
                    : R.drawable.ic_comment_processing_white_24dp);

            if (keyboardShowing) {

                Timber.d("onKeyboardClick showKeyboard");
                // show Keyboard
                inputHolder.setVisibility(View.VISIBLE);
                // Focus has to land on the input before the keyboard is asked to open, so the
                // typed text goes there.
                messageEdit.requestFocus();
                KeyboardWatcher.showKeyboard(messageEdit, 100L);

                // While typing, the input row replaces the lifecycle buttons. The hide branch
                // swaps them back.
                lifeCycleButtonsHolder.setVisibility(View.GONE);

            } else {
                Timber.d("onKeyboardClick hideKeyboard");
                // hide Keyboard
                lifeCycleButtonsHolder.setVisibility(View.VISIBLE);
                inputHolder.setVisibility(View.GONE);
                CommonUtils.hideKeyboard(getContext(), messageEdit);
            }
        }
    }

    @OnClick
    public void onSendMessage() {
        // Empty text is ignored. The field is cleared before the listener hears of the message.
        final String message = messageEdit.getText().toString();
        if (!TextUtils.isEmpty(message)) {
            messageEdit.setText("");
            if (listener != null) {
                listener.onMessageSent(message);
            }
        }
    }

    @OnClick
    public void onSendPvtMessage() {
        if (listener != null) listener.onPrivateMessageClicked();
    }

    @OnClick
    public void onHeartsClick() {
        if (listener != null) listener.onHeartsClicked(heartLayout);
    }

    @OnClick
    public void onSendGiftClick() {
        if (listener != null) listener.onGiftClicked();
    }

    @OnClick
    public void onToggleCameraClick() {
        if (listener != null && listener.onCameraToggleRequested()) {
            rearCamera = !rearCamera;
            toggleCameraButton.setImageResource(rearCamera
                    ? R.drawable.ic_camera_rear_white_24dp
                    : R.drawable.ic_camera_front_white_24dp);
        }
    }

    @OnTextChanged
    public void onTextChanged() {
        // Only non-empty text counts as typing. Clearing the field does not restart the timer.
        if (messageEdit != null && !TextUtils.isEmpty(messageEdit.getText())) {
            // A null subscription means no typing burst is in progress, so true is reported once.
            // Later edits cancel the pending timer instead. For example, edits at 0 s and 2 s
            // report true at 0 s and false at 5 s.
            if (typingSubscription == null) {
                listener.onTypingChanged(true);
            } else {
                typingSubscription.unsubscribe();
            }

            // Each edit restarts a 3000 ms countdown, delivered on the main thread.
            typingSubscription = Observable.timer(3000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onTypingTimeout);
        }
    }

    private void onTypingTimeout(final Long el) {
        // A timer cancelled in onEditorAction never reaches here. Resetting to null makes the next
        // edit report true again.
        if (typingSubscription != null && !typingSubscription.isUnsubscribed()) {
            listener.onTypingChanged(false);
        }
        typingSubscription = null;
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean show) {
        Timber.d("onKeyboardChange show=%s", show);
        // When the keyboard closes by other means, the flag is forced to true so onKeyboardClick
        // takes its hide branch and restores the buttons, subject to the listener's approval.
        if (!show) {
            keyboardShowing = true;
            onKeyboardClick();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Every path returns true, so the editor action is always consumed. Empty text sends
        // nothing.
        if (TextUtils.isEmpty(v.getText())) {
            return true;
        }

        // Text over 200 characters is kept in the field with a warning. Exactly 200 characters is
        // allowed.
        if (v.getText().length() > 200) {
            Snackbar.make(messageEdit, R.string.message_too_long, Snackbar.LENGTH_SHORT).show();
            return true;
        }

        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // Sending ends the typing burst, so the pending false timeout is cancelled with it.
            if (typingSubscription != null) {
                typingSubscription.unsubscribe();
                typingSubscription = null;
            }
            onSendMessage();
        }
        return true;
    }

    @OnClick
    void onCloseClick(View x) {
        if (listener != null) listener.onCloseClicked();
    }

    @OnClick
    void onStoreClick() {
        if (listener != null) listener.onStoreClicked();
    }

    @OnClick
    public void onReportClick(View v) {
        if (listener != null) listener.onReportClicked(v);
    }

    public void setCashAmount(int amount) {
        if (cashText != null) {
            cashText.setText(NumberFormat.getInstance().format(amount));
            cashText.setVisibility(View.VISIBLE);
        }
    }

    public void setHeartsAmount(int amount) {
        if (heartsText != null) heartsText.setText(NumberFormat.getInstance().format(amount));
    }

    public void setCash(int amount) {
        setCashAmount(amount);
    }

    public void setPoints(int amount) {
        setHeartsAmount(amount);
    }

    /**
     * The cash balance of a private call (CallActivity's cash updates reach it here).
     */
    public void setHeight(int amount) {
        setCashAmount(amount);
    }

    /**
     * Lays the controls out for a private call that is still connecting: the in-call set without
     * its button row, which setLoadingVisibility(View.GONE) shows once the call is connected.
     */
    public void applyCallMode() {
        countryText.setVisibility(View.GONE);
        setCallState(4);
    }

    /**
     * While loading (View.VISIBLE) the in-call buttons are hidden; any other value shows them.
     */
    public void setLoadingVisibility(int visibility) {
        // For example, passing View.GONE once connected shows the in-call buttons.
        inCallButtonsHolder.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void showHearts(int color, int count) {
        addHearts(color, count);
    }

    public void setCallState(int state) {

        switch (state) {
            // States 4 and 8 are in-call layouts. Only 8 also reveals the in-call button row.
            // State 4 leaves that row for setLoadingVisibility to show, which applyCallMode relies
            // on.
            case 4:
            case 8:
                // The flag is reset but the toggle icon is not changed here.
                rearCamera = true;

                storeButton.setVisibility(View.GONE);

                if (state == 8) {
                    inCallButtonsHolder.setVisibility(View.VISIBLE);
                }

                // In a private call the report and chat buttons are hidden and the gift button is
                // shown. The camera toggle shows only in a private call on a device with more than
                // one camera.
                reportButton.setVisibility(privateCall ? View.GONE : View.VISIBLE);
                toggleCameraButton.setVisibility(Camera.getNumberOfCameras() > 1 && privateCall ? View.VISIBLE : View.GONE);
                giftButton.setVisibility(privateCall ? View.VISIBLE : View.GONE);
                messageButton.setVisibility(privateCall ? View.GONE : View.VISIBLE);
                closeOrPauseButton.setImageResource(privateCall ? R.drawable.ic_call_end_white_24dp : R.drawable.ic_pause_white_24dp);
                // In-call mode shrinks the balance labels to 11sp with 9dp icons.
                cashText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                cashText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash_white_9dp, 0, 0, 0);
                heartsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                heartsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_white_9dp, 0, 0, 0);
                cashText.setVisibility(!"0".equals(cashText.getText()) ? View.VISIBLE : View.GONE);
                break;

            // States 2 and 3 are lobby layouts. Both close the input row and keyboard and restore
            // the lifecycle buttons at 18sp. Only state 3 shows the store button.
            case 2:
            case 3:

                // The region label is shown only outside private calls.
                if (!privateCall) {
                    countryText.setVisibility(View.VISIBLE);
                }

                lifeCycleButtonsHolder.setVisibility(View.VISIBLE);
                inCallButtonsHolder.setVisibility(View.GONE);
                inputHolder.setVisibility(View.GONE);
                CommonUtils.hideKeyboard(getContext(), messageEdit);
                if (state == 3) {
                    storeButton.setVisibility(View.VISIBLE);
                }

                cashText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                cashText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash_white_24dp, 0, 0, 0);
                heartsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                heartsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_white_24dp, 0, 0, 0);
                closeOrPauseButton.setImageResource(R.drawable.ic_home_white_24dp);
                cashText.setVisibility(View.VISIBLE);
                break;

            default:
                // Any other state only hides the in-call buttons and leaves the rest of the layout
                // as it was.
                inCallButtonsHolder.setVisibility(View.GONE);
                break;
        }
    }

    private Activity getActivity() {

        Context context = getContext();
        // Walks down through wrapper contexts until an Activity is found. It returns null if the
        // chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }

        return null;
    }

    /**
     * Hide the soft keyboard opened for the message input
     */
    public void hideKeyboard() {
        CommonUtils.hideKeyboard(getContext(), messageEdit);
    }

    @OnLongClick
    public boolean onReportLongClick() {
        showToast(R.string.report);
        return true;
    }

    @OnLongClick
    public boolean onChatLongClick() {
        showToast(R.string.chat);
        return true;
    }

    @OnLongClick
    public boolean onGiftLongClick() {
        showToast(R.string.send_gift);
        return true;
    }

    @OnLongClick
    public boolean onSendMessageLongClick() {
        showToast(R.string.send_message);
        return true;
    }

    @OnLongClick
    public boolean onBuyHeartsLongClick() {
        showToast(R.string.buy_hearts);
        return true;
    }

    private void showToast(int id) {
        // Cancelling the previous toast makes quick long-presses replace one hint instead of
        // queueing several.
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(getContext(), id, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void addHearts(final int resId, final int quantity) {
        if (heartLayout != null) {
            // Adds one heart per unit of quantity. Zero or a negative quantity adds none.
            for (int i = 0; i < quantity; i++) {
                heartLayout.addHeart(resId);
            }
        }
    }

    /**
     * regionIndex is the choice in effect when the dialog opened, with 0 for global and 1 for
     * local. pendingRegionIndex is the user's pick, and -1 means no pick yet.
     */
    int regionIndex, pendingRegionIndex = -1;

    @OnClick
    public void showRegionDialog() {

        // The local option is always the country resolved for the device, even when the stored
        // preference is a different region.
        final String currentRegion = RegionResolver.getCountryCode(getContext());

        final CharSequence[] items = new CharSequence[2];
        items[0] = getContext().getString(R.string.global);
        items[1] = new Locale(Locale.getDefault().getLanguage(), currentRegion).getDisplayCountry();

        // Each opening of the dialog resets the pick and preselects the current preference, where
        // any value other than "ALL" counts as local.
        pendingRegionIndex = -1;
        regionIndex = !AppPreferences.getMatchRegion(getContext()).equals("ALL") ? 1 : 0;

        DialogBuilder
                .create(getContext(), R.drawable.ic_location_on_white_36dp)
                .setSingleChoiceItems(items, regionIndex, (dialog, which) -> {
                    onRegionSelected(dialog, which);
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    onRegionConfirmed(currentRegion, dialog, which);
                })
                .show();
    }

    private void onRegionSelected(DialogInterface dialog, int which) {
        pendingRegionIndex = which;
    }

    private void onRegionConfirmed(final String currentRegion, final DialogInterface dialog, final int which) {
        // Pressing OK without picking does nothing. Picking the current option again also does
        // nothing.
        if (pendingRegionIndex < 0) return;
        if (listener != null && regionIndex != pendingRegionIndex) {
            // Index 0 maps to "ALL" and index 1 to the resolved country code. This view only
            // updates its label; the listener receives the new region.
            final String newRegion = pendingRegionIndex == 0 ? "ALL" : currentRegion;
            listener.onRegionChanged(newRegion);
            updateCountryText(newRegion);
        }
    }

    public interface RancamControlListener {
        boolean onKeyboardToggleRequested(boolean showKeyboard);

        boolean onCameraToggleRequested();

        void onMessageSent(String message);

        void onPrivateMessageClicked();

        void onHeartsClicked(HeartLayout layout);

        void onGiftClicked();

        void onTypingChanged(boolean typing);

        void onCloseClicked();

        void onReportClicked(View view);

        void onStoreClicked();

        void onRegionChanged(final String newRegion);
    }

}
