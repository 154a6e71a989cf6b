/*
 * Checks DateUtils formatting and card expiry at one fixed instant. The default time zone and
 * locale are pinned to UTC and US for each test, so the output does not depend on the machine.
 */
package com.solrador.android.patient.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateUtilsTest {
    private static final int MAR_15_2024_0900_UTC = 1710493200;
    /**
     * Saved in setUp and restored in tearDown, so tests that run later see the machine's own
     * settings.
     */
    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void timeRangeCarriesAmPmOnlyOnTheEnd() {
        // A 9:00 start plus 30 minutes gives "9:00 - 9:30 AM", with AM or PM printed once, on the
        // end.
        assertEquals("9:00 - 9:30 AM", DateUtils.formatTimeRange(MAR_15_2024_0900_UTC, 30));
    }

    @Test
    public void cardStaysValidThroughItsExpiryMonth() {
        // A card that expires in the instant's own month still counts as valid; the month before,
        // or any month of an earlier year, counts as expired.
        assertFalse(DateUtils.isCardExpired(3, 2024, MAR_15_2024_0900_UTC));
        assertTrue(DateUtils.isCardExpired(2, 2024, MAR_15_2024_0900_UTC));
        assertTrue(DateUtils.isCardExpired(12, 2023, MAR_15_2024_0900_UTC));
    }

    @Test
    public void dashedDatePadsMonthAndDay() {
        assertEquals("1990-03-07", DateUtils.formatDashedDate(1990, 3, 7));
    }
}
