/*
 * Provides a recursive delete, a buffered copy that creates the target's parent directories, and
 * resolve, which turns an image Uri into something readable. resolve tries a readable file path
 * first, then the content resolver's DATA column, and finally an InputStream from the resolver.
 * Callers must check whether they got a File, an InputStream or null, and must close a returned
 * stream themselves.
 */
package io.solrizo.video.chat.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the chat photo cache, the session file and picked images.
 */
public class FileUtils {

    /**
     * Deletes a file, or a directory with everything in it. A missing file counts as deleted.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles is null for a plain file, so only directories recurse. Children are emptied
        // before their directory, because a non-empty directory cannot be deleted. Their own
        // results are ignored; a failure there shows up as this call returning false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Copies source over target, creating the target's directory when needed.
     */
    public static void copy(File source, File target) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            // The mkdirs result is not checked; if the directory still does not exist, opening the
            // FileOutputStream below throws.
            dir.mkdirs();
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of stream, and each pass writes just the bytes read, so
            // a short last chunk is copied exactly. Both streams are closed by the try block even
            // when a read or write throws.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * A picked image as a readable File when the Uri names one, else as an InputStream from the
     * resolver; null when it can be opened neither way.
     */
    public static Object resolve(Context context, ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            if (file.canRead()) {
                return file;
            }
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // The path from this column is used only when it can be read directly.
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).canRead()) {
                        return new File(path);
                    }
                }
            } catch (Exception ignored) {
                // Providers without a data column are read as a stream below.
            }
        }
        // Reached for content Uris without a readable path, for file Uris whose file cannot be
        // read, and for any other scheme. Any exception from opening gives null.
        try {
            return resolver.openInputStream(uri);
        } catch (Exception e) {
            return null;
        }
    }
}
