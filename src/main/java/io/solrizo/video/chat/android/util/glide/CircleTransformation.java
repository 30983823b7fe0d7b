/*
 * transform ignores the requested output size and returns a square as wide as the source's shorter
 * side, transparent outside the inscribed circle. circleCrop paints through a BitmapShader shifted
 * so that the square comes from the middle, and obtain supplies the destination, reusing a pooled
 * bitmap when Glide's pool has one. obtain is also used by GaussianBlurTransformation. getId
 * returns a fixed string, so all instances share one cache key.
 */
package io.solrizo.video.chat.android.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the middle square of an image to a circle, for avatars.
 */
public class CircleTransformation extends BitmapTransformation {

    public CircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return circleCrop(pool, source, 0f, 0);
    }

    @Override
    public String getId() {
        return "CircleTransformation";
    }

    /**
     * The circle crop, with a ring of the given width (in pixels) and color drawn along its edge
     * when the width is above 0.
     */
    static Bitmap circleCrop(BitmapPool pool, Bitmap source, float ringWidth, int ringColor) {
        // Example: a 400x300 source gives size 300, so the shader below shifts 50 pixels left and
        // 0 up, taking columns 50 to 349.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = obtain(pool, size, size);
        Canvas canvas = new Canvas(result);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        // FILTER_BITMAP_FLAG smooths the shader's sampling, and ANTI_ALIAS_FLAG softens the
        // circle's edge.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        if (ringWidth > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(ringWidth);
            ring.setColor(ringColor);
            // A stroke is centred on its path, so drawing at the radius minus half the width keeps
            // the whole ring inside the bitmap. For example, size 300 and width 6 draw at radius
            // 147, covering 144 to 150.
            canvas.drawCircle(radius, radius, radius - ringWidth / 2f, ring);
        }
        return result;
    }

    /**
     * A cleared ARGB bitmap, from the pool when it has one of that size.
     */
    static Bitmap obtain(BitmapPool pool, int width, int height) {
        // A pooled bitmap may still hold an earlier image, so it is erased to transparent;
        // createBitmap already returns a transparent one.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }
}
