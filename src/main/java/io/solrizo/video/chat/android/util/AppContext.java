/*
 * A static holder filled by init; getContext returns null until init has run.
 */
package io.solrizo.video.chat.android.util;

import android.content.Context;

import io.solrizo.video.chat.android.App;

/**
 * Holds the application context for code that has no Context of its own.
 */
public class AppContext {

    private static Context context;

    /**
     * Called once from App.onCreate, before anything reads the context.
     */
    public static void init(App app) {
        // The application context lives as long as the process, so keeping it in a static field
        // ties nothing to an activity.
        context = app.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
