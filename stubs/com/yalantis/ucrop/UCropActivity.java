/*
 * Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity, not served here; its cropper
 * is native). There is no crop screen: it crops at once with plain android.graphics work and
 * finishes. The source is decoded (its longer side at most the max bitmap size), its centre is cut to
 * the aspect ratio if one was given, scaled down to fit the max result size, and compressed in the
 * chosen format and quality into the output Uri. Result: RESULT_OK with the output Uri, or
 * UCrop.RESULT_ERROR with the Throwable. The toolbar and widget colours have nothing to colour.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra(UCrop.Options.EXTRA_TOOLBAR_TITLE);
        if (title != null) {
            setTitle(title);
        }
        if (Build.VERSION.SDK_INT >= 21 && intent.hasExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, 0));
        }
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(intent, output);
            // The result carries only the output Uri, unlike uCrop's activity, which also returns
            // the crop's aspect ratio, its width and height and its offset in the source.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception | OutOfMemoryError e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Intent intent, Uri output) throws IOException {
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        if (input == null || output == null) {
            throw new IllegalArgumentException("Both input and output Uri must be given");
        }
        // With no max bitmap size given, this stub decodes the source at full size, unlike uCrop,
        // which works out a limit from the screen.
        Bitmap source = decode(input, intent.getIntExtra(UCrop.Options.EXTRA_MAX_BITMAP_SIZE, 0));

        // The centre part with the asked aspect ratio
        int x = 0, y = 0, width = source.getWidth(), height = source.getHeight();
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if (width > height * ratio) {
                int cropWidth = Math.max(1, Math.round(height * ratio));
                x = (width - cropWidth) / 2;
                width = cropWidth;
            } else {
                int cropHeight = Math.max(1, Math.round(width / ratio));
                y = (height - cropHeight) / 2;
                height = cropHeight;
            }
        }

        // Scaled down (never up) to fit the max result size
        float scale = 1f;
        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        }
        Bitmap cropped = Bitmap.createBitmap(source, x, y, width, height);
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped,
                    Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }

        String formatName = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT);
        Bitmap.CompressFormat format = formatName != null
                ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
        int quality = intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
            if (out == null) throw new FileNotFoundException("Cannot write " + output);
            if (!cropped.compress(format, quality, out)) {
                throw new IOException("Cannot compress the image into " + output);
            }
        }
    }

    /** Decodes uri, halving its size while its longer side is above maxSide (0: any size). */
    private Bitmap decode(Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        if (maxSide > 0) {
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
                options.inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = open(uri)) {
            // The EXIF orientation is not applied in this stub, unlike uCrop, which rotates the
            // decoded image to match it.
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode an image from " + uri);
        }
        return bitmap;
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException("Cannot read " + uri);
        return in;
    }
}
