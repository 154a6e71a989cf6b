/*
 * Checks that PhoneNumbers.getPhoneNumber reads the line-1 number set through Robolectric's
 * TelephonyManager shadow. It returns ten digits with a leading "1" or "+1" dropped, and an empty
 * string when no number is set.
 */
package com.solrador.android.patient.misc;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumbersTest {

    private String numberFor(String line1) {
        Context context = RuntimeEnvironment.getApplication();
        // Each call overwrites the number the previous call set, so the four assertions run one
        // after another on the same shadow.
        Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(line1);
        return PhoneNumbers.getPhoneNumber(context);
    }

    @Test
    public void countryCodeIsDroppedAndTenDigitsKept() {
        assertEquals("5551234567", numberFor("15551234567"));
        assertEquals("5551234567", numberFor("5551234567"));
        assertEquals("5551234567", numberFor("+15551234567"));
        assertEquals("", numberFor(null));
    }
}
