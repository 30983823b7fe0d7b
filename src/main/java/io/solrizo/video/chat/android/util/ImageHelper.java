/*
 * Starts camera capture, gallery picking and uCrop cropping, and creates the files they write
 * into. capturePhoto returns the file the camera will fill, and the caller must keep it until the
 * result for request code 815 arrives. pickImage uses request code 1583, and uCrop delivers its
 * own result after start. The cropImage overloads all lead into one method with an optional size
 * cap and square ratio.
 */
package io.solrizo.video.chat.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;

import com.yalantis.ucrop.UCrop;

import io.solrizo.video.chat.android.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImageHelper {
    public static File capturePhoto(Activity activity) {
        File photo = null;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // If creation fails, photo stays null, and the next check turns that into a toast
                // and a null return.
                photo = createTempImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            if (photo == null) {
                ToastHelper.showToast(activity, "Failed to create a temp file.");
                return null;
            }
            // The authority string must match a FileProvider declared in the manifest, or
            // getUriForFile throws IllegalArgumentException.
            Uri photoUri = FileProvider.getUriForFile(activity,
                    "io.solrizo.video.chat.android.provider", photo);
            // Grant URI access to every app that can handle the capture intent
            List<ResolveInfo> resolvedIntentActivities = activity.getPackageManager()
                    .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // The camera app writes through this content URI, so each activity that may handle the
            // intent gets read and write access.
            for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                String packageName = resolvedIntentInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, photoUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (photo != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // EXTRA_OUTPUT makes the camera write the full-size image into photo instead of
                // returning a thumbnail.
                activity.startActivityForResult(takePictureIntent, 815);
                return photo;
            }
        }
        // Reached when no activity can handle ACTION_IMAGE_CAPTURE.
        ToastHelper.showToast(activity, "Failed to take a photo");
        return null;
    }

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits results to URIs that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, 1583);
    }

    /**
     * Starts the uCrop screen for the given image.
     *
     * @return always true
     */
    public static boolean cropImage(Activity activity, Uri sourceUri, Uri destUri) {
        int primaryColor = ResourcesCompat.getColor(activity.getResources(),
                R.color.primary, activity.getTheme());
        int darkColor = ResourcesCompat.getColor(activity.getResources(),
                R.color.primaryDark, activity.getTheme());
        return cropImage(activity, sourceUri, destUri,
                primaryColor, darkColor);
    }

    public static boolean cropImage(Activity activity, Uri sourceUri, Uri destUri,
                                    int primaryColor, int darkColor) {
        // Defaults: the result is capped at 500 pixels on each side and forced to a square.
        return cropImage(activity, sourceUri, destUri,
                primaryColor, darkColor, 500, 1);
    }

    public static boolean cropImageNoLimit(Activity activity, Uri sourceUri, Uri destUri,
                                           int primaryColor, int darkColor) {
        // Nulls skip both the size cap and the aspect lock, so the user can crop any shape at any
        // size.
        return cropImage(activity, sourceUri, destUri,
                primaryColor, darkColor, null, null);
    }

    public static boolean cropImage(Activity activity, Uri sourceUri, Uri destUri,
                                    int primaryColor, int darkColor,
                                    Integer resolution, Integer square) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        final int quality = 80;
        // Output is JPEG at quality 80 out of 100.
        options.setCompressionQuality(quality);
        options.setStatusBarColor(darkColor);
        options.setToolbarColor(primaryColor);
        options.setActiveWidgetColor(primaryColor);
        options.setToolbarTitle(activity.getString(R.string.title_edit_photo));
        options.setMaxBitmapSize(4194304);
        UCrop ucrop;
        ucrop = UCrop.of(sourceUri, destUri).withOptions(options);
        // Any non-null value of zero or more caps both width and height; a negative value leaves
        // the size uncapped.
        if (resolution != null && resolution >= 0) {
            ucrop.withMaxResultSize(resolution, resolution);
        }
        // Only a positive square value locks the ratio to 1:1; its size does not matter.
        if (square != null && square > 0) {
            ucrop.withAspectRatio(1.0F, 1.0F);
        }
        ucrop.start(activity);
        return true;
    }

    private static File createTempImageFile() throws IOException {
        File file = null;
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        // createTempFile inserts a unique number between the prefix and the suffix, so two
        // captures in the same second get different files.
        file = File.createTempFile(imageFileName, ".jpg", storageDir);
        return file;
    }

    public static File createThumbnailFile(Context context) {
        try {
            // The name is fixed, so every call returns the same cache file, and a new thumbnail
            // overwrites the previous one.
            File file = new File(context.getCacheDir(), "output.thumb");
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            // On IOException the stack trace is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same rules as createThumbnailFile, using the shared "output.tmp" cache file.
     */
    public static File createImageFile(Context context) {
        try {
            File file = new File(context.getCacheDir(), "output.tmp");
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
