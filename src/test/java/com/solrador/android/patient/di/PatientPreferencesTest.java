package com.solrador.android.patient.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.solrador.android.patient.flow.FlowHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatientPreferencesTest {
    /** Flow state: SIGNUP until a flow starts; the callers' names read and write the one stored flow. */
    @Test public void flowIsStoredUnderOneKey() {
        PatientPreferences prefs = PatientPreferences.create(RuntimeEnvironment.getApplication());
        assertEquals(FlowHelper.Flow.SIGNUP, prefs.getFlow());
        prefs.setIntakeFlow("PSYCH", new ArrayList());
        assertEquals(FlowHelper.Flow.PSYCH, prefs.getCurrentFlow());
        prefs.startFlow(FlowHelper.Flow.LC, new ArrayList());
        assertEquals(FlowHelper.Flow.LC, PatientPreferences.create(RuntimeEnvironment.getApplication()).getFlow());
    }

    /** Push dedupe: a timestamp is new once; the same second or an older one counts as processed. */
    @Test public void notificationTimestampIsProcessedOnce() {
        PatientPreferences prefs = PatientPreferences.create(RuntimeEnvironment.getApplication());
        assertFalse(prefs.markNotificationIfNew(1700000000.2));
        assertTrue(prefs.markNotificationIfNew(1700000000.9));
        assertTrue(prefs.markNotificationIfNew(1699999999));
        assertFalse(prefs.markNotificationFromJson("{\"notification_timestamp\": 1700000001}"));
    }
}
