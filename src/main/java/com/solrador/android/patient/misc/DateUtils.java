/*
 * Turns Unix timestamps given as whole seconds into display strings, and checks card expiry
 * against a month and year. Each formatter multiplies by 1000L so the product is computed as a
 * long. It then builds a fresh SimpleDateFormat, which uses the device's default locale and time
 * zone. formatRelativeTime and formatSmartTime choose their wording by how near the time is to
 * now, and the range formatters add a duration in minutes to the start.
 */
package com.solrador.android.patient.misc;

import org.ocpsoft.prettytime.PrettyTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String formatRelativeTime(int time) {
        long millis = time * 1000L;
        // The difference is not taken as an absolute value, so any future time also goes to
        // PrettyTime. Only times more than 604,800,000 ms (seven days) in the past get the
        // absolute format.
        if (System.currentTimeMillis() - millis < (60 * 60 * 24 * 7 * 1000L)) {
            String timeReport = new PrettyTime().format(new Date(millis));
            // Only this exact phrase from PrettyTime is replaced, and any other wording is
            // returned unchanged.
            if (timeReport.equals("moments ago")) {
                timeReport = "Just now";
            }
            return timeReport;
        } else {
            return new SimpleDateFormat("MMM d, yyyy h:mm aa").format(new Date(millis));
        }
    }

    public static String formatIsoDate(int time) {
        long millis = time * 1000L;
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    public static String formatShortDate(int time) {
        long millis = time * 1000L;
        return new SimpleDateFormat("MMM d, yyyy").format(new Date(millis));
    }

    /**
     * Uses the same pattern as formatShortDate, so both give identical output.
     */
    public static String formatMonthDayYear(int time) {
        long millis = time * 1000L;
        return new SimpleDateFormat("MMM d, yyyy").format(new Date(millis));
    }

    public static String formatDayDate(int time) {
        long millis = time * 1000L;
        return new SimpleDateFormat("EEE, MMM d").format(new Date(millis));
    }

    public static boolean isCardExpiredNow(int expirationMonth, int expirationYear) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);

        boolean isExpired = false;
        // Calendar.MONTH is zero-based, so currentMonth + 1 is compared against a 1-12 expiration
        // month. A card stays valid through its whole expiry month: in the fourth month, an
        // expiration month of 4 is not expired but 3 is.
        if (expirationYear < currentYear) {
            isExpired = true;
        } else if (expirationYear == currentYear && expirationMonth < (currentMonth + 1)) {
            isExpired = true;
        }

        return isExpired;
    }

    public static String formatTimeAndMonthDay(int time) {
        long millis = time * 1000L;
        Date date = new Date(millis);
        String prettyTime = new SimpleDateFormat("h:mm aa").format(date);
        SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM d");
        return prettyTime + ", " + monthDayFormat.format(date);
    }

    public static String formatLongDate(int time) {
        long millis = time * 1000L;
        Date date = new Date(millis);
        return new SimpleDateFormat("EEEE, MMM d, yyyy").format(date);
    }

    /**
     * Pads month and day to two digits but not the year, and uses the numbers as given, so the
     * caller must pass 1-based months. For example, year 5, month 3, day 7 gives "5-03-07".
     */
    public static String formatDashedDate(int year, int month, int day) {
        String dateOfBirth = Integer.toString(year) + "-";
        if (month < 10) {
            dateOfBirth += "0";
        }
        dateOfBirth += Integer.toString(month) + "-";
        if (day < 10) {
            dateOfBirth += "0";
        }
        dateOfBirth += Integer.toString(day);
        return dateOfBirth;
    }

    public static String formatDate(int time) {
        long millis = time * 1000L;
        Date date = new Date(millis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        return dateFormat.format(date);
    }

    public static String formatTime(int time) {
        long millis = time * 1000L;
        Date date = new Date(millis);
        // The pattern has no am/pm marker, so the same clock time in the morning and the afternoon
        // prints identically.
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm");
        return timeFormat.format(date);
    }

    public static String formatTimeWithAmPm(int time, int endTime) {
        long millis = time * 1000L;
        Date date = new Date(millis);
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa");
        return timeFormat.format(date);
    }

    public static String formatTimeWithSeconds(int time) {
        long millis = time * 1000L;
        Date date = new Date(millis);
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm:ss aa");
        return timeFormat.format(date);
    }

    public static String formatTimeRange(int start, int duration) {
        Date timeStart = new Date(start * 1000L);
        // duration is in minutes, and 60 * duration converts it to seconds before adding, so
        // duration 30 ends 1800 seconds after start. Only the end carries the am/pm marker, as in
        // "9:30 - 10:00 AM".
        Date timeEnd = new Date((start + (60 * duration)) * 1000L);
        SimpleDateFormat timeFormatStart = new SimpleDateFormat("h:mm");
        SimpleDateFormat timeFormatEnd = new SimpleDateFormat("h:mm aa");
        return timeFormatStart.format(timeStart) + " - " + timeFormatEnd.format(timeEnd);
    }

    public static String formatDateAndTime(int time) {
        long millis = time * 1000L;
        Date date = new Date(millis);
        String prettyTime = new SimpleDateFormat("h:mm aa").format(date);
        SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM d, yyyy");
        return monthDayFormat.format(date) + " " + prettyTime;
    }

    public static String formatTimeRangeWithDate(int start, int duration) {
        Date timeStart = new Date(start * 1000L);
        Date timeEnd = new Date((start + (60 * duration)) * 1000L);
        SimpleDateFormat timeFormatStart = new SimpleDateFormat("h:mm");
        SimpleDateFormat timeFormatEnd = new SimpleDateFormat("h:mm aa");
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d");
        // The newline splits the result into a line with the time range and a second line with
        // "on" and the start's weekday and date.
        return timeFormatStart.format(timeStart) + " and " + timeFormatEnd.format(timeEnd) + "\n on " + dateFormat.format(timeStart);
    }

    public static String formatSmartTime(int start) {
        Date timeStart = new Date(start * 1000L);
        String startTimePrintString = new SimpleDateFormat("h:mm aa").format(timeStart);
        // The start, today and tomorrow are compared by year plus day of year, so tomorrow is
        // still recognised across a change of year.
        Calendar timeStartCal = Calendar.getInstance();
        timeStartCal.setTimeInMillis(start * 1000L);
        Calendar todayCal = Calendar.getInstance();
        Calendar tomorrowCal = Calendar.getInstance();
        tomorrowCal.add(Calendar.DAY_OF_YEAR, 1);
        if (timeStartCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) &&
                timeStartCal.get(Calendar.DAY_OF_YEAR) == todayCal.get(Calendar.DAY_OF_YEAR)) {
            // let startTimePrintString stand, today only the time is shown
        } else if (timeStartCal.get(Calendar.YEAR) == tomorrowCal.get(Calendar.YEAR) &&
                timeStartCal.get(Calendar.DAY_OF_YEAR) == tomorrowCal.get(Calendar.DAY_OF_YEAR)) {
            startTimePrintString = "Tomorrow, " + startTimePrintString;
        } else if (timeStartCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) &&
                timeStartCal.get(Calendar.WEEK_OF_YEAR) == todayCal.get(Calendar.WEEK_OF_YEAR)) {
            // This branch is reached for any other day in the same year and week of year, past or
            // future, and shows the weekday name. Week boundaries follow the default locale's
            // first day of the week.
            startTimePrintString = new SimpleDateFormat("EEEE, h:mm aa").format(timeStart);
        } else {
            // Any other time shows the month and day without the year.
            startTimePrintString = new SimpleDateFormat("MMMM d, h:mm aa").format(timeStart);
        }
        return startTimePrintString;
    }

    public static String formatTimeAndDate(int start) {
        Date timeStart = new Date(start * 1000L);
        String startTimePrintString = new SimpleDateFormat("h:mm aa").format(timeStart);
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d");
        return startTimePrintString + "\n on " + dateFormat.format(timeStart);
    }

    /**
     * Applies the same rule as isCardExpiredNow, but measured at usageTime in seconds instead of
     * the current time.
     */
    public static boolean isCardExpired(int expirationMonth, int expirationYear, int usageTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(usageTime * 1000L);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);

        boolean isExpired = false;
        if (expirationYear < currentYear) {
            isExpired = true;
        } else if (expirationYear == currentYear && expirationMonth < (currentMonth + 1)) {
            isExpired = true;
        }

        return isExpired;
    }

    public static String formatAmPm(int start) {
        Date timeStart = new Date(start * 1000L);
        // Returns only the am/pm marker, for example "PM".
        return new SimpleDateFormat("aa").format(timeStart);
    }

    public static String formatDateTimeRange(int start, int duration) {
        Date timeStart = new Date(start * 1000L);
        // The end time is printed without a date, so a range that passes midnight shows only the
        // start's day.
        Date timeEnd = new Date((start + (60 * duration)) * 1000L);
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d, h:mm");
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa");
        return dateFormat.format(timeStart) + " - " + timeFormat.format(timeEnd);
    }

}
