/*
 * Shows the incoming-call card for the caller held by IncomingCallActivity and lets the user
 * accept or decline the call, or lets it time out. The int state field decides which of these
 * wins: 0 is pending, accept moves it to 1 and decline moves it to -1, and the activity can set it
 * through setState so that later calls do nothing. Accepting goes through CallPermissions, which
 * also receives the permission results. A 35 second timer marks the call missed in Realm and drops
 * it. Accept and decline cancel that timer, and onDestroyView cancels it together with the image
 * loads.
 */
package io.solrizo.video.chat.android.ui.call;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.data.model.category.Gender;
import io.solrizo.video.chat.android.service.call.CallService;
import io.solrizo.video.chat.android.ui.fragment.PlainFragment;
import io.solrizo.video.chat.android.ui.widget.ShimmerFrameLayout;
import io.solrizo.video.chat.android.ui.widget.AvatarDrawable;
import io.solrizo.video.chat.android.util.RippleAnimator;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.AndroidVersion;
import io.solrizo.video.chat.android.util.ImageLoader;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.DrawableHelper;
import io.solrizo.video.chat.android.util.glide.CircleTransformation;
import io.solrizo.video.chat.android.util.glide.GaussianBlurTransformation;
import io.realm.Realm;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import permissions.dispatcher.PermissionRequest;
import rx.Observable;
import timber.log.Timber;

public class IncomingCallFragment extends PlainFragment {

    @BindView(R.id.profile_image) ImageView profileImage;
    @BindView(R.id.info_text) TextView infoText;

    @BindView(R.id.collect_call_holder) View collectCallHolder;
    @BindView(R.id.reviews_text) TextView reviewsText;
    @BindView(R.id.rate_text) TextView rateText;

    @BindView(R.id.progress_text) TextView progressText;

    @BindView(R.id.accept_button) ImageButton acceptButton;
    @BindView(R.id.reject_button) ImageButton rejectButton;

    @BindView(R.id.incoming_call_controls) View incomingCallControls;

    @BindView(R.id.call_card_holder) LinearLayout callCardHolder;
    @BindView(R.id.shimmer) ShimmerFrameLayout shimmer;

    @BindViews({R.id.layer1, R.id.layer2, R.id.layer3}) List<View> rippleLayers;

    private Unbinder unbinder;
    private String callId;

    private User user;
    private boolean collectCall;

    private Target<Bitmap> avatarRequest;
    private Target<Bitmap> cardRequest;

    private Subscription timeoutSubscription;
    /**
     * 0 means pending; accept sets 1 and decline sets -1, and each acts only while the value is 0.
     * The activity also sets 1 or -1 through setState.
     */
    private int state = 0;

    public static IncomingCallFragment newInstance() {
        return new IncomingCallFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate");

        // The host must be IncomingCallActivity, which sets these fields before committing this
        // fragment.
        user = ((CallActivity) getActivity()).user;
        collectCall = ((IncomingCallActivity) getActivity()).collectCall;
        callId = ((IncomingCallActivity) getActivity()).callId;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        View view = inflater.inflate(R.layout.incoming_call_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("onViewCreated");

        if (getActivity() == null || getActivity().isFinishing()) {
            Timber.d("UI is not initailized due to its parent activity");
        } else if (AndroidVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1) && !getActivity().isDestroyed()) {
            setupUi();
            Timber.d("UI has been setup");
        } else {
            setupUi();
        }
    }

    @Override public void onStart() {
        super.onStart();
        Timber.d("onStart");
        // The shimmer runs only while the fragment is started.
        shimmer.start();
    }

    @Override public void onStop() {
        super.onStop();
        Timber.d("onStop");
        shimmer.stop();
    }

    private void setupUi() {
        String region = user.getRegion();
        // The city code is always appended, so region R with code 42 gives " R,  42".
        String cityCode = String.valueOf(user.getCityCode());
        infoText.setText(" " + region + ",  " + cityCode);
        // The prefix depends on the collect flag and is followed by the incoming-call text.
        progressText.setText(Message.getCallPrefix(getResources(), collectCall) + getString(R.string.incoming_call));
        int introIcon = DrawableHelper.getDrawableIdOrDefault(getContext(), user.getIntro());
        // Any gender value other than the MALE ordinal shows the female icon, placed at the end
        // side of infoText.
        int bottomRightDrawable = user.getGender() == Gender.MALE.ordinal() ?
                R.drawable.ic_gender_male_white_24dp : R.drawable.ic_gender_female_white_24dp;

        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(infoText, introIcon, 0, bottomRightDrawable, 0);

        if (collectCall) {
            // Collect calls also show a rating built from balance and last login, plus rate text
            // built from status, and make their holder visible.
            ImageLoader.setRating(reviewsText, user.getBalance(), user.getLastLogin());
            ImageLoader.setRateText(rateText, user.getStatus());

            collectCallHolder.setVisibility(View.VISIBLE);
        }

        AvatarDrawable avatarDrawable = new AvatarDrawable();
        avatarDrawable.setup(user.getRegion(), user.getHeight(), true);
        // The generated avatar is shown at once and is also the placeholder and error image for
        // the remote load.
        profileImage.setImageDrawable(avatarDrawable);

        // Remote images load only for a non-empty avatar path; null and empty paths both keep the
        // generated avatar.
        if (!TextUtils.isEmpty(user.getAvatarPath())) {
            // The profile URL carries an extra suffix, so Glide keys and caches it apart from the
            // card image's URL.
            String url = "http://cdn.avatars.example/" + user.getAvatarPath() + "&t=0";
            avatarRequest = Glide.with(this)
                    .load(url)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(avatarDrawable)
                    .error(avatarDrawable)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new Transformation[]{new CircleTransformation(getContext())})
                    .into(profileImage);

            // The card background is the same avatar, blurred by GaussianBlurTransformation and
            // set on callCardHolder when it is ready.
            cardRequest = Glide.with(this)
                    .load("http://cdn.avatars.example/" + user.getAvatarPath())
                    .asBitmap()
                    .dontAnimate()
                    .transform(new Transformation[]{new GaussianBlurTransformation(getContext(), 15)})
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            callCardHolder.setBackground(new BitmapDrawable(getResources(), resource));
                        }
                    });
        }

        RippleAnimator.animate(rippleLayers, 1.135f, 1900, -2);

        for (View layer: rippleLayers) {
            ((GradientDrawable) layer.getBackground()).setColor(Color.WHITE);
            // Alpha 50 of 255 leaves each white ripple layer about 20% opaque.
            layer.getBackground().setAlpha(50);
        }

        // unanswered calls time out after 35 seconds
        timeoutSubscription = Observable.timer(35L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> onTimeout(l), e -> ignoreError(e));

    }

    private void onTimeout(Long l) {
        // The missed-call update runs in a Realm transaction first; then the stored parameters are
        // dropped, CallService is told to drop the call and the screen closes.
        RealmHelper.executeTransaction(this::markCallMissed);

        CallService.removeIncomingParams(callId);
        CallService.sendDropCall(getContext(), callId);
        getActivity().finish();
    }

    private void markCallMissed(Realm realm) {
        // Finds the call's message by a uuid equal to the call id; nothing changes if there is
        // none.
        Message message = realm.where(Message.class)
                .equalTo("uuid", callId)
                .findFirst();
        if (message != null) {
            // The message text becomes "-1" and the chat's last message becomes the missed-call
            // string; a missing chat leaves only the message updated.
            message.setText(String.valueOf(-1));
            Chat chat = realm.where(Chat.class)
                    .equalTo("id", Long.valueOf(message.getChatId()))
                    .findFirst();
            if (chat != null) {
                chat.setLastMessage(getString(R.string.missed_call));
            }
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        Timber.d("onDestroyView");
        if (avatarRequest != null) {
            Glide.clear(avatarRequest);
        }
        if (cardRequest != null) {
            Glide.clear(cardRequest);
        }
        // Cancelling the timer stops onTimeout from running after the views and the activity may
        // be gone.
        if (timeoutSubscription != null) {
            timeoutSubscription.unsubscribe();
            timeoutSubscription = null;
        }
        unbinder.unbind();
    }

    @OnClick void onHangup() {
        // The button path declines and also closes the activity.
        decline( true);
    }

    public void decline(boolean closeActivity) {
        // The timer is cancelled before the state check, so it stops even when the call is already
        // settled.
        if (timeoutSubscription != null) {
            timeoutSubscription.unsubscribe();
            timeoutSubscription = null;
        }

        // Only the first of accept, decline or a setState from the activity takes effect.
        if (state != 0) {
            return;
        }

        state = -1;

        // The buttons may already be unbound when the activity's onDestroy calls this, so they are
        // checked first.
        if (rejectButton != null && acceptButton != null) {
            rejectButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
        }

        if (callId != null) {
            CallService.sendDenyCall(getActivity(), callId);
        }

        Answers.getInstance().logCustom(new CustomEvent("Incoming Call")
                .putCustomAttribute("State", "Deny"));

        // The activity passes false from onDestroy because it is already finishing.
        if (closeActivity) {
            getActivity().finish();
        }
    }

    /**
     * Lets the activity mark the call answered (1) or ended (-1), so that later accept and decline
     * calls do nothing.
     */
    public void setState(int state) {
        this.state = state;
    }

    @OnClick void onAccept() {
        // Cancels the timeout as soon as accept is tapped, so the call cannot be marked missed
        // while permissions are pending.
        if (timeoutSubscription != null) {
            timeoutSubscription.unsubscribe();
            timeoutSubscription = null;
        }
        CallPermissions.requestCallPermissions(this);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the request code and grant results to CallPermissions, with this fragment as
        // the target.
        CallPermissions.onPermissionsResult(this, requestCode, grantResults);
    }

    void accept() {
        // Ignores a second accept, and an accept after a decline or after a state set by the
        // activity.
        if (state != 0) {
            return;
        }

        state = 1;

        progressText.setText(R.string.connecting);

        rejectButton.setVisibility(View.GONE);
        acceptButton.setVisibility(View.GONE);

        // Without a call id or a user the answer cannot be sent, so an error is shown and the
        // screen closes; the state is already 1, so decline in onDestroy does nothing.
        if (callId == null || user == null) {
            Toast.makeText(getContext(), R.string.error_bad_request, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            CallService.sendAnswer(getContext(), callId);
            Answers.getInstance().logCustom(new CustomEvent("Incoming Call")
                    .putCustomAttribute("State", "Answer"));
        }
    }

    void showPermissionRationale(PermissionRequest permissionCallback) {
        // No dialog is shown once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) { // NOSONAR
            return;
        }

        // Continue lets the pending permission request proceed; Not now cancels it.
        DialogBuilder.create(getContext(), R.drawable.ic_photo_camera_white_36dp, R.drawable.ic_mic_white_36dp)
                .setMessage(R.string.permission_video_call)
                .setPositiveButton(R.string.btn_continue, (dialog, button) -> onContinueClicked(permissionCallback, dialog, button))
                .setNegativeButton(R.string.btn_not_now, (dialog, button) -> onNotNowClicked(permissionCallback, dialog, button))
                .show();
    }

    private static void onContinueClicked(PermissionRequest permissionCallback, DialogInterface dialog, int button) {
        permissionCallback.proceed();
    }

    private static void onNotNowClicked(PermissionRequest permissionCallback, DialogInterface dialog, int button) {
        permissionCallback.cancel();
    }

    void showPermissionDenied() {
        // The denial dialog joins the usual permission message with the never-ask-again text.
        DialogBuilder.createPermissionDialog(getContext(), R.drawable.ic_photo_camera_white_36dp, R.drawable.ic_mic_white_36dp)
                .setMessage(getString(R.string.permission_video_call) + ' ' + getString(R.string.permission_video_call_never_show))
                .show();
    }

    /**
     * Serves as the timer's error handler; in RxJava 1 a subscription without one throws when an
     * error reaches it, so errors are dropped here instead.
     */
    private static void ignoreError(Throwable e) { }
}
