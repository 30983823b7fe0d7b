package io.solrizo.video.chat.android.util;

import java.util.regex.Pattern;

/**
 * Display name checks; a find() on either pattern rejects the name.
 */
public class ValidationPatterns {

    /**
     * A name made only of white space.
     */
    public static final Pattern blankName = Pattern.compile("^\\s+$");

    /**
     * Any character that is not a letter, a combining mark, a digit or a space.
     */
    public static final Pattern specialCharacters = Pattern.compile("[^\\p{L}\\p{M}\\p{N} ]");
}
