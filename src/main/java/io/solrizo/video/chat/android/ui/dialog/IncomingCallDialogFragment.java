/*
 * Shows an incoming call offer with the caller's name, age, icons and photo, and reports the
 * user's choice through IncomingCallListener. newInstance packs the offer into the arguments and
 * onCreate parses the room parameters back out. onViewCreated then fills the views and starts the
 * ripple animation and a 20 second timeout. The handled flag makes accept, hang up, timeout and a
 * matching CallEndedEvent exclude each other, so the listener gets at most one callback. EventBus
 * delivery runs from onCreateView to onDestroyView.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.renrorix.call.signaling.event.CallEndedEvent;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.category.Gender;
import io.solrizo.video.chat.android.proto.messages.ChatMessages;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Info;
import io.solrizo.video.chat.android.ui.fragment.AlertDialogFragment;
import io.solrizo.video.chat.android.ui.widget.AvatarDrawable;
import io.solrizo.video.chat.android.util.AgeFormatter;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.DrawableHelper;
import io.solrizo.video.chat.android.util.RippleAnimator;
import io.solrizo.video.chat.android.util.glide.BlurTransformation;
import io.solrizo.video.chat.android.util.glide.ProfileTransformation;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class IncomingCallDialogFragment extends AlertDialogFragment {

    @BindView(R.id.profile_image) ImageView profileImage;
    @BindView(R.id.info_text) TextView infoText;
    @BindView(R.id.progress_text) TextView progressText;
    @BindView(R.id.accept) ImageButton acceptButton;
    @BindView(R.id.hangup) ImageButton hangupButton;

    @BindViews({R.id.layer1, R.id.layer2, R.id.layer3}) List<View> rippleLayers;

    private IncomingCallListener listener;
    /**
     * Set by the first of accept, hang up, timeout or call-ended; once set, the others do nothing.
     */
    private boolean handled;

    private ChatMessages.Response2 roomParams;
    private String callId;

    private Unbinder unbinder;
    private Subscription countdownSubscription;

    public static IncomingCallDialogFragment newInstance(ChatMessages.Detail detail) {
        IncomingCallDialogFragment f = new IncomingCallDialogFragment();
        Bundle args = new Bundle();
        args.putString("call.id", detail.label);
        args.putLong("chat.id", detail.start);
        // The room parameters are stored as protobuf bytes because a Bundle cannot hold the
        // message itself.
        args.putByteArray("room.params", ChatMessages.Response2.toByteArray(detail.meta));
        f.setArguments(args);
        // Not cancelable, so back presses and outside taps leave it open. Only hang up, timeout or
        // a matching call-ended event close it.
        f.setCancelable(false);
        return f;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.incoming_call_dialog_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If the bytes fail to parse, the dialog dismisses itself.
            roomParams = ChatMessages.Response2.parseFrom(getArguments().getByteArray("room.params"));
            callId = getArguments().getString("call.id");
        } catch (InvalidProtocolBufferNanoException e) {
            dismiss();
        }
    }

    public void setListener(IncomingCallListener listener) {
        this.listener = listener;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the header: phone is the display name, referrer gives the age and contact gives
        // the start icon. A type equal to the male ordinal gets the male icon, and any other value
        // gets the female one.
        Info info = roomParams.header;
        String displayName = info.phone;
        int age = AgeFormatter.format(info.referrer);
        // Example: with display name "abc" and age 24 the text is " abc,  24".
        infoText.setText(" " + displayName + ",  " + age);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                infoText,
                DrawableHelper.getDrawableIdOrDefault(getContext(), info.contact),
                0,
                info.type == Gender.MALE.ordinal() ?
                        R.drawable.ic_gender_male_white_24dp : R.drawable.ic_gender_female_white_24dp,
                0);

        // The avatar shows straight away and also serves as placeholder and error image for the
        // photo load.
        final AvatarDrawable drawable = new AvatarDrawable();
        drawable.setup(info.phone, info.genre, true);
        profileImage.setImageDrawable(drawable);

        // The photo loads only when an address is present. One request fills the image view, and a
        // second one blurs the same image for the dialog background.
        if (!TextUtils.isEmpty(info.address)) {
            Glide.with(IncomingCallDialogFragment.this)
                    .load("http://cdn.app.example/" + info.address)
                    .asBitmap()
                    .transform(new ProfileTransformation(getContext()))
                    .placeholder(drawable)
                    .error(drawable)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(profileImage);


            Glide.with(IncomingCallDialogFragment.this)
                    .load("http://cdn.app.example/" + info.address)
                    .asBitmap()
                    .transform(new BlurTransformation(getContext(), 15))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            View view = getView();
                            // The view can be gone by the time the load finishes, so the
                            // background is set only while it still exists.
                            if (view != null) {
                                view.setBackground(new BitmapDrawable(getResources(), resource));
                            }
                        }
                    });
        }

        RippleAnimator.start(rippleLayers, 1.135f, 1900, 2f);

        // Each layer's background must be a GradientDrawable, or the cast throws.
        for (View layer : rippleLayers) {
            // noinspection ConstantConditions
            ((GradientDrawable) layer.getBackground()).setColor(Color.WHITE);
            // An alpha of 0x32 is 50 out of 255, about 20 percent opacity.
            layer.getBackground().setAlpha(0x32);
        }

        // Fires once after 20 seconds and delivers on the main thread.
        countdownSubscription = Observable.timer(20L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCallTimeout);
    }

    private void onCallTimeout(Long i) {
        // Accept and hang up unsubscribe and clear the subscription, so a late emission after
        // either is ignored. With no listener set, nothing happens and the dialog stays open.
        if (!handled && countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            if (listener != null) {
                handled = true;
                listener.onCallTimedOut();
                DialogBuilder.dismiss(this);
            }
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Subscribe(sticky = true)
    public void onCallEnded(CallEndedEvent event) {
        // The sticky event is removed even when it belongs to another call.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.callId.equals(callId)) {
            getActivity().runOnUiThread(this::dismissCall);
        }
    }

    private void dismissCall() {
        // Set before dismissing so a pending timeout no longer fires the listener.
        handled = true;
        dismiss();
    }

    /**
     * Accepting keeps the dialog open with a connecting label; hanging up closes it.
     */
    @OnClick void onAccept() {
        if (!handled) {
            handled = true;
            acceptButton.setVisibility(View.GONE);
            hangupButton.setVisibility(View.GONE);
            progressText.setText(R.string.connecting);
            if (countdownSubscription != null) {
                countdownSubscription.unsubscribe();
                countdownSubscription = null;
            }
            if (listener != null) listener.onCallAccepted(roomParams);
        }
    }

    @OnClick void onHangup() {
        if (!handled) {
            handled = true;
            acceptButton.setVisibility(View.GONE);
            hangupButton.setVisibility(View.GONE);
            if (countdownSubscription != null) {
                countdownSubscription.unsubscribe();
                countdownSubscription = null;
            }
            if (listener != null) listener.onCallRejected();
            dismiss();
        }
    }

    /**
     * Because of the handled flag, at most one of these three is called for each dialog.
     */
    public interface IncomingCallListener {
        void onCallAccepted(ChatMessages.Response2 response);
        void onCallRejected();
        void onCallTimedOut();
    }
}
