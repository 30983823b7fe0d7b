package io.solrizo.video.chat.android.util.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Gaussian blur for backgrounds; the result is a quarter of the source's size.
 */
public class GaussianBlurTransformation extends BitmapTransformation {

    private static final int DEFAULT_RADIUS = 25;

    private final int radius;

    public GaussianBlurTransformation(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    public GaussianBlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return Blur.blur(pool, source, Blur.gaussianKernel(radius));
    }

    @Override
    public String getId() {
        return "GaussianBlurTransformation(radius=" + radius + ")";
    }
}
