/*
 * Stand-in for Answers' ContentViewEvent (com.crashlytics.android.answers, not served here).
 */
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {

    public ContentViewEvent putContentType(String contentType) {
        return putAttribute("contentType", contentType);
    }

    public ContentViewEvent putContentName(String contentName) {
        return putAttribute("contentName", contentName);
    }

    public ContentViewEvent putContentId(String contentId) {
        return putAttribute("contentId", contentId);
    }

    @Override
    public String getType() {
        return "contentView";
    }
}
