/*
 * Shows the signed-in user's profile summary and a menu of shortcuts, and runs an attendance
 * request from one of its rows. onCreate fills userStore through injection, and onCreateView binds
 * views and tints the menu icons. onViewCreated registers for EventBus events and fills the image,
 * name and status from userStore, after which profile events refresh one part at a time.
 * onDestroyView cancels any running attendance request, unregisters and unbinds, so no callback
 * reaches a cleared view.
 */
package io.solrizo.video.chat.android.ui.main.more;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.dto.Capacity;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.network.request.ItemUpserter;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.ui.fragment.PlainFragment;
import io.solrizo.video.chat.android.ui.exchange.ExchangeActivity;
import io.solrizo.video.chat.android.ui.main.more.settings.SettingsActivity;
import io.solrizo.video.chat.android.ui.main.profile.EditProfileActivity;
import io.solrizo.video.chat.android.ui.store.StoreActivity;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.ImageLoader;
import io.solrizo.video.chat.android.util.TextViewUtils;
import io.solrizo.video.chat.android.util.glide.CircleTransformation;
import io.grpc.Status;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MoreFragment extends PlainFragment {
    @BindView(R.id.store)
    TextView storeText;

    @BindView(R.id.exchange)
    TextView exchangeText;

    @BindView(R.id.settings)
    TextView settingsText;

    @BindView(R.id.profile_image)
    ImageView profileImage;

    @BindView(R.id.display_name)
    TextView displayName;

    @BindView(R.id.status_message)
    TextView statusMessage;

    @BindView(R.id.attendance_message)
    TextView attendanceMessage;

    /**
     * Non-null only while an attendance request is running. It also serves as the guard against
     * sending a second request.
     */
    private Subscription attendanceSubscription;

    /**
     * Package-private so the generated members injector can set it. It stays null until onCreate's
     * inject call.
     */
    SessionManager userStore;
    private Unbinder unbinder;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before any view exists, so the update methods called from onViewCreated
        // can read userStore.
        App.get(getContext()).getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.more_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // We set the drawable color programmatically
        final int color = ResourcesCompat.getColor(getContext().getResources(), R.color.primary, getContext().getTheme());
        // Index 1 of getCompoundDrawables is the top drawable, so each of these three views must
        // have one in the layout or this line throws. SRC_IN paints the icon's opaque pixels in
        // the primary color.
        storeText.getCompoundDrawables()[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
        exchangeText.getCompoundDrawables()[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
        settingsText.getCompoundDrawables()[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in onDestroyView limits profile events to the span
        // when views are bound.
        EventBus.getDefault().register(this);
        updateProfileImage();
        updateDisplayName();
        updateStatusMessage();
    }

    private void updateProfileImage() {
        // Each update method checks userStore, the user and its target views first. A call before
        // injection, before binding or after unbind therefore changes nothing.
        if (userStore != null && profileImage != null) {
            final User user = userStore.getUser();
            if (profileImage != null && user != null && getContext() != null) {
                ImageLoader.loadImageOrPlaceholder(profileImage, user.getRegion(), user.getHeight(), user.getAvatarPath(), new CircleTransformation(getContext()));
            }
        }
    }

    private void updateDisplayName() {
        if (userStore != null && displayName != null && statusMessage != null) {
            if (userStore.getUser() != null) {
                final User user = userStore.getUser();
                displayName.setText(user.getRegion());
            }
        }
    }

    private void updateStatusMessage() {
        if (userStore != null) {
            final User user = userStore.getUser();
            if (user != null && statusMessage != null) {
                ImageLoader.setFormattedText(statusMessage, user.getTagline());
            }
        }
    }

    @OnClick
    void onStoreClick() {
        StoreActivity.start(getContext());
    }

    @OnClick
    void onExchangeClick() {
        ExchangeActivity.start(getContext());
    }

    @OnClick
    void onSettingsClick() {
        SettingsActivity.start(getContext());
    }

    @OnClick
    void onProfileClick() {
        EditProfileActivity.start(getContext());
    }

    /**
     * Results are observed on the main thread, which posts them, so the handlers can touch views
     * and run only after attendanceSubscription has been assigned.
     */
    @OnClick
    void onAttendanceClick() {
        // A tap while a request is in flight is ignored.
        if (attendanceSubscription != null) {
            return;
        }

        // Display waiting state
        attendanceMessage.setText(R.string.wait_for_sec);
        final AnimationDrawable animationDrawable = (AnimationDrawable) ResourcesCompat.getDrawable(getResources(),
                R.drawable.dancing_ellipsis, getContext().getTheme());
        TextViewUtils.setDrawable(attendanceMessage, animationDrawable);
        // Starts the ellipsis animation, which stays on the row until a result handler clears the
        // drawable.
        animationDrawable.start();

        // Send request
        attendanceSubscription = ItemUpserter.create()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    event -> onAttendanceSuccess(event),
                    error -> onAttendanceError(error)
                );
    }

    private void onAttendanceSuccess(ChatMessages.Event event) {
        // The view may already be unbound, so the text is only changed while it is still there.
        if (attendanceMessage != null) {
            attendanceMessage.setText(R.string.attendance_completed);
            TextViewUtils.clearDrawable(attendanceMessage);
        }
        // Clearing the field lets the row be tapped again. Only a successful request is logged to
        // Answers.
        attendanceSubscription.unsubscribe();
        attendanceSubscription = null;
        Answers.getInstance().logCustom(new CustomEvent("Attendance"));
    }

    private void onAttendanceError(Throwable error) {
        // ErrorMessages is given getAttendanceErrorMessage to turn a gRPC status into text for
        // this screen.
        final String message = ErrorMessages.getMessage(getContext(), error, status -> getAttendanceErrorMessage(status));
        if (attendanceMessage != null) {
            attendanceMessage.setText(message);
            TextViewUtils.clearDrawable(attendanceMessage);
        }
        // A failure also clears the subscription, so the user can tap to try again.
        attendanceSubscription.unsubscribe();
        attendanceSubscription = null;
    }

    private String getAttendanceErrorMessage(Status status) {
        // An ALREADY_EXISTS status gets the duplicate-attendance text, and every other status gets
        // the generic unknown-error text.
        if (status.getCode() == Status.Code.ALREADY_EXISTS) {
            return getString(R.string.attendance_duplicated);
        } else {
            return getString(R.string.error_unknown);
        }
    }

    @OnClick
    void onVotoxClick() {
        // Opens a fixed store URL with referral parameters in whatever app handles ACTION_VIEW,
        // then counts the tap as a house ad event.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.partnerapp&referrer=utm_source%3Dhostapp%26utm_medium%3Dcpc%26utm_content%3Dmore"));
        startActivity(intent);

        // We track the number of clicks on this house ad
        Answers.getInstance().logCustom(new CustomEvent("House Ad")
                .putCustomAttribute("Name", "PartnerApp"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling first keeps a late result from reaching views that unbind is about to clear.
        if (attendanceSubscription != null) {
            attendanceSubscription.unsubscribe();
            attendanceSubscription = null;
        }

        EventBus.getDefault().unregister(this);
        // Unbinding comes last. It nulls the view fields that the update methods check.
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileUpdated(Capacity userCapacity) {
        // Only the sizes 1, 0 and 8 trigger a refresh, of the status text, display name and
        // profile image respectively. Any other value is ignored.
        switch (userCapacity.size) {
            case 1:
                updateStatusMessage();
                break;
            case 0:
                updateDisplayName();
                break;
            case 8:
                updateProfileImage();
                break;

        }
    }

}
