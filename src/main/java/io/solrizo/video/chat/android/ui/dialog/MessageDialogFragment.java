/*
 * Shows a dialog for sending a message to one user, filling the header from the Parcelable user in
 * the arguments and the input from the last saved draft. onCreate opens a Realm and reads the
 * arguments. onCreateView binds the views and subscribes to the UnreadCount row whose item is 1,
 * which keeps credits and the count label current. onDestroyView releases the bindings, the
 * subscription and the Realm. onSend checks credits and the user's restriction before handing the
 * text to MessageSender, and with hideProfile set the region is masked and the avatar is blurred
 * or replaced by an AvatarDrawable.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.category.UserStatus;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.service.message.MessageSender;
import io.solrizo.video.chat.android.ui.fragment.AlertDialogFragment;
import io.solrizo.video.chat.android.ui.store.StoreActivity;
import io.solrizo.video.chat.android.ui.widget.AvatarDrawable;
import io.solrizo.video.chat.android.ui.widget.UserStatusImageView;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.ColorUtils;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.DrawableHelper;
import io.solrizo.video.chat.android.util.ImageLoader;
import io.solrizo.video.chat.android.util.TextViewUtils;
import io.solrizo.video.chat.android.util.glide.GaussianBlurTransformation;
import io.realm.Realm;
import io.realm.RealmObject;

import java.text.NumberFormat;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MessageDialogFragment extends AlertDialogFragment {

    @BindView(R.id.profile_image) UserStatusImageView profileImage;
    @BindView(R.id.info_text) TextView infoText;
    @BindView(R.id.status_message_text) TextView statusMessageText;
    @BindView(R.id.message_text) TextView messageText;
    @BindView(R.id.message_input) EditText messageInput;
    @BindView(R.id.send_button) ImageButton sendButton;
    @BindView(R.id.clear) ImageButton clearButton;

    /**
     * Read from the arguments in onCreate; onViewCreated and onSend dereference it without a null
     * check, so the arguments must carry a user.
     */
    private User user;
    private Unbinder unbinder;
    /**
     * Remaining message count from the Realm stream; it stays 0 until the first loaded result
     * arrives, so a send before then shows the buy prompt.
     */
    private int credits;
    private Subscription subscription;
    /**
     * Set by showForRecord: the header masks the region, fixes the status at 1 and may blur the
     * avatar.
     */
    private boolean hideProfile;
    /**
     * Opened in onCreate, or reopened in onCreateView, and closed in onDestroyView; the async
     * query and its subscription depend on it.
     */
    private Realm realm;

    /**
     * Opens the full-profile variant; showForRecord uses the same "user_dialog" tag.
     */
    public static void show(FragmentManager manager, User user) {
        newInstance(user).show(manager, "user_dialog");
    }

    /**
     * Builds a User from a chat record and opens the dialog with hideProfile set.
     */
    public static void showForRecord(FragmentManager manager, ChatMessages.Info info) {
        newInstance(new User(info), true).show(manager, "user_dialog");
    }

    public static MessageDialogFragment newInstance(Parcelable user) {
        return newInstance(user, false);
    }

    /**
     * Both values go into the arguments bundle, which the framework keeps across recreation;
     * onCreate reads them back from there.
     */
    public static MessageDialogFragment newInstance(Parcelable user, boolean hideProfile) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        args.putBoolean("hide.profile", hideProfile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_dialog_fragment, container, false);
        // The Realm query below needs the realm opened in onCreate, which runs before
        // onCreateView, or opened again here after onDestroyView closed it.
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        unbinder = ButterKnife.bind(this, view);
        // Follow the stored message count and show it next to the input
        subscription = realm.where(UnreadCount.class)
            .equalTo("item", Integer.valueOf(1))
            .findFirstAsync()
            .asObservable()
            .filter(MessageDialogFragment::isValid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::updateMessageCount);
        // Tints the send icon with the primary color, resolved against the current theme and
        // passed through ColorUtils.adjustHsv.
        sendButton.setColorFilter(ColorUtils.adjustHsv(ResourcesCompat.getColor(getResources(),
            R.color.primary, getContext().getTheme())));
        return view;
    }

    /**
     * Filter for the Realm stream, so only objects that are loaded reach updateMessageCount.
     */
    private static Boolean isValid(RealmObject unreadCounts) {
        return unreadCounts.isLoaded();
    }

    /**
     * A loaded row that has since been deleted is invalid, so credits falls back to 0 instead of
     * reading it. The label is skipped while the views are unbound. Example: a count of 1234 shows
     * as "1,234" in an English locale.
     */
    private void updateMessageCount(RealmObject unreadCounts) {
        credits = unreadCounts.isValid() ? ((UnreadCount) unreadCounts).getCount() : 0;
        if (messageText == null) return;
        messageText.setText(NumberFormat.getInstance().format(credits));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This Realm is closed in onDestroyView, not in onDestroy. If the view is recreated
        // without a new onCreate, onCreateView opens a new instance.
        realm = Realm.getDefaultInstance();
        // Arguments take precedence over saved state; if neither is present, user stays null.
        if (getArguments() != null) {
            user = getArguments().getParcelable("user");
            hideProfile = getArguments().getBoolean("hide.profile");
        } else if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable("user");
            hideProfile = savedInstanceState.getBoolean("hide.profile");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Record mode shows the masked region, puts the intro drawable on the left and fixes the
        // status at 1. A blurred remote avatar is loaded only when an avatar path exists and
        // UserStatus.isVideoEnabled accepts the user's weight.
        if (hideProfile) {
            infoText.setText(TextViewUtils.mask(user.getRegion()));
            infoText.setCompoundDrawablesWithIntrinsicBounds(DrawableHelper.getDrawable(getContext(), user.getIntro()), null, null, null);
            ImageLoader.setFormattedText(statusMessageText, user.getTagline());
            profileImage.setUserStatus(1);

            // Local drawable built from region and height; it serves as placeholder, as error
            // image and as the avatar when no remote image is requested.
            final AvatarDrawable avatar = new AvatarDrawable();
            avatar.setup(user.getRegion(), user.getHeight(), true);
            if (!TextUtils.isEmpty(user.getAvatarPath()) && UserStatus.isVideoEnabled(user.getWeight())) {
                // The avatar path is appended to a fixed host prefix; the source is disk-cached
                // and blurred by GaussianBlurTransformation.
                Glide.with(getContext())
                    .load("http://cdn.media.example/" + user.getAvatarPath())
                    .bitmapTransform(new GaussianBlurTransformation(getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(avatar)
                    .error(avatar)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Both callbacks set the drawable themselves and return false, so Glide
                        // still runs its default handling on the target; the null checks cover a
                        // result that arrives after the views were unbound.
                        @Override public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (profileImage != null) {
                                profileImage.setImageDrawable(avatar);
                            }
                            return false;
                        }

                        @Override public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (profileImage != null) {
                                profileImage.setImageDrawable(resource);
                            }
                            return false;
                        }
                    }).into(profileImage);
            } else {
                profileImage.setImageDrawable(avatar);
            }
        } else {
            // Full mode builds the info line from the region plus the city code when present.
            // Example: region "Abc" and city code 2 give " Abc,  2", with a leading space and two
            // spaces after the comma.
            StringBuilder region = new StringBuilder(" ");
            region.append(user.getRegion());
            Integer cityCode = user.getCityCode();
            if (cityCode != null) {
                region.append(",  ").append(cityCode);
            }
            infoText.setText(region.toString());

            // Puts the intro drawable at the start and the gender icon at the end, using relative
            // positions so right-to-left layouts mirror them; 0 leaves top and bottom empty.
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(infoText,
                DrawableHelper.getDrawableIdOrDefault(getContext(), user.getIntro()),
                0, user.getGenderIconRes(), 0);
            ImageLoader.setFormattedText(statusMessageText, user.getTagline());
            // Unlike record mode, the status indicator follows the user's weight.
            profileImage.setUserStatus(user.getWeight());
            ImageLoader.loadAvatar(profileImage, user.getGender(), user.getAvatarPath());
        }
        // Restores the saved draft and puts the cursor after its last character.
        messageInput.setText(AppPreferences.getLastMessage(getContext()));
        messageInput.setSelection(messageInput.getText().length());
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point, so the keyboard opens together with the dialog.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Releases what onCreateView acquired. Once the Realm is closed, isClosed() reports true, so a
     * later onCreateView opens a fresh instance.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (subscription != null) {
            // Unsubscribing before the Realm is closed stops the listener from reaching a closed
            // instance.
            subscription.unsubscribe();
            subscription = null;
        }
        if (realm != null) {
            realm.close();
        }
    }

    @OnClick(R.id.close_button) void onClose() {
        dismiss();
    }

    /**
     * Checks run in order: credits, then the do-not-disturb rule, then empty text. Only non-empty
     * text that passes both earlier checks is sent, and only then does the dialog close.
     */
    @OnClick(R.id.send_button) void onSend() {
        String content = messageInput.getText().toString();

        // No messages left: offer the store instead of sending
        if (credits <= 0) {
            DialogBuilder.create(getContext(), R.drawable.ic_mail_outline_white_36dp)
                .setMessage(R.string.not_enough_message_to_start)
                .setPositiveButton(R.string.buy, this::goToStoreForMessages)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
            return;
        } else if (UserStatus.isNoDisturb(user.getWeight()) && AppPreferences.getPoint(getContext()) < user.getStatus()) {
            DialogBuilder.create(getContext(), R.drawable.ic_heart_white_36dp)
                .setMessage(getString(R.string.chat_restricted, hideProfile ? TextViewUtils.mask(user.getRegion()) : user.getRegion(), user.getStatus()))
                .setPositiveButton(R.string.buy, this::goToStore)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
            return;
        }

        if (content.length() == 0) {
            Snackbar.make(messageInput, R.string.type_a_message, Snackbar.LENGTH_SHORT).show();
        } else {
            // Hands the activity, user and text to MessageSender with the fixed value 1, then
            // closes the dialog.
            MessageSender.send(getActivity(), user, 1, content);
            dismiss();
        }
    }

    /**
     * Each buy prompt dismisses itself before opening StoreActivity.
     */
    private void goToStoreForMessages(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        StoreActivity.start(getContext());
    }

    private void goToStore(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        StoreActivity.start(getContext());
    }

}
