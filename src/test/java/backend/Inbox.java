package backend;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload;

/**
 * What the server holds for a user whose pipeline stream is closed, oldest first, as the stream
 * would deliver it once opened.
 */
public final class Inbox {

    private Inbox() {
    }

    public static List<BinaryPayload> drain(Backend backend, long userId) {
        synchronized (backend.store) {
            ArrayDeque<BinaryPayload> held = backend.store.outbox.remove(userId);
            return held == null ? new ArrayList<>() : new ArrayList<>(held);
        }
    }
}
