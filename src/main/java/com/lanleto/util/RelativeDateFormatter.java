package com.lanleto.util;

import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;

/**
 * Helper class to format dates as strings.
 */
public final class RelativeDateFormatter {
    /**
     * Flag for the format function, if this is passed the format returned will
     * always include the time of day as well as the date.
     */
    public static int FORMAT_WITH_TIME = 1;
    /**
     * Flag for the format function, if this is passed the format returned will
     * not include the time of day info, but will still format today, tomorrow
     * and yesterday as the appropriate
     * {@link StringKey#TODAY TODAY}/{@link StringKey#TOMORROW TOMORROW}/
     * {@link StringKey#YESTERDAY YESTERDAY} value.
     */
    public static int FORMAT_SHORT = 2;
    /**
     * Flag for the format function, if this is passed the format returned will
     * contain the time of day when the date field is left empty (aka its today)
     */
    public static int FORMAT_TIME_IF_EMPTY = 3;

    /**
     * Returns a formatted relative date string for the given time in milliseconds,
     * using the given format setting.
     * 
     * @param c Time in milliseconds to format.
     * @param format Format specifier:
     *            {@link #FORMAT_SHORT RelativeDateFormatter.FORMAT_SHORT} -
     *            date only.
     *            {@link #FORMAT_WITH_TIME RelativeDateFormatter.FORMAT_WITH_TIME} -
     *            date + HH:mm time.
     *            {@link #FORMAT_TIME_IF_EMPTY RelativeDateFormatter.FORMAT_TIME_IF_EMPTY} -
     *            HH:mm time when the date part is empty.
     * @return An appropriately formatted / relative date string.
     */
    public static String format(long c, int format) {
        DateTime time = new DateTime(c);
        return formatInternal(time, true, format);
    }

    /**
     * Formats the given absolute time as a short relative date string, without seconds.
     *
     * @param c Absolute time to be used in the manipulating.
     * @return String of the relative date.
     */
    public static String formatRelative(long c) {
        DateTime nowText = new DateTime();
        DateTime nowNumber = new DateTime(c);
        nowNumber = nowNumber.plusYears(nowText.getYear() - nowNumber.getYear());

        if (nowNumber.toLocalDate().isBefore(nowText.toLocalDate()))
            nowNumber = nowNumber.plusYears(1);

        // Seconds are always dropped here. FORMAT_SHORT makes today yield the TODAY string.
        return formatInternal(nowNumber, false, FORMAT_SHORT);
    }

    /**
     * Formats the given time into a relative string based on the current time and
     * taking into consideration the given format.
     * 
     * @param date Input date to format.
     * @param includeSeconds True for seconds, false otherwise.
     * @param format RelativeDateFormatter.FORMAT_XXX flag: one of
     *            FORMAT_SHORT/FORMAT_WITH_TIME/FORMAT_TIME_IF_EMPTY
     * @return the formatted result
     */
    private static String formatInternal(DateTime date, boolean includeSeconds, int format) {
        String result = "";
        // A null date is treated as now, so it formats as today.
        if (date == null) {
            date = new DateTime();
        }

        
        int interval = Days.daysBetween(new DateTime().toLocalDate(), date.toLocalDate()).getDays();

        // Only an interval within one gets a word: 0 is today, negative is yesterday, positive is
        // tomorrow. Anything further gets the full date text.
        if (Math.abs(interval) <= 1) {
            if (interval == 0) {
                // Under FORMAT_TIME_IF_EMPTY, today leaves result empty, so only the time is
                // returned below.
                if (format == FORMAT_WITH_TIME || format == FORMAT_SHORT) {
                    result = StringCache.get(StringKey.TODAY);
                }
            } else if (interval < 0) {
                result = StringCache.get(StringKey.YESTERDAY);
            } else {
                result = StringCache.get(StringKey.TOMORROW);
            }
        } else if (date != null) {
            result = DateTimeFormat.mediumDateTime().print(date);
            if (!includeSeconds) {
                // Uses a medium date with a short time of day when seconds are not
                // wanted.
                result = DateTimeFormat.forStyle("MS").print(date);
            }
        } else {
            result = "";
        }

        // FORMAT_WITH_TIME always appends HH:mm, also after yesterday, tomorrow or a full date.
        if (format == FORMAT_WITH_TIME) {
            result = String.format("%s %s", result, formatTime(date));
        } else if (format == FORMAT_TIME_IF_EMPTY && AppManager.isNullOrEmpty(result)) {
            result = formatTime(date);
        }
        
        return result;
    }

    /**
     * Formats the given time into a relative string based on the current time and
     * taking into consideration the given format.
     * 
     * @param objDate Input time to format.
     * @param format RelativeDateFormatter.FORMAT_XXX flag: one of
     *            FORMAT_SHORT/FORMAT_WITH_TIME/FORMAT_TIME_IF_EMPTY
     * @return the formatted result
     */
    public static CharSequence format(Date objDate, int format) {
        // A null Date gives an empty string, not today.
        if (objDate != null) {
            return format(objDate.getTime(), format);
        } else {
            return "";
        }
    }
    
    /**
     * Formats the given date to return the time of day in (HH:mm) format.
     * 
     * @param date Input date to format.
     * @return A formatted time string, or an empty string if invalid.
     */
    private static String formatTime(DateTime date) {
        return date != null ? DateTimeFormat.forPattern("HH:mm").print(date) : "";
    }
}
