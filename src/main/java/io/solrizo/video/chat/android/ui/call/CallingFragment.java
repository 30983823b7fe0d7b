/*
 * Shows the outgoing-call screen for the user held by the host OutgoingCallActivity, then starts
 * the call through CallService after a short delay. onCreate copies the user and collect-call flag
 * from the activity, onViewCreated builds the UI and arms a 600 ms timer, and placeCall runs once
 * that timer emits on the main thread. The timer subscription is the shared switch: onHangup and
 * onDestroyView unsubscribe it and null it, which stops a pending placeCall. Both Glide targets
 * are kept so that onDestroyView can cancel the image loads before the views are unbound.
 */
package io.solrizo.video.chat.android.ui.call;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.renrorix.signaling.PeerConnectionClient;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.data.model.category.Gender;
import io.solrizo.video.chat.android.service.call.CallService;
import io.solrizo.video.chat.android.ui.widget.AvatarDrawable;
import io.solrizo.video.chat.android.ui.fragment.PlainFragment;
import io.solrizo.video.chat.android.util.glide.CircleTransformation;
import io.solrizo.video.chat.android.util.glide.GaussianBlurTransformation;
import io.solrizo.video.chat.android.util.AndroidVersion;
import io.solrizo.video.chat.android.util.DrawableHelper;
import io.solrizo.video.chat.android.util.RippleAnimator;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import timber.log.Timber;

public class CallingFragment extends PlainFragment {

    private static long startTime;

    @BindView(R.id.profile_image) ImageView profileImage;
    @BindView(R.id.info_text) TextView infoText;
    @BindView(R.id.progress_text) TextView progressText;

    @BindView(R.id.card_holder) View cardHolder;
    @BindView(R.id.root) View root;

    @BindViews({R.id.layer1, R.id.layer2, R.id.layer3}) List<View> rippleLayers;

    private Unbinder unbinder;
    private User user;
    /**
     * Kept so onDestroyView can cancel both loads; both stay null when the user has no avatar
     * path.
     */
    private Target<Bitmap> profileRequest, backgroundRequest;
    /**
     * Set by setupUi and cleared by onHangup and onDestroyView; placeCall acts only while this is
     * non-null and still subscribed.
     */
    private Subscription subscription;
    private boolean collectCall;
    /**
     * Set on the first hang-up, so repeated clicks neither dispose the peer connection nor send a
     * hang-up twice.
     */
    private boolean hangingUp;

    public static CallingFragment newInstance() {
        return new CallingFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calling_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        Timber.d("onCreateView");
        return view;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be OutgoingCallActivity, or these casts throw; onCreate runs before
        // onViewCreated, so setupUi sees these values.
        user = ((OutgoingCallActivity)getActivity()).user;
        collectCall = ((OutgoingCallActivity)getActivity()).collectCall;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupUi is skipped only when the activity is null or finishing; every other path calls
        // it.
        if (getActivity() == null || getActivity().isFinishing()) { // NOSONAR
            Timber.d("UI is not initailized due to its parent activity");
        } else if (AndroidVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1) && !getActivity().isDestroyed()) {
            setupUi();
            Timber.d("UI has been setup");
        } else {
            setupUi();
        }
    }

    private void setupUi() {
        // Builds the location line with a leading space: region R with city code 42 gives " R,
        // 42", and a null city code leaves just " R".
        StringBuilder builder = new StringBuilder(" ");
        builder.append(user.getRegion());
        Integer cityCode = user.getCityCode();
        if (cityCode != null) {
            builder.append(",  ").append(cityCode);
        }

        if (collectCall) {
            // For collect calls, the prefix goes in front of whatever text the layout already gave
            // progressText.
            CharSequence callPrefixCharSequence = Message.getCallPrefix(getResources(), true);
            CharSequence progressTextCharSequence = progressText.getText();
            progressText.setText(callPrefixCharSequence + progressTextCharSequence.toString());
        }

        infoText.setText(builder.toString());
        int introIcon = DrawableHelper.getDrawableIdOrDefault(getContext(), user.getIntro());
        // Any gender value other than the MALE ordinal gets the female icon.
        int bottomRightDrawable = user.getGender() == Gender.MALE.ordinal() ?
                R.drawable.ic_gender_male_white_24dp : R.drawable.ic_gender_female_white_24dp;

        // The intro icon goes at the start and the gender icon at the end, whatever the variable
        // name says; top and bottom stay empty.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(infoText, introIcon, 0, bottomRightDrawable, 0);

        AvatarDrawable avatarDrawable = new AvatarDrawable();
        avatarDrawable.setup(user.getRegion(), user.getHeight(), true);
        int defaultSize = getResources().getDimensionPixelSize(R.dimen.user_dialog_avatar_size);
        // The generated avatar is shown at once as a bitmap of user_dialog_avatar_size pixels, and
        // it also serves as Glide's placeholder and error image, so the view is not left blank
        // while loading or after a failed load.
        Bitmap bitmap = avatarDrawable.toBitmap(defaultSize);
        profileImage.setImageBitmap(bitmap);

        if (user.getAvatarPath() != null) {
            String url = "http://cdn.avatars.example/" + user.getAvatarPath();
            // Both requests load the same URL with SOURCE disk caching, so one cached download
            // feeds both the circular crop and the blurred background.
            profileRequest = Glide.with(this)
                    .load(url)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(avatarDrawable)
                    .error(avatarDrawable)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new Transformation[]{new CircleTransformation(getContext())})
                    .into(profileImage);

            backgroundRequest = Glide.with(this)
                    .load(url)
                    .asBitmap()
                    .dontAnimate()
                    .transform(new Transformation[]{new GaussianBlurTransformation(getContext(), 15)})
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            // The callback can arrive after unbind has nulled cardHolder, so the
                            // field is checked before use.
                            if (cardHolder != null) {
                                cardHolder.setBackground(new BitmapDrawable(getResources(), resource));
                            }
                        }
                    });
        }

        RippleAnimator.animate(rippleLayers, 1.135f, 1900, -2);

        for (View layer: rippleLayers) {
            ((GradientDrawable) layer.getBackground()).setColor(Color.WHITE);
            // Drawable alpha runs from 0 to 255, so 50 makes each white ripple layer about 20%
            // opaque.
            layer.getBackground().setAlpha(50);
        }

        // The emission is delivered on the main thread, where this assignment has already
        // finished, so placeCall can check the field.
        subscription = Observable.timer(600L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> placeCall(l));
    }

    private void placeCall(Long l) {
        // Places nothing if a hang-up or view teardown has already cleared the subscription, or if
        // no user is set.
        if (subscription != null && !subscription.isUnsubscribed() && user != null) {
            // Collect calls and normal calls log different Answers events and use different
            // CallService entry points; only a normal call passes the user's status.
            if (collectCall) {
                Answers.getInstance().logCustom(new CustomEvent("Collect Call"));
                CallService.startCollectCall(getContext(), user.getUserId());
            } else {
                Answers.getInstance().logCustom(new CustomEvent("Outgoing Call"));
                CallService.startOutgoingCall(getContext(), user.getUserId(), user.getStatus());
            }
        }
    }

    public void showConnecting() {
        // Replaces the progress line with the connecting text, which includes the user's region,
        // and turns the root opaque black; both touch bound views, so the view must exist.
        progressText.setText(getString(R.string.connecting_to_peer, user.getRegion()));
        root.setBackgroundColor(0xFF000000);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Image loads are cancelled first, so no callback writes into views after unbind.
        if (profileRequest != null) {
            Glide.clear(profileRequest);
        }
        if (backgroundRequest != null) {
            Glide.clear(backgroundRequest);
        }
        // Unsubscribing keeps a pending placeCall from starting a call once the screen is gone.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // Unbind comes last: it nulls the bound fields and throws if it is called twice.
        unbinder.unbind();
        Timber.d("onDestroyView");
    }

    @OnClick void onHangup() {
        if (hangingUp) {
            return;
        }
        hangingUp = true;

        // Cancels the delayed start, so a hang-up within the first 600 ms never places the call.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        Timber.d("onHangup");
        // Tears down the peer connection before telling CallService to hang up, then closes the
        // host activity.
        PeerConnectionClient.getInstance().dispose();
        CallService.sendHangup(getContext(), 0);
        getActivity().finish();
    }

}
