/*
 * Wraps a single PolicyHolder under the field name response.
 */
package com.solrador.android.patient.model.response;

import com.solrador.android.patient.model.PolicyHolder;

public class GetPolicyHolderResponse {
    public PolicyHolder response;
}
