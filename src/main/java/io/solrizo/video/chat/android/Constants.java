/*
 * Holds a fixed true flag and the MainActivity class object for shared lookup.
 */
package io.solrizo.video.chat.android;

import io.solrizo.video.chat.android.ui.main.MainActivity;

public final class Constants {

    public static final Boolean enabled = true;

    public static final Class<MainActivity> mainActivityClass = MainActivity.class;
}
