/*
 * Stand-in for Answers' RatingEvent (com.crashlytics.android.answers, not served here).
 */
package com.crashlytics.android.answers;

public class RatingEvent extends AnswersEvent<RatingEvent> {

    public RatingEvent putContentType(String contentType) {
        return putAttribute("contentType", contentType);
    }

    public RatingEvent putRating(int rating) {
        return putAttribute("rating", rating);
    }

    @Override
    public String getType() {
        return "rating";
    }
}
