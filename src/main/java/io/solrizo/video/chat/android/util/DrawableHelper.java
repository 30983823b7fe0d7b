/*
 * Resolves drawable resources by name at run time: the name is looked up as a drawable identifier
 * in the app's package, a miss falls back to R.drawable.zz, and the chosen id is loaded with the
 * context's theme.
 */
package io.solrizo.video.chat.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import io.solrizo.video.chat.android.R;

public class DrawableHelper
{

    public static int getDrawableId(Context context, String drawableName)
    {
        // getIdentifier returns 0 when no drawable has this name.
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static int getDrawableIdOrDefault(Context context, String drawableName)
    {
        int drawable = getDrawableId(context, drawableName);
        return (drawable == 0) ? R.drawable.zz : drawable;
    }

    public static Drawable getDrawable(Context context, String drawableName)
    {
        return ResourcesCompat.getDrawable(
                context.getResources(), getDrawableIdOrDefault(context, drawableName), context.getTheme());
    }
}
