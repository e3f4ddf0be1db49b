package transport.shata.developers.vara.com.shata.Libraries;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Persian (Jalali) calendar dates for the lists.
 */
public class JalaliCalendar {

    /**
     * The days before each month in a non-leap year; the leap day is added through gy2 below.
     */
    private static final int[] gregorianDaysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /**
     * The date as "yyyy/MM/dd" in the Jalali calendar; "" for a null date (callers pass null when
     * the server's date did not parse).
     */
    public static String getJalaliDate(Date date) {
        if (date == null)
            return "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int gy = calendar.get(Calendar.YEAR);
        int gm = calendar.get(Calendar.MONTH) + 1;
        int gd = calendar.get(Calendar.DAY_OF_MONTH);

        // Days since 1 Farvardin of year 1 (22 March 622), counted through the Gregorian date.
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gd + gregorianDaysBeforeMonth[gm - 1];
        // Each 12053 days advance the year by 33, and each remaining 1461 days by 4.
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        // Within a 4-year block the first year has 366 days, numbered 0 to 365. Day 366 gives one
        // more year and day 0 of it.
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm, jd;
        // The first six months have 31 days (6 × 31 = 186). Day 185 is month 6, day 31; day 186 is
        // month 7, day 1.
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%04d/%02d/%02d", jy, jm, jd);
    }
}
