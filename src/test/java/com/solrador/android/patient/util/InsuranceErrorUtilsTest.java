/*
 * Checks InsuranceErrorUtils on CallSegment objects that Gson builds from JSON holding only
 * insurance_error_code. E0006 and E0017 count as known and E0007 does not. Matching is
 * case-sensitive, and a missing code is neither known nor E0017.
 */
package com.solrador.android.patient.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.solrador.android.patient.model.CallSegment;
import org.junit.Test;

public class InsuranceErrorUtilsTest {
    private static CallSegment segment(String code) {
        // A null code gives "{}", leaving the field unset, so the absent-code case is tested
        // rather than a code set to some value.
        return new Gson().fromJson(code == null ? "{}" : "{\"insurance_error_code\":\"" + code + "\"}", CallSegment.class);
    }

    @Test
    public void onlyTheListedCodesCountAsKnownInsuranceErrors() {
        assertTrue(InsuranceErrorUtils.hasKnownInsuranceError(segment("E0006")));
        assertTrue(InsuranceErrorUtils.hasKnownInsuranceError(segment("E0017")));
        assertFalse(InsuranceErrorUtils.hasKnownInsuranceError(segment("E0007")));
        assertFalse(InsuranceErrorUtils.hasKnownInsuranceError(segment("e0006")));
        assertFalse(InsuranceErrorUtils.hasKnownInsuranceError(segment(null)));
    }

    @Test
    public void e0017IsTheChildCoverageCode() {
        assertTrue(InsuranceErrorUtils.isErrorE0017(segment("E0017")));
        assertFalse(InsuranceErrorUtils.isErrorE0017(segment("E0016")));
        assertFalse(InsuranceErrorUtils.isErrorE0017(segment(null)));
    }
}
