/*
 * An ArrayDeque whose add evicts from the head until there is room, then appends at the tail.
 */
package io.solrizo.video.chat.android.util;

import java.util.ArrayDeque;

/**
 * A queue that keeps only the most recent items: adding to a full queue drops the oldest one.
 */
public class BoundedQueue<T> extends ArrayDeque<T> {

    private final int capacity;

    public BoundedQueue(int capacity) {
        super(capacity);
        this.capacity = capacity;
    }

    @Override
    public boolean add(T item) {
        // For example, with capacity 3 holding a, b and c, adding d polls a and leaves b, c and d.
        while (size() >= capacity) {
            pollFirst();
        }
        return super.add(item);
    }
}
