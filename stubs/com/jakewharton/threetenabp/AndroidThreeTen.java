/*
 * Stand-in for ThreeTenABP's AndroidThreeTen, whose own time-zone loader reads APK assets. The
 * threetenbp jar in the build carries its time-zone data and loads it itself, so there is nothing
 * to set up.
 */
package com.jakewharton.threetenabp;

import android.content.Context;

public final class AndroidThreeTen {

    private AndroidThreeTen() {
    }

    public static void init(Context context) {
    }
}
