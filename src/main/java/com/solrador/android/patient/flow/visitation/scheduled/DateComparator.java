/*
 * Orders Date values by handing each pair to AppointmentCalendarActivity.compareDates; a single
 * stateless instance is shared through getInstance, and the private constructor blocks any other.
 */
package com.solrador.android.patient.flow.visitation.scheduled;

import java.util.Comparator;
import java.util.Date;

final class DateComparator implements Comparator<Date> {

    private static final DateComparator instance = new DateComparator();

    private DateComparator() {
    }

    public static Comparator<Date> getInstance() {
        return instance;
    }

    public int compare(Date date, Date date2) {
        return AppointmentCalendarActivity.compareDates(date, date2);
    }
}
