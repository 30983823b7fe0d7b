/*
 * Helpers that change a TextView in place, plus two that only build text. All drawable setters end
 * in setCompoundDrawablesWithIntrinsicBounds with only the left slot filled, so any top, right or
 * bottom drawable is cleared. The typeface setters either restyle the current family or switch to
 * a named system family. mask and formatText return new text and never touch a view.
 */
package io.solrizo.video.chat.android.util;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Compound drawables, type styles and display text for TextViews.
 */
public class TextViewUtils {

    /**
     * Puts the drawable at the left of the text, at its intrinsic size.
     */
    public static void setLeftDrawable(TextView textView, Drawable drawable) {
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public static void setLeftDrawable(TextView textView, int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public static void setDrawable(TextView textView, Drawable drawable) {
        setLeftDrawable(textView, drawable);
    }

    public static void setDrawable(TextView textView, int drawableRes) {
        setLeftDrawable(textView, drawableRes);
    }

    public static void setIcon(TextView textView, int drawableRes) {
        setLeftDrawable(textView, drawableRes);
    }

    /**
     * Used for the gift rows, whose icon goes at the left of the title.
     */
    public static void setCornerRadius(TextView textView, int drawableRes) {
        setLeftDrawable(textView, drawableRes);
    }

    public static void clearDrawables(TextView textView) {
        // All four compound drawables are cleared, not only the left one that the setters above
        // use.
        textView.setCompoundDrawables(null, null, null, null);
    }

    public static void clearDrawable(TextView textView) {
        clearDrawables(textView);
    }

    public static void setBold(TextView textView) {
        // Typeface.create with the current face keeps its family and changes only the style; a
        // null current face falls back to the default family.
        textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.BOLD));
    }

    public static void setNormal(TextView textView) {
        textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
    }

    /**
     * Condensed type, for two balances side by side.
     */
    public static void setCompact(TextView textView) {
        // This replaces the family as well as the style, so a bold or custom face set earlier is
        // lost.
        textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
    }

    public static void setRegular(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }

    /**
     * Hides a name but its first character, e.g. "Alice" gives "A****".
     */
    public static String mask(String text) {
        // Null and empty text give "" rather than throwing; a one-character name comes back
        // unmasked, so "A" stays "A".
        if (text == null || text.isEmpty()) {
            return "";
        }
        // Sized to the name's length, since the result has exactly one char per input char.
        StringBuilder masked = new StringBuilder(text.length());
        masked.append(text.charAt(0));
        for (int i = 1; i < text.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }

    /**
     * The text in bold.
     */
    public static CharSequence formatText(String text) {
        SpannableString bold = new SpannableString(text);
        // The span runs from 0 to the text's length, so all of it is bold; empty text gives an
        // empty span.
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, bold.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return bold;
    }
}
