/*
 * Stand-in for Crashlytics (com.crashlytics.android, not served here). Nothing is sent: logged
 * lines and exceptions are kept in memory (getLoggedMessages, getLoggedExceptions) and written to
 * android.util.Log.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    /**
     * Every line is kept for the whole process with no size cap, whereas Crashlytics keeps only a
     * bounded log, of about 64 KB, for the next report.
     */
    private static final List<String> messages = new ArrayList<>();
    private static final List<Throwable> exceptions = new ArrayList<>();

    public static void log(int priority, String tag, String msg) {
        synchronized (messages) {
            messages.add(tag + ": " + msg);
        }
        Log.println(priority, tag != null ? tag : TAG, msg);
    }

    public static void logException(Throwable throwable) {
        synchronized (exceptions) {
            exceptions.add(throwable);
        }
        Log.e(TAG, "Non-fatal exception", throwable);
    }

    /** The lines given to log(), as "tag: message". */
    public static List<String> getLoggedMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static List<Throwable> getLoggedExceptions() {
        synchronized (exceptions) {
            return new ArrayList<>(exceptions);
        }
    }
}
