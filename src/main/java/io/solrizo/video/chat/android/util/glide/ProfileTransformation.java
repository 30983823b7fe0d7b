/*
 * Passes the source to CircleTransformation.circleCrop with a white ring three density-independent
 * pixels wide, worked out in pixels once when constructed.
 */
package io.solrizo.video.chat.android.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * A caller's photo as a circle with a white ring, to stand out on the blurred background.
 */
public class ProfileTransformation extends BitmapTransformation {

    private final float ringWidth;

    public ProfileTransformation(Context context) {
        super(context);
        // Density 2 gives a 6-pixel ring.
        ringWidth = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return CircleTransformation.circleCrop(pool, source, ringWidth, Color.WHITE);
    }

    @Override
    public String getId() {
        // The ring width in the id keeps bitmaps made at different densities apart in Glide's
        // cache.
        return "ProfileTransformation(ringWidth=" + ringWidth + ")";
    }
}
