/*
 * Stand-in for Answers (com.crashlytics.android.answers, not served here). Nothing is sent: each
 * logged event is written to android.util.Log.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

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
        Log.d(TAG, event.toString());
    }
}
