/*
 * A ranking row showing one user's avatar, rank, rank change, name and score. The constructor
 * prepares the circle transform and the rank text colour. ButterKnife binds the child views in
 * onFinishInflate, and then the score icon is tinted. bind sets every part of the row each time it
 * is called, so calling it again on the same view replaces everything from the earlier call.
 */
package io.solrizo.video.chat.android.ui.main.users;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.category.UserStatus;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.ui.widget.AvatarDrawable;
import io.solrizo.video.chat.android.util.ColorUtils;
import io.solrizo.video.chat.android.util.DrawableHelper;
import io.solrizo.video.chat.android.util.glide.CircleTransformation;

import java.text.NumberFormat;

public class RankingUserItemView extends RelativeLayout {

	/**
	 * Created once per view and reused for every avatar load, which crops the photo to a circle.
	 */
	private final CircleTransformation circleTransformation;
	/**
	 * Contrast colour that ColorUtils picks for the accent colour; it is used as the rank text
	 * colour on the white top-three background.
	 */
	private int accentColor;
	@BindView(R.id.ranking_user_item_crown)
	ImageView crownView;
	@BindView(R.id.ranking_user_item_profile)
	ImageView profileView;
	@BindView(R.id.ranking_user_item_ranking)
	TextView rankingText;
	@BindView(R.id.ranking_user_item_difference)
	TextView differenceText;
	@BindView(R.id.ranking_user_item_user)
	TextView userText;
	@BindView(R.id.ranking_user_item_score)
	TextView scoreText;
	@BindView(R.id.ranking_user_item_call)
	ImageButton callButton;
	@BindView(R.id.ranking_user_item_collect_call)
	ImageButton collectCallButton;

	public RankingUserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circleTransformation = new CircleTransformation(context);
		accentColor = ColorUtils.pickContrastColor(ContextCompat.getColor(context, R.color.accent));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.bind(this);
		// Index 0 is the left compound drawable, so the score layout needs an icon on that side;
		// it is tinted with the theme's primary colour.
		DrawableCompat.setTint(scoreText.getCompoundDrawables()[0], ResourcesCompat.getColor(getResources(), R.color.primary, getContext().getTheme()));
	}

	public void bind(ChatMessages.Track info) {
		final ChatMessages.Info i = info.user;
		final AvatarDrawable avatarDrawable = new AvatarDrawable();
		avatarDrawable.setup(i.phone, i.genre, true);
		// A remote photo is loaded only when an address exists, the status is not in-game and
		// video is enabled. Otherwise the pending Glide request is cleared so a late result from
		// an earlier bind cannot replace the generated avatar.
		if (!TextUtils.isEmpty(i.address) && !UserStatus.isInGame(i.status) && UserStatus.isVideoEnabled(i.status)) {
			// The URL is the CDN base plus the address. The source image is cached on disk, and
			// the generated avatar serves as both the placeholder and the error image.
			Glide.with(getContext()).load("http://cdn.media.example/" + i.address).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(avatarDrawable).error(avatarDrawable).transform(circleTransformation).into(profileView);
		} else {
			Glide.clear(profileView);
			profileView.setImageDrawable(avatarDrawable);
		}
		// info.type holds the rank. Every value up to 3 takes the top styling, and any value other
		// than 1 or 2 in this branch, 0 included, gets the third colour.
		if (info.type <= 3) {
			rankingText.setBackgroundResource(R.drawable.ranking_top_white_background);
			crownView.setVisibility(View.VISIBLE);
			// Gold, silver and bronze crowns for the top three
			if (info.type == 1)
				crownView.setColorFilter(0xFFFFD700);
			else if (info.type == 2)
				crownView.setColorFilter(0xFFC0C0C0);
			else
				crownView.setColorFilter(0xFF8C7853);
			rankingText.setTextColor(accentColor);

		} else {
			crownView.setVisibility(View.GONE);
			rankingText.setBackgroundResource(R.drawable.ranking_normal_window_background);
			rankingText.setTextColor(Color.WHITE);
		}
		rankingText.setText(String.valueOf(info.type));

		TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(userText, DrawableHelper.getDrawableIdOrDefault(getContext(), info.user.contact), 0, 0, 0);
		userText.setText(info.user.phone);

		// Formatted with the default locale's grouping, e.g. 12345 becomes "12,345" in an English
		// locale.
		scoreText.setText(NumberFormat.getInstance().format(info.timestampMs));

		// Checked first, so when locked is set the flags value is ignored; the icons are cleared
		// so no arrow from an earlier bind stays.
		if (info.locked) {
			differenceText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			differenceText.setText("NEW");
			differenceText.setTextColor(getResources().getColor(R.color.md_green_500));
		} else if (info.flags == 0) {
			// Zero change shows "0" with the same-rank icon in grey.
			differenceText.setText(String.valueOf(info.flags));
			differenceText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_rank_same_grey500_12dp), null, null, null);
			differenceText.setTextColor(getResources().getColor(R.color.md_grey_500));
		} else {
			// Only the magnitude is printed and the sign chooses the look: -3 shows "3" with the
			// blue down arrow, +2 shows "2" with the red up arrow.
			differenceText.setText(String.valueOf(Math.abs(info.flags)));
			differenceText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(info.flags < 0 ? R.drawable.ic_rank_down_blue500_12dp : R.drawable.ic_rank_up_red500_12dp), null, null, null);
			differenceText.setTextColor(getResources().getColor(info.flags < 0 ? R.color.md_blue_500 : R.color.md_red_500));
		}
	}
}
