package io.solrizo.video.chat.android.service.message;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

/** Takes in chat messages from the inbox stream and from pushes (skeleton: filled in later). */
public class IncomingMessageHandler {

    public static void onPipeMessage(Context context, byte[] data) {
    }

    public static void onGcmMessage(Context context, RemoteMessage message) {
    }
}
