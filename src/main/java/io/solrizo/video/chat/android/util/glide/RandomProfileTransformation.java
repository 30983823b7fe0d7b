/*
 * Passes the source to CircleTransformation.circleCrop with a white ring one density-independent
 * pixel wide, the thinnest of the profile rings.
 */
package io.solrizo.video.chat.android.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * A random partner as a circle with a thin white ring.
 */
public class RandomProfileTransformation extends BitmapTransformation {

    private final float ringWidth;

    public RandomProfileTransformation(Context context) {
        super(context);
        // The density itself is one dp in pixels: 2 pixels at density 2, 3 at density 3.
        ringWidth = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return CircleTransformation.circleCrop(pool, source, ringWidth, Color.WHITE);
    }

    @Override
    public String getId() {
        // The ring width in the id keeps bitmaps of different densities apart in Glide's cache.
        return "RandomProfileTransformation(ringWidth=" + ringWidth + ")";
    }
}
