package io.solrizo.video.chat.android.service.message;

/** Marks every chat read (skeleton: filled in later). */
public class ClearUnreadTask {

    public static void clearAllUnread() {
    }
}
