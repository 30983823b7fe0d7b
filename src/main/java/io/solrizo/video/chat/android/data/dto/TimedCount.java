/*
 * Immutable pairing of a long timestamp with an int count, both fixed at construction.
 */
package io.solrizo.video.chat.android.data.dto;

public class TimedCount {

    public final long timestamp;
    public final int count;

    public TimedCount(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }
}
