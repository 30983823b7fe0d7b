/*
 * Glide calls transform with each decoded bitmap. The bitmap is shrunk by pixelSize in each
 * direction with filtering, so each block's colors blend into one pixel. It is then stretched back
 * to the source's own size onto a bitmap taken through CircleTransformation.obtain from Glide's
 * pool. The requested outWidth and outHeight are not used, so the result always has the source's
 * dimensions.
 */
package io.solrizo.video.chat.android.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Turns an image into blocks of pixelSize by pixelSize pixels of one color each.
 */
public class PixelateTransformation extends BitmapTransformation {

    private final int pixelSize;

    public PixelateTransformation(Context context, int pixelSize) {
        super(context);
        this.pixelSize = pixelSize;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // pixelSize must not be zero, because the integer division throws. A 200 by 150 source
        // with pixelSize 10 becomes 20 by 15. A pixelSize larger than a side is held at one pixel,
        // so 300 gives a 1 by 1 bitmap and a single color.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / pixelSize),
                Math.max(1, height / pixelSize), true);
        Bitmap result = CircleTransformation.obtain(pool, width, height);
        // Scaling back up without filtering keeps the blocks sharp.
        new Canvas(result).drawBitmap(small, null, new Rect(0, 0, width, height), new Paint());
        // With pixelSize 1 the scaled size equals the source's, and createScaledBitmap may then
        // hand back the source itself, which Glide still owns and which must not be recycled.
        if (small != source) {
            small.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // Glide keys its cache by this id, so each pixelSize is cached apart.
        return "PixelateTransformation(pixelSize=" + pixelSize + ")";
    }
}
