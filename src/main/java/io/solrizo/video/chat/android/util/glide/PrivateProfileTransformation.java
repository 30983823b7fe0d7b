/*
 * Each transform hands the source to CircleTransformation.circleCrop with a ring two
 * density-independent pixels wide, converted to pixels once in the constructor, and the accent
 * color read from resources.
 */
package io.solrizo.video.chat.android.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import io.solrizo.video.chat.android.R;

/**
 * The partner of a private call as a circle with an accent ring, so the known partner is told
 * apart from a random one.
 */
public class PrivateProfileTransformation extends BitmapTransformation {

    private final float ringWidth;
    private final int ringColor;

    public PrivateProfileTransformation(Context context) {
        super(context);
        // On an xhdpi screen, with density 2, the ring is 4 pixels wide.
        ringWidth = 2 * context.getResources().getDisplayMetrics().density;
        ringColor = ContextCompat.getColor(context, R.color.accent);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return CircleTransformation.circleCrop(pool, source, ringWidth, ringColor);
    }

    @Override
    public String getId() {
        // Width and color both enter the cache id, so a change of density or accent color is never
        // served a cached bitmap made with the old ring.
        return "PrivateProfileTransformation(ringWidth=" + ringWidth + ",ringColor=" + ringColor + ")";
    }
}
