/*
 * Checks that TokenCache.getValidToken returns a stored campaign token while its timestamp is
 * three days old and null once it is five days old. The test backdates CAMPAIGN_TIMESTAMP in
 * PreferenceStore directly.
 */
package com.solrador.android.patient.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.solrador.android.patient.di.PatientPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenCacheTest {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the long literal makes the last multiply, and the
     * multiples of DAY below, long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void campaignTokenIsValidForFourDays() {
        Context context = RuntimeEnvironment.getApplication();
        PatientPreferences prefs = PatientPreferences.create(context);
        TokenCache.storeToken("spring", prefs);
        assertEquals("spring", TokenCache.getValidToken(prefs));

        // The stored time is overwritten rather than waited out; this relies on TokenCache reading
        // the token's age from this key.
        PreferenceStore.getInstance(context).putLong("CAMPAIGN_TIMESTAMP", System.currentTimeMillis() - 3 * DAY);
        assertEquals("spring", TokenCache.getValidToken(prefs));
        PreferenceStore.getInstance(context).putLong("CAMPAIGN_TIMESTAMP", System.currentTimeMillis() - 5 * DAY);
        assertNull(TokenCache.getValidToken(prefs));
    }
}
