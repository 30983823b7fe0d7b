/*
 * Both toRequestBody forms set inSampleSize from the bounds held in options, decode a subsampled
 * bitmap, and hand it to write. write scales it exactly with compress and wraps the JPEG target
 * file as an OkHttp RequestBody. The options object carries state between steps: outWidth and
 * outHeight must be filled before setSampleSize runs, and inJustDecodeBounds is left false
 * afterwards.
 */
package io.solrizo.video.chat.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.okhttp.RequestBody;

import io.solrizo.video.chat.android.data.MediaTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares a photo for upload: it is scaled down to at most MAX_SIZE on its longest side, written
 * as JPEG into target, and target is returned as the upload body. decode and compress also make
 * the profile photo's thumbnail (ThumbnailCreator).
 */
public class ImageCompressor {

    /**
     * The longest side, in pixels, that an uploaded photo may have.
     */
    static final int MAX_SIZE = 1280;

    /**
     * The photo in a file; its bounds are read into options here. Null when it cannot be decoded.
     */
    public static RequestBody toRequestBody(Context context, File target, BitmapFactory.Options options, File source)
            throws IOException {
        return write(decode(source, options, MAX_SIZE), target);
    }

    /**
     * The photo in a stream, whose bounds options already holds; the stream is closed. Null when
     * it cannot be decoded.
     */
    public static RequestBody toRequestBody(Context context, File target, BitmapFactory.Options options, InputStream source)
            throws IOException {
        // If outWidth and outHeight are still 0, the loop never doubles and the stream is decoded
        // at full size.
        setSampleSize(options, MAX_SIZE);
        try {
            return write(BitmapFactory.decodeStream(source, null, options), target);
        } finally {
            // The stream is closed in finally, so it is released even when decoding or writing
            // throws.
            source.close();
        }
    }

    /**
     * The image in a file, decoded at the largest power-of-two fraction that still leaves maxSide
     * on its longest side (its bounds are read into options first); null when it cannot be
     * decoded.
     */
    public static Bitmap decode(File source, BitmapFactory.Options options, int maxSide) {
        // The first decode only fills outWidth and outHeight and returns no bitmap; the second
        // decodes pixels with the sample size chosen from them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        setSampleSize(options, maxSide);
        return BitmapFactory.decodeFile(source.getPath(), options);
    }

    private static void setSampleSize(BitmapFactory.Options options, int maxSide) {
        options.inSampleSize = 1;
        // The sample size doubles only while one more halving still leaves the longest side at
        // least maxSide, so a larger source is never decoded below maxSide. Example: a 5000-pixel
        // side with maxSide 1280 gives 5000/2 = 2500 ≥ 1280, so the size becomes 2; then 5000/4 =
        // 1250 < 1280 stops it. The decode is 2500 wide, and compress later scales it to 1280.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        // Reset so that the next decode with these options returns pixels.
        options.inJustDecodeBounds = false;
    }

    /**
     * Writes bitmap, scaled down to at most maxSide on its longest side, into target; false when
     * it cannot be compressed. The bitmap is recycled.
     */
    public static boolean compress(Bitmap bitmap, int maxSide, Bitmap.CompressFormat format, int quality, File target)
            throws IOException {
        // scale is capped at 1, so smaller images are never enlarged. Example: 2500x1875 with
        // maxSide 1280 gives 0.512, which produces 1280x960.
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Each side is kept at least 1 pixel, so a very thin image does not round to 0.
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true) : bitmap;
        try (OutputStream out = new FileOutputStream(target)) {
            return scaled.compress(format, quality, out);
        } finally {
            // When no scaling was needed, scaled is the same bitmap, so it is recycled once,
            // through bitmap below. Callers must not use bitmap after this returns or throws.
            if (scaled != bitmap) {
                scaled.recycle();
            }
            bitmap.recycle();
        }
    }

    private static RequestBody write(Bitmap bitmap, File target) throws IOException {
        // A failed decode and a failed compress both give null.
        if (bitmap == null || !compress(bitmap, MAX_SIZE, Bitmap.CompressFormat.JPEG, 85, target)) {
            return null;
        }
        return RequestBody.create(MediaTypes.jpegType, target);
    }
}
