/*
 * Builds a WebP thumbnail of a photo file inside an RxJava Observable. createThumbnail defers the
 * work to create, which decodes the photo scaled down toward SIZE and then compresses it into the
 * target file. Nothing runs until subscription, and the caller chooses the thread.
 */
package io.solrizo.video.chat.android.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.solrizo.video.chat.android.util.ImageCompressor;

import java.io.File;
import java.io.IOException;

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
        // fromCallable runs create on the subscribing thread at subscription. A null return is
        // emitted as a null item rather than an empty stream, and the IOExceptions arrive as
        // onError.
        return Observable.fromCallable(() -> create(photo, target));
    }

    static File create(File photo, File target) throws IOException {
        // A file that no longer exists counts as no photo, so a stale path yields null rather than
        // an error.
        if (photo == null || !photo.exists() || target == null) {
            return null;
        }
        // Decoding at a power-of-two fraction keeps a large photo from taking much memory.
        Bitmap bitmap = ImageCompressor.decode(photo, new BitmapFactory.Options(), SIZE);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + photo);
        }
        // A false return from compress becomes an IOException, so subscribers see a failed write
        // as onError.
        if (!ImageCompressor.compress(bitmap, SIZE, Bitmap.CompressFormat.WEBP, 80, target)) {
            throw new IOException("Cannot write " + target);
        }
        return target;
    }
}
