/*
 * Stand-in for Answers (com.crashlytics.android.answers, not served here). Nothing is sent: each
 * logged event is kept in memory (getLoggedEvents) and written to android.util.Log.
 */
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    private final List<AnswersEvent<?>> events = new ArrayList<>();

    /**
     * Always the same instance, even if Fabric.with never ran, whereas the Answers kit is only
     * there once Fabric has started it.
     */
    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    public void logContentView(ContentViewEvent event) {
        log(event);
    }

    public void logSignUp(SignUpEvent event) {
        log(event);
    }

    public void logRating(RatingEvent event) {
        log(event);
    }

    private void log(AnswersEvent<?> event) {
        synchronized (events) {
            events.add(event);
        }
        Log.d(TAG, event.toString());
    }

    /** The events logged so far, oldest first. */
    public List<AnswersEvent<?>> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
