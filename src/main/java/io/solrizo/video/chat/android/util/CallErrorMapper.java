package io.solrizo.video.chat.android.util;

import io.solrizo.video.chat.android.R;

public class CallErrorMapper {
    /**
     * Maps a call end code to the string resource describing it.
     */
    public static int getMessageRes(int statusCode) {
        // Only -5 and -3 have their own messages. Every other code, including unknown ones, is
        // reported as a busy line.
        switch (statusCode) {
            case -5:
                return R.string.call_rejected;
            case -3:
                return R.string.no_answer;
            default:
                return R.string.line_is_busy;
        }
    }
}
