/*
 * Every overload funnels into show(Context, String, int), which makes and shows a Toast at once.
 * Resource ids are resolved with getString first, and overloads without a duration pass
 * LENGTH_SHORT. The showToast methods are aliases of show with the same arguments.
 */
package io.solrizo.video.chat.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts unless a duration is given.
 */
public class ToastHelper {

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int messageRes, int duration) {
        show(context, context.getString(messageRes), duration);
    }

    public static void show(Context context, int messageRes) {
        show(context, messageRes, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, int messageRes) {
        show(context, messageRes);
    }

    public static void showToast(Context context, int messageRes, int duration) {
        show(context, messageRes, duration);
    }
}
