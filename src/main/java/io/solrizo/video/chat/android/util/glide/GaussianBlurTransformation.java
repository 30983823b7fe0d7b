/*
 * Draws the source into a reduced bitmap, copies its pixels into an int array, runs the kernel
 * along rows and then down columns, swapping two buffers between passes, and writes the result
 * back. Two one-dimensional passes cost 2·(2r+1) weighted reads per pixel instead of (2r+1)².
 * outWidth and outHeight are not applied, so the result stays at the reduced size. getId includes
 * the radius, so different radii get different cache keys.
 */
package io.solrizo.video.chat.android.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Gaussian blur for backgrounds: one horizontal and one vertical pass of the kernel, with the edge
 * pixels repeated, over a copy of a quarter of the source's size (a blurred background needs no
 * detail).
 */
public class GaussianBlurTransformation extends BitmapTransformation {

    /**
     * With SAMPLING 4, the default radius spans 51 reduced pixels, about 204 pixels of the source.
     */
    private static final int DEFAULT_RADIUS = 25;
    private static final int SAMPLING = 4;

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
        // Integer division with a floor of 1, so a 3x1000 source gives 1x250 rather than a zero
        // width, which createBitmap would reject.
        int width = Math.max(1, source.getWidth() / SAMPLING);
        int height = Math.max(1, source.getHeight() / SAMPLING);
        Bitmap result = CircleTransformation.obtain(pool, width, height);
        Canvas canvas = new Canvas(result);
        // Scaling by the exact ratio rather than 1/4 makes the source fill the result even when
        // its size is not a multiple of 4; for example, 1001 wide gives 250 and a ratio of
        // 250/1001.
        canvas.scale(width / (float) source.getWidth(), height / (float) source.getHeight());
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        float[] kernel = kernel(radius);
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        // The first pass treats each of the height rows as a line of width pixels, with neighbours
        // 1 apart and lines width apart, writing into buffer. The second pass walks columns with
        // neighbours width apart and writes back into pixels, which setPixels then reads.
        pass(pixels, buffer, width, height, kernel, 1, width);
        pass(buffer, pixels, height, width, kernel, width, 1);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    @Override
    public String getId() {
        return "GaussianBlurTransformation(radius=" + radius + ")";
    }

    /**
     * Convolves each line of in along one direction into out. step is the distance between
     * neighbours on a line, lineStep the distance between the starts of two lines.
     */
    private static void pass(int[] in, int[] out, int length, int lines, float[] kernel,
                             int step, int lineStep) {
        int radius = kernel.length / 2;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    // For example, with radius 2 at i = 0, the taps k = -2 and k = -1 both read
                    // pixel 0.
                    int j = Math.min(length - 1, Math.max(0, i + k));
                    int color = in[start + j * step];
                    float weight = kernel[k + radius];
                    // >>> keeps alpha non-negative for pixels whose top bit makes the int
                    // negative; the other channels are masked after a signed shift.
                    a += weight * (color >>> 24);
                    r += weight * ((color >> 16) & 0xFF);
                    g += weight * ((color >> 8) & 0xFF);
                    b += weight * (color & 0xFF);
                }
                // The weights sum to about 1, so each rounded channel stays within 0 to 255 and
                // the shifts do not spill into a neighbouring channel.
                out[start + i * step] = (Math.round(a) << 24) | (Math.round(r) << 16)
                        | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }

    /**
     * Gaussian weights over 2 * radius + 1 pixels, with sigma a third of the radius.
     */
    private static float[] kernel(int radius) {
        float[] kernel = new float[2 * radius + 1];
        // sigma is floored at 0.5, so radius 0 does not divide by zero, and radius 1 gets 0.5
        // instead of 0.33. Radius 25 gives sigma 8.33.
        float sigma = Math.max(radius / 3f, 0.5f);
        float sum = 0;
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + radius];
        }
        // Dividing by the sum makes the weights total 1, so a flat area keeps its colour after
        // blurring.
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }
}
