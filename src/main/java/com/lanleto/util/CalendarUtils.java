package com.lanleto.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Misc calendar and Date-related functions.
 */
public final class CalendarUtils {
    /**
     * Checks to see if a given date resides in a given range, where the range is interpreted by
     * now - backDate &lt; itemDate &lt; now + forwardDate (exclusive). If the dateNoYear flag
     * is set then only the month and day values of the Calendar object are evaluated for this
     * check, using the year of the end of the range.
     * 
     * @param itemDate Input date-time object.
     * @param backDateMeasure Field-constant value ({@link Calendar#MONTH} for example),
     *        set the first side of the range.
     * @param backDate Amount of the backDateMeasure field to go back from now.
     * @param forwardDateMeasure Field-constant value ({@link Calendar#MONTH} for example),
     *        set the second side of the range.
     * @param forwardDate Amount of the forwardDateMeasure field to go forward from now.
     * @param dateNoYear If true, it ignores the year from the given dateTime object.
     * @return True if the date is between the endpoints (exclusive), false otherwise.
     */
    public static boolean isWithinRange(Calendar itemDate, int backDateMeasure, int backDate,
            int forwardDateMeasure, int forwardDate, boolean dateNoYear) {

        boolean withinRange = false;

        // First get the range and do a calendar based range version.
        Calendar rightNow = Calendar.getInstance();
        Calendar futureDate = Calendar.getInstance();
        // Both ends start from the current instant, time of day included, so the range moves with
        // the clock.
        rightNow.add(backDateMeasure, -backDate);
        futureDate.add(forwardDateMeasure, forwardDate);

        if (dateNoYear) {
            // Month and day are placed in the year of the range end, at midnight, or a year
            // earlier when that is past the end. With now Dec 20 and forward 1 month, Jan 5 maps
            // to next Jan 5 and Dec 25 to this Dec 25, and both are in range.
            Calendar itemNoYear = new GregorianCalendar(futureDate.get(Calendar.YEAR),
                    itemDate.get(Calendar.MONTH), itemDate.get(Calendar.DAY_OF_MONTH));
            if (itemNoYear.after(futureDate)) {
                itemNoYear.add(Calendar.YEAR, -1);
            }
            if (itemNoYear.after(rightNow) && itemNoYear.before(futureDate)) {
                withinRange = true;
            }
        } else {
            // after and before are strict, so a date exactly on either end is excluded.
            if (itemDate.after(rightNow) && itemDate.before(futureDate)) {
                withinRange = true;
            }
        }

        return withinRange;
    }


    /* Helper functions. */

    /**
     * Provides consistent padding for single digit numbers such as Calendar.HOUR objects,
     * {@link Calendar#HOUR_OF_DAY}, (returns 01 for 1, 10 for 10, etc.).
     *
     * @param number single or double digit number that needs to be zero padded if less
     *         than 10.
     * @return zero padded string for 0-9, and {@link String#valueOf(int)} return otherwise.
     */
    public static String padTwoDigits(int number) {
        String value;
        // Pads only when the decimal text is one character: 5 gives "05", and -5 stays "-5".
        if (String.valueOf(number).length() == 1) {
            value = String.format("0%d", number);
        } else {
            value = String.valueOf(number);
        }
        return value;
    }
}
