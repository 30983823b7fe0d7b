package io.solrizo.video.chat.android.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;

/**
 * Makes the small copy of a profile photo that is uploaded beside it (as WebP).
 */
public class ThumbnailCreator {

    /**
     * The longest side of a thumbnail, in pixels.
     */
    static final int SIZE = 200;

    /**
     * Writes the photo, scaled down to SIZE, into target and emits target. Emits null when there
     * is no photo (none was chosen) or no target; an unreadable photo or a failed write is an
     * error.
     */
    public static Observable<File> createThumbnail(File photo, File target) {
        return Observable.fromCallable(() -> create(photo, target));
    }

    static File create(File photo, File target) throws IOException {
        if (photo == null || !photo.exists() || target == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), options);
        // Decoding at a power-of-two fraction keeps a large photo from taking much memory.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + photo);
        }
        float scale = Math.min(1f, (float) SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        try (OutputStream out = new FileOutputStream(target)) {
            if (!thumbnail.compress(Bitmap.CompressFormat.WEBP, 80, out)) {
                throw new IOException("Cannot write " + target);
            }
        } finally {
            if (thumbnail != bitmap) {
                thumbnail.recycle();
            }
            bitmap.recycle();
        }
        return target;
    }
}
