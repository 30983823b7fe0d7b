/*
 * Turns birthdays into ages, localized birthday text and ISO week numbers. The String overloads
 * parse with LocalDate.parse and, on any failure including null, return a fixed fallback instead
 * of throwing, while the LocalDate overloads do the actual work.
 */
package io.solrizo.video.chat.android.util;

import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;
import org.threeten.bp.temporal.IsoFields;

/**
 * Ages and dates from birthdays, which the server and the User model keep as ISO dates
 * ("yyyy-MM-dd").
 */
public class AgeFormatter {

    /**
     * Full years from the birthday to today.
     */
    public static int getAge(LocalDate birthday) {
        // Period counts completed years up to today in the system zone, so the day before a
        // birthday still gives the lower age, and a future birthday gives zero or less.
        return Period.between(birthday, LocalDate.now()).getYears();
    }

    public static int calculateAge(LocalDate birthday) {
        return getAge(birthday);
    }

    /**
     * The age for an ISO birthday; a missing or unreadable date gives 0.
     */
    public static int format(String birthday) {
        // Both parse errors and null text end in the catch and give 0, which callers cannot tell
        // apart from an age under one year.
        try {
            return getAge(LocalDate.parse(birthday));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The birthday in the device's long date style, e.g. "March 4, 1995".
     */
    public static String formatBirthday(LocalDate birthday) {
        // FormatStyle.LONG follows the default locale, so the wording and the order of the parts
        // change with the device language.
        return birthday.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG));
    }

    /**
     * Same as formatBirthday(LocalDate) for an ISO date; unreadable text is returned as it is.
     */
    public static String formatBirthday(String birthday) {
        try {
            return formatBirthday(LocalDate.parse(birthday));
        } catch (Exception e) {
            return birthday;
        }
    }

    /**
     * The ISO week of the year of the date at the start of the text; unreadable text gives 0.
     */
    public static int weekOfYearFromString(String timestamp) {
        try {
            // Only the first ten characters are parsed, so a full timestamp with a time part
            // works, while shorter text throws and gives 0. Weeks are week-based, so dates at the
            // turn of the year can fall in week 1 of the next year or in week 52 or 53 of the
            // previous one.
            return LocalDate.parse(timestamp.substring(0, 10)).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        } catch (Exception e) {
            return 0;
        }
    }
}
