/*
 * Lazily created singleton that maps weekday and month numbers to three-letter English
 * abbreviations held in two SparseArrays, filled once in the constructor.
 */
package com.solrador.android.patient.util;

import android.util.SparseArray;

public class DateNames {
    private static DateNames instance;

    private final SparseArray weekdayNames = new SparseArray();
    private final SparseArray monthNames = new SparseArray();

    private DateNames() {
        populateNames();
    }

    /**
     * The instance is built on the first call and reused afterwards, so the tables are filled only
     * once per process.
     */
    public static DateNames getInstance() {
        if (instance == null) {
            instance = new DateNames();
        }

        return instance;
    }

    private void populateNames() {
        // Weekday names keyed 1 (Sun) to 7 (Sat); key 0 also maps to Mon
        weekdayNames.put(0, "Mon");
        // Keys 1 to 7 follow the numbering java.util.Calendar uses for DAY_OF_WEEK, starting at
        // Sunday.
        weekdayNames.put(1, "Sun");
        weekdayNames.put(2, "Mon");
        weekdayNames.put(3, "Tue");
        weekdayNames.put(4, "Wed");
        weekdayNames.put(5, "Thu");
        weekdayNames.put(6, "Fri");
        weekdayNames.put(7, "Sat");

        // 0-indexed month names
        monthNames.put(0, "Jan");
        monthNames.put(1, "Feb");
        monthNames.put(2, "Mar");
        monthNames.put(3, "Apr");
        monthNames.put(4, "May");
        monthNames.put(5, "Jun");
        monthNames.put(6, "Jul");
        monthNames.put(7, "Aug");
        monthNames.put(8, "Sep");
        monthNames.put(9, "Oct");
        monthNames.put(10, "Nov");
        monthNames.put(11, "Dec");
    }

    /**
     * A key that was never put, such as 8 or -1, makes SparseArray.get return null. The cast is
     * needed because the arrays are raw.
     */
    public String getWeekdayName(int weekday) {
        return (String) weekdayNames.get(weekday);
    }

    public String getMonthName(int month) {
        return (String) monthNames.get(month);
    }
}
