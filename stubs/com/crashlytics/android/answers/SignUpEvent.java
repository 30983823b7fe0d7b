/*
 * Stand-in for Answers' SignUpEvent (com.crashlytics.android.answers, not served here).
 */
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent<SignUpEvent> {

    public SignUpEvent putMethod(String method) {
        return putAttribute("method", method);
    }

    public SignUpEvent putSuccess(boolean success) {
        return putAttribute("success", success);
    }

    @Override
    public String getType() {
        return "signUp";
    }
}
