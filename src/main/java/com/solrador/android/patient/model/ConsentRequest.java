/*
 * Request body carrying one consent answer; only the one-argument constructor sets api_version to
 * 3.
 */
package com.solrador.android.patient.model;

public class ConsentRequest extends BaseRequest {

    private boolean consent;

    public ConsentRequest() {}

    public ConsentRequest(boolean consent) {
        this.consent = consent;
        api_version = 3;
    }
}
