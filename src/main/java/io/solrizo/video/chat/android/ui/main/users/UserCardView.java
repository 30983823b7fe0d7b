/*
 * A card that shows one user's profile image, name, info line and formatted intro. ButterKnife
 * binds the views in onFinishInflate, and bindUser fills them from a User record. It chooses
 * between a remote avatar and a gender-based default image. When the avatar path is empty or the
 * status says video is disabled, it shows the default image. Otherwise it loads the remote image
 * with that default as the placeholder.
 */
package io.solrizo.video.chat.android.ui.main.users;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.category.Gender;
import io.solrizo.video.chat.android.data.model.category.UserStatus;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.ui.widget.UserCardImageView;
import io.solrizo.video.chat.android.util.DrawableHelper;
import io.solrizo.video.chat.android.util.ImageLoader;

import io.solrizo.video.chat.android.util.Logger;

public class UserCardView extends CardView {

	@BindView(R.id.image)
	UserCardImageView profileImage;
	@BindView(R.id.username_text)
	TextView usernameText;
	@BindView(R.id.info_text)
	TextView infoText;
	@BindView(R.id.status_message_text)
	TextView introText;

	public UserCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.bind(this);
	}

	public void bindUser(User user) {
		// The weight value is what the image view receives as the user status.
		profileImage.setUserStatus(user.getWeight());

		usernameText.setText(user.getRegion());
		TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(usernameText, DrawableHelper.getDrawableIdOrDefault(getContext(), user.getIntro()), 0, 0, 0);

		// A null code gives an empty string, not the text "null".
		Integer age = user.getCityCode();
		infoText.setText(age != null ? ("" + age) : "");
		// The gender icon goes in the end slot, after the text.
		TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(infoText, 0, 0, user.getGenderIconRes(), 0);

		ImageLoader.setFormattedText(introText, user.getTagline());

		// Without a usable profile picture, show the default image for the user's gender
		if (TextUtils.isEmpty(user.getAvatarPath()) || !UserStatus.isVideoEnabled(user.getWeight()) && !"standard".equals("admin")) {
			// Clearing first cancels any remote request from an earlier bind, so it cannot later
			// overwrite the default image.
			Glide.clear(profileImage);
			Glide.with(getContext()).load(user.getGender() == Gender.MALE.ordinal() ? R.drawable.empty_profile_male : R.drawable.empty_profile_female).dontAnimate().into(profileImage);
			return;
		}

		Logger.log("displayUrl=%s", user.getAvatarPath());
		// The URL is the CDN base plus the avatar path. Both listener callbacks return false, so
		// Glide still puts the result or its error handling into the view; a failure only adds a
		// printed stack trace. dontAnimate skips the crossfade.
		Glide.with(getContext()).load("http://cdn.media.example/" + user.getAvatarPath()).placeholder(user.getGender() == Gender.MALE.ordinal() ? R.drawable.empty_profile_male : R.drawable.empty_profile_female).listener(new RequestListener<String, GlideDrawable>() {
			@Override
			public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
				e.printStackTrace();
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
				return false;
			}
		}).dontAnimate().into(profileImage);
	}
}
