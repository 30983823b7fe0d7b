/*
 * Stand-in for Answers' AnswersEvent (com.crashlytics.android.answers, not served here): an event
 * with its named attributes and the custom attributes the app adds; the setters return the event
 * itself, typed.
 */
package com.crashlytics.android.answers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent> {

    final Map<String, Object> attributes = new LinkedHashMap<>();
    final Map<String, Object> customAttributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    T putAttribute(String key, Object value) {
        attributes.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        // No limit on attribute count or on key and value length is checked here, while Answers
        // drops attributes past its limits.
        customAttributes.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, Number value) {
        customAttributes.put(key, value);
        return (T) this;
    }

    /** The event's type, e.g. "contentView" or the name of a custom event. */
    public abstract String getType();

    /** The attributes set by the event's own setters (contentType, method, rating, ...). */
    public Map<String, Object> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    public Map<String, Object> getCustomAttributes() {
        return Collections.unmodifiableMap(customAttributes);
    }

    @Override
    public String toString() {
        return getType() + attributes + customAttributes;
    }
}
