/*
 * View-binding helpers. They load avatars and photos through Glide from a fixed CDN base URL,
 * using gendered or initials-based placeholders, and format text for ratings, counts, relative
 * times and chat titles. Photo URLs are relative paths appended to that base. createTabCustomizer
 * builds a logo drawable that changes with the tab's state.
 */
package io.solrizo.video.chat.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.category.Gender;
import io.solrizo.video.chat.android.ui.widget.AvatarDrawable;
import io.solrizo.video.chat.android.ui.widget.InsetIconDrawable;

import java.util.Date;

public class ImageLoader {

    public static void loadAvatar(ImageView imageView, int gender, String photoUrl)
    {
        // Cached loading is the default; pass false only when the same path may now hold a newer
        // image.
        loadAvatarWithCacheFlag(imageView, gender, photoUrl, true);
    }

    public static void loadAvatarWithCacheFlag(ImageView imageView,
                                               int gender, String photoUrl, boolean useCache) {
        // Null and empty URLs both take the placeholder-only branch below.
        if (!TextUtils.isEmpty(photoUrl)) {
            // Example: "p/1.jpg" becomes "p/1.jpg?t=<millis>", and "p/1.jpg?s=2" becomes
            // "p/1.jpg?s=2&t=<millis>".
            if (!useCache) {
                // The suffix starts with "?" or "&", depending on whether photoUrl already has a
                // query. Glide keys its cache by the full URL, so the changed URL
                // gets a separate cache entry.
                photoUrl += (photoUrl.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis(); // append a timestamp to bypass cache
            }

            // Only the MALE ordinal picks the male placeholder; every other gender value shows the
            // female one.
            int placeholder = gender == Gender.MALE.ordinal() ? R.drawable.empty_profile_male : R.drawable.empty_profile_female;
            Glide.with(imageView.getContext())
                    .load("http://cdn.media.example/" + photoUrl)
                    .placeholder(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE) // original image only
                    .dontAnimate()
                    .into(imageView);
        } else {
            int placeholder = gender == Gender.MALE.ordinal() ? R.drawable.empty_profile_male : R.drawable.empty_profile_female;
            // Loading the placeholder through Glide, not with setImageResource, replaces any
            // request still pending on this view, so a late photo cannot overwrite it.
            Glide.with(imageView.getContext())
                    .load(placeholder)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    public static void loadImageOrPlaceholder(ImageView imageView, String displayName, int userId, String photoUrl, Transformation mask) {
        AvatarDrawable avatar = new AvatarDrawable();
        // The same AvatarDrawable serves as the placeholder while loading and as the fallback if
        // the download fails.
        avatar.setup(displayName, userId, true);
        if (!TextUtils.isEmpty(photoUrl)) {
            Glide.with(imageView.getContext())
                    .load("http://cdn.media.example/" + photoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE) // original image only
                    .placeholder(avatar)
                    .error(avatar)
                    .bitmapTransform(mask)
                    .into(imageView);
        } else {
            // clear cancels any request still bound to the view, so an older photo cannot land on
            // top of the avatar set next.
            Glide.clear(imageView);
            imageView.setImageDrawable(avatar);
        }
    }

    /**
     * Same as loadImageOrPlaceholder, but a null view is ignored. The empty-URL branch clears a
     * pending Glide request first.
     */
    public static void loadImageOrPlaceholderSafe(ImageView imageView, String displayName, int userId,
                                                  String photoUrl, Transformation transformFilter) {
        if (imageView != null) {
            AvatarDrawable avatar = new AvatarDrawable();
            avatar.setup(displayName, userId, true);
            if (!TextUtils.isEmpty(photoUrl)) {
                Glide.with(imageView.getContext())
                        .load("http://cdn.media.example/" + photoUrl)
                        .bitmapTransform(transformFilter)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE) // original image only
                        .placeholder(avatar)
                        .error(avatar)
                        .into(imageView);
            } else {
                Glide.clear(imageView);
                imageView.setImageDrawable(avatar);
            }
        }
    }

    public static String formatChatTitle(Context context, String displayName, String timestamp) {
        // The title is the format string filled with the name and the value AgeFormatter derives
        // from timestamp.
        return context.getString(R.string.chat_title_format, displayName,
                AgeFormatter.weekOfYearFromString(timestamp));
    }

    public static void setGenderIcon(TextView textView, int gender, String text, boolean online) {
        // Only the MALE ordinal picks the male icon; the icon is set as the left compound drawable
        // at its intrinsic size.
        int icon = gender == Gender.MALE.ordinal()
                ? R.drawable.ic_gender_male_white_24dp : R.drawable.ic_gender_female_white_24dp;
        Drawable drawable = ResourcesCompat.getDrawable(textView.getResources(), icon, textView.getContext().getTheme());
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public static void setRating(TextView textView, double rating, long count) {
        // Hidden unless both rating and count are positive, so a rating with no reviews never
        // shows.
        if (rating > 0 && count > 0) {
            textView.setVisibility(View.VISIBLE);
            // Example: 4.56 and 12 give "4.6 (12)". String.format uses the default locale, so the
            // decimal separator can be a comma.
            textView.setText(String.format("%.1f (%d)", rating, count));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void setRateText(TextView textView, int rate) {
        String text = textView.getContext().getString(R.string.rate_format, rate);
        textView.setText(text);
    }

    public static void setFormattedText(TextView textView, String text) {
        textView.setText(ValueFormatter.getStatusMessage(textView.getContext(), text));
    }

    public static void setCountText(TextView textView, int count) {
        if (count > 0) {
            textView.setVisibility(View.VISIBLE);
            // Integer division truncates: 999 stays "999", 1500 shows "1K" and 12345 shows "12K".
            textView.setText(count > 999 ? count / 1000 + "K" : String.valueOf(count));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Format relative time from a date.
     */
    public static void setRelativeTime(TextView timeView, Date date) {
        setRelativeTime(timeView, date.getTime());
    }

    public static void setRelativeTime(TextView timeView, long chatTime) {
        long now = System.currentTimeMillis();
        // A span of zero or less means chatTime is now or in the future, and takes the just_now
        // branch.
        long timespan = now - chatTime;
        if (timespan > 0) {
            // Uses a resolution of one second, with abbreviated units and relative wording.
            CharSequence relativeTimeStr = DateUtils.getRelativeTimeSpanString(chatTime, now, 1 * DateUtils.SECOND_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_ABBREV_RELATIVE);
            timeView.setText(relativeTimeStr);
        } else {
            // prevent confusing display: -2 seconds ago
            timeView.setText(R.string.just_now);
        }
    }

    public static Drawable createTabCustomizer(Context context) {
        int dp = 36;
        // 36dp converted to pixels, passed to InsetIconDrawable as its padding around the logo.
        int padding = (int) DisplayUtils.dpToPx(context, dp);
        StateListDrawable states = new StateListDrawable();
        InsetIconDrawable frontIcon = new InsetIconDrawable(context, padding,
                ContextCompat.getDrawable(context, R.drawable.logo_white).mutate());
        states.addState(new int[]{android.R.attr.state_pressed}, frontIcon);
        states.addState(new int[]{android.R.attr.state_focused}, frontIcon);
        states.addState(new int[]{android.R.attr.state_selected}, frontIcon);
        Drawable faded = ContextCompat.getDrawable(context, R.drawable.logo_white).mutate();
        // 0xB2 is 178 out of 255, about 70 percent opacity.
        faded.setAlpha(0xB2);
        // StateListDrawable uses the first entry that matches, so the wildcard must come last to
        // act as the fallback when the tab is not pressed, focused or selected.
        states.addState(StateSet.WILD_CARD, new InsetIconDrawable(context, padding, faded));
        return states;
    }
}
