/*
 * Shows a profile card for one user in a dialog, with call, message and profile actions and a
 * popup menu for blocking, messaging and reporting. onCreate opens a Realm, reads the user id from
 * the arguments and injects the session. onViewCreated then loads the User from Realm, fills the
 * texts and avatar, hides the call and menu buttons when the user is the signed-in one, and
 * subscribes to live status updates. Block state is kept in Realm as a Medal row keyed by user id:
 * a row means the user is blocked. onDestroyView unsubscribes, closes the Realm and unbinds the
 * views.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.model.category.Gender;
import io.solrizo.video.chat.android.data.model.category.UserStatus;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Medal;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.network.request.UserActivityLoader;
import io.solrizo.video.chat.android.service.ReportIntentService;
import io.solrizo.video.chat.android.ui.fragment.AlertDialogFragment;
import io.solrizo.video.chat.android.ui.call.OutgoingCallActivity;
import io.solrizo.video.chat.android.ui.main.chat.ChatActivity;
import io.solrizo.video.chat.android.ui.main.profile.EditProfileActivity;
import io.solrizo.video.chat.android.ui.main.profile.UserProfileActivity;
import io.solrizo.video.chat.android.ui.widget.UserStatusImageView;
import io.solrizo.video.chat.android.ui.widget.sheet.OptionSheet;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.DrawableHelper;
import io.solrizo.video.chat.android.util.ImageLoader;
import io.solrizo.video.chat.android.util.glide.PixelateTransformation;
import io.realm.Realm;

import permissions.dispatcher.PermissionRequest;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class UserDialogFragment extends AlertDialogFragment
    implements PopupMenu.OnMenuItemClickListener {

    /**
     * Filled by the injection in onCreate; used to tell whether the shown user is the signed-in
     * one.
     */
    @Inject
    SessionManager session;

    @BindView(R.id.profile_image) UserStatusImageView profileImage;
    @BindView(R.id.rate_text) TextView rateText;
    @BindView(R.id.review_text) TextView reviewText;
    @BindView(R.id.bio_text) TextView introText;
    @BindView(R.id.info_text) TextView infoText;
    @BindView(R.id.btn_message) ImageButton moreButton;
    @BindView(R.id.video_call) Button videoCallButton;
    @BindView(R.id.btn_view_profile) Button viewProfileButton;
    @BindView(R.id.collect_call_btn) Button collectCallButton;

    /**
     * This id is used for every Realm lookup, for the status loader and for reports.
     */
    private long userId;

    /**
     * Loaded from Realm in onViewCreated; the view-profile and call actions read it.
     */
    private User user;

    /**
     * Popup menu from the last onMore call; toggleBlock and updateBlockTitle read it, so they only
     * run after the menu has been opened.
     */
    Menu menu;

    private Unbinder unbinder;

    /**
     * Opened in onCreate and closed in onDestroyView; all queries and block writes go through it.
     */
    private Realm realm;
    private UserStatusListener statusListener;
    private Subscription statusSubscription;

    public static UserDialogFragment newInstance(long userId) {
        final UserDialogFragment fragment = new UserDialogFragment();
        final Bundle args = new Bundle();
        args.putLong("user", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.user_dialog_fragment, container, false);
        // Binding here, before onViewCreated runs, makes the view fields usable there.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must happen before onViewCreated, which queries this Realm.
        realm = Realm.getDefaultInstance();
        if (getArguments() != null) {
            userId = getArguments().getLong("user");
        } else if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("user");
        }
        // The injection fills session, which onViewCreated reads straight away.
        App.get(getContext()).getAppComponent().inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects a User row with this id to be stored in Realm already.
        user = realm.where(User.class).equalTo("id", userId).findFirst();

        // For the signed-in user only the view-profile button stays, relabelled to point at their
        // own profile.
        if (session.getUserId() == user.getUserId()) {
            collectCallButton.setVisibility(View.GONE);
            videoCallButton.setVisibility(View.GONE);
            viewProfileButton.setText(R.string.view_my_profile);
            viewProfileButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        }

        // Example: region "EU" with city code 12 gives " EU,  12"; without a city code the text is
        // just " EU".
        StringBuilder info = new StringBuilder(" ");
        info.append(user.getRegion());
        Integer cityCode = user.getCityCode();
        if (cityCode != null) {
            info.append(",  ");
            info.append(cityCode);
        }
        infoText.setText(info.toString());
        // The start drawable comes from the intro value with a fallback, and the end drawable from
        // the gender icon; 0 leaves top and bottom empty.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(infoText,
            DrawableHelper.getDrawableIdOrDefault(getContext(), user.getIntro()),
            0,
            user.getGenderIconRes(),
            0);

        ImageLoader.setFormattedText(introText, user.getTagline());

        profileImage.setUserStatus(user.getWeight());

        ImageLoader.setRating(reviewText, user.getBalance(), user.getLastLogin());
        ImageLoader.setRateText(rateText, user.getStatus());

        // A remote avatar is loaded only when a path exists and the status allows video; otherwise
        // a gender placeholder is shown.
        if (!TextUtils.isEmpty(user.getAvatarPath()) && (UserStatus.isVideoEnabled(user.getWeight())
            || "videochat".equals("admin"))) {

            DrawableRequestBuilder<String> requestBuilder = Glide.with(getContext())
                .load("http://cdn.videochat.example/" + user.getAvatarPath())
                .placeholder(user.getGender() != Gender.MALE.ordinal()
                    ? R.drawable.empty_profile_female
                    : R.drawable.empty_profile_male)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate();
            // Users who are in a game get their avatar pixelated with a factor of 16.
            if (UserStatus.isInGame(user.getWeight())) {
                requestBuilder.bitmapTransform(new Transformation[]{new PixelateTransformation(getContext(), 16)});
            }
            requestBuilder.into(profileImage);
        } else {
            // Clearing first cancels any earlier request on this view before the placeholder is
            // loaded.
            Glide.clear(profileImage);
            Glide.with(getContext())
                .load(Integer.valueOf(user.getGender() != Gender.MALE.ordinal()
                    ? R.drawable.empty_profile_female
                    : R.drawable.empty_profile_male))
                .dontAnimate()
                .into(profileImage);
        }

        // Results arrive on the main thread because updateUserStatus touches views; the
        // subscription is stored so onDestroyView can cancel it.
        statusSubscription = UserActivityLoader.loadCount(userId).observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::updateUserStatus, UserDialogFragment::logStatusError);
    }

    private static void logStatusError(Throwable error) {
        Timber.d(error, "Failed to get a userStatus");
    }

    /**
     * Acts only when the status differs from the one shown, telling the listener before
     * repainting; the null check skips results that arrive after unbind.
     */
    private void updateUserStatus(int status) {
        if (profileImage != null && profileImage.getUserStatus() != status) {
            if (statusListener != null) {
                statusListener.onUserStatusChange(status);
            }
            profileImage.setUserStatus(status);
            profileImage.invalidate();
        }
    }

    @OnClick(R.id.btn_message)
    void onMore(View button) {
        PopupMenu popupMenu = new PopupMenu(getContext(), button, Gravity.RIGHT);
        popupMenu.getMenuInflater().inflate(R.menu.profile, popupMenu.getMenu());
        menu = popupMenu.getMenu(); // used by updateBlockTitle
        refreshMenu();
        // No Medal row for this id means the user is not blocked, so the item reads as block.
        boolean unblocked = realm.where(Medal.class).equalTo("id", userId).findFirst() == null;
        updateBlockTitle(unblocked);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (statusSubscription != null) {
            statusSubscription.unsubscribe();
            statusSubscription = null;
        }
        if (realm != null) {
            realm.close();
        }
        unbinder.unbind();
    }

    public void setStatusListener(UserStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @OnClick(R.id.btn_close)
    void onClose() {
        dismiss();
    }

    /**
     * Every branch returns true, so any item click counts as handled.
     */
    @Override public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.block) {
            toggleBlock();
            return true;
        }
        if (item.getItemId() == R.id.send_message) {
            // An existing chat with this peer and status 1 is opened directly; otherwise the
            // dialog closes and a message dialog for the user opens.
            final Chat chat = realm.where(Chat.class)
                .equalTo("peer.id", userId)
                .equalTo("status", 1).findFirst();
            if (chat != null) {
                ChatActivity.startChat(getContext(), chat.getChatId());
                return true;
            }
            if (user != null) {
                dismiss();
                MessageDialogFragment.show(getFragmentManager(), user);
                return true;
            }
            return true;
        }
        if (item.getItemId() == R.id.report) {
            final OptionSheet optionSheet = new OptionSheet(getContext(), R.string.report_this_user,
                    R.array.report_options,
                    R.drawable.ic_account_alert_grey600_24dp,
                    R.drawable.ic_emoticon_sad_grey600_24dp,
                    R.drawable.ic_eye_off_grey600_24dp);
            // The chosen option's index is sent with the user id to the report service.
            optionSheet.setListener(this::reportUser);
            optionSheet.show();
            return true;
        }
        return true;
    }

    private void reportUser(int item) {
        ReportIntentService.reportUser(getContext(), userId, item);
    }

    @OnClick(R.id.btn_view_profile)
    void onViewProfileClick() {
        // Dismisses first, then opens the profile editor for the signed-in user or the public
        // profile for anyone else.
        dismiss();
        if (session.getUserId() == user.getUserId()) {
            EditProfileActivity.start(getContext());
        } else {
            UserProfileActivity.start(getActivity(), user);
        }
    }

    @OnClick(R.id.video_call)
    void onVideCallClick() {
        // Starting the call is left to the permission helper.
        UserDialogPermissions.requestVideoCallPermissions(this);
    }

    @OnClick(R.id.collect_call_btn)
    void onCollectCallClick() {
        UserDialogPermissions.requestCollectCallPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the helper so it can go on with the pending call request.
        UserDialogPermissions
                .onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void updateBlockTitle(boolean unblocked) {
        MenuItem blockItem = menu.findItem(R.id.block);
        blockItem.setTitle(unblocked ? R.string.menu_block : R.string.menu_unblock);
    }

    private void refreshMenu() {
        if (menu == null) {
            return;
        }
    }

    private void toggleBlock() {
        // Whether a Medal row exists decides which way the toggle goes.
        final Medal medal = realm.where(Medal.class).equalTo("id", userId).findFirst();

        updateBlockTitle(medal == null);

        MenuItem blockItem = menu.findItem(R.id.block);
        // The title left on the item names the next action: after unblocking it reads block, after
        // blocking it reads unblock.
        blockItem.setTitle(medal != null ? R.string.menu_block : R.string.menu_unblock);

        // Realm writes must run inside a transaction, so both branches use executeTransaction.
        if (medal != null) {
            realm.executeTransaction(transactionRealm -> removeBlockEntry(medal, transactionRealm));
        } else {
            realm.executeTransaction(this::blockUser);
        }
    }

    private static void removeBlockEntry(Medal medal, Realm transactionRealm) {
        medal.deleteFromRealm();
    }

    private void blockUser(Realm transactionRealm) {
        User user = this.user;
        if (user != null) {
            // Stores the user's region, avatar path and height with the id; the update mode
            // replaces any row already stored under that id.
            realm.copyToRealmOrUpdate(new Medal(userId, user.getRegion(), this.user.getAvatarPath(), this.user.getHeight()));
        }
    }

    /**
     * Dismisses only if the call activity reports that it started; dismissAllowingStateLoss lets
     * this run after state is saved, and any exception from it is ignored.
     */
    void dismissAfterVideoCall() {
        if (OutgoingCallActivity.startCall(getContext(), user)) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Same pattern as the video call, for a collect call.
     */
    void dismissAfterCollectCall() {
        if (OutgoingCallActivity.startCollectCall(getContext(), user)) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception ignored) {

            }
        }
    }

    void showCallPermissionRationale(PermissionRequest permissionRequest) {
        // Skipped when the activity is gone or finishing; continue lets the permission request go
        // ahead, and not now cancels it.
        if (getActivity() != null && !getActivity().isFinishing()) {
            DialogBuilder.create(getContext(),
                    R.drawable.ic_photo_camera_white_36dp, R.drawable.ic_mic_white_36dp)
                    .setMessage(R.string.permission_video_call)
                    .setPositiveButton(R.string.btn_continue, (di, which) -> permissionRequest.proceed())
                    .setNegativeButton(R.string.btn_not_now, (di, which) -> permissionRequest.cancel())
                    .show();
        }
    }

    void showCallPermissionNotice() {
        // Joins the video call permission text and the never-show text with a space between them.
        DialogBuilder.createPermissionDialog(getContext(),
                R.drawable.ic_photo_camera_white_36dp, R.drawable.ic_mic_white_36dp)
                .setMessage(getString(R.string.permission_video_call) + " "
                        + getString(R.string.permission_video_call_never_show))
                .show();
    }

    /**
     * Notified from updateUserStatus with each new status that differs from the one shown.
     */
    public interface UserStatusListener {
        void onUserStatusChange(int status);
    }
}
