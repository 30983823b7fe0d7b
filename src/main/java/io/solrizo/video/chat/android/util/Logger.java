/*
 * Static forwarders over Timber, where several names are aliases with identical behaviour. debug,
 * logDebug and log all call Timber.d, and error, exception and logError with a Throwable all call
 * Timber.e. The message and args pass through unchanged as a format string and its values, so
 * formatting and output depend on the Timber trees planted elsewhere.
 */
package io.solrizo.video.chat.android.util;

import timber.log.Timber;

/**
 * The app's log calls, handed on to Timber: debug-level calls go to {@link Timber#d}, warnings to
 * {@link Timber#w} and errors to {@link Timber#e}, so the planted tree decides what is kept.
 */
public final class Logger {

    /**
     * Private so the class is used only through its static methods.
     */
    private Logger() {
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void logDebug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void log(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void exception(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void logError(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }
}
