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
 * as JPEG into target, and target is returned as the upload body.
 */
public class ImageCompressor {

    static final int MAX_SIZE = 1280;

    /**
     * The photo in a file; its bounds are read into options here. Null when it cannot be decoded.
     */
    public static RequestBody toRequestBody(Context context, File target, BitmapFactory.Options options, File source)
            throws IOException {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        setSampleSize(options);
        return write(BitmapFactory.decodeFile(source.getPath(), options), target);
    }

    /**
     * The photo in a stream, whose bounds options already holds; the stream is closed. Null when
     * it cannot be decoded.
     */
    public static RequestBody toRequestBody(Context context, File target, BitmapFactory.Options options, InputStream source)
            throws IOException {
        setSampleSize(options);
        try {
            return write(BitmapFactory.decodeStream(source, null, options), target);
        } finally {
            source.close();
        }
    }

    /**
     * Decodes at the largest power-of-two fraction that still leaves MAX_SIZE on the longest side.
     */
    private static void setSampleSize(BitmapFactory.Options options) {
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
    }

    private static RequestBody write(Bitmap bitmap, File target) throws IOException {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true) : bitmap;
        try (OutputStream out = new FileOutputStream(target)) {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, 85, out)) {
                return null;
            }
        } finally {
            if (scaled != bitmap) {
                scaled.recycle();
            }
            bitmap.recycle();
        }
        return RequestBody.create(MediaTypes.jpegType, target);
    }
}
