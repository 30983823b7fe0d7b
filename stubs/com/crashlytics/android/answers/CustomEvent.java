/*
 * Stand-in for Answers' CustomEvent (com.crashlytics.android.answers, not served here): an event
 * named by the app.
 */
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    private final String eventName;

    public CustomEvent(String eventName) {
        // A null name is kept here, unlike Answers' CustomEvent, which throws on null.
        this.eventName = eventName;
    }

    @Override
    public String getType() {
        return eventName;
    }
}
