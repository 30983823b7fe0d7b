package io.solrizo.video.chat.android.util;

import android.os.Build;

/**
 * Helper class to query Android Sdk and its version.
 */
public class AndroidVersion {

    /**
     * @return {@code true} if Android Sdk is API level 23 or lower, {@code false} otherwise.
     */
    public static boolean isMarshmallowOrOlder() {
        // Includes M itself, level 23.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;
    }

    /**
     * @param version SDK level/api number
     * @return {@code true} if Android Sdk is at least given level, {@code false} otherwise.
     */
    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
