/*
 * Holds what the provider card shows: credentials, provider name, call type and avatar URL. The
 * constructor takes credentials first and the avatar URL last. Only callType is public.
 */
package com.solrador.android.patient.flow.visitation.call.view;

import com.solrador.android.patient.model.CallType;

public class CallDetails {
    public CallType callType;
    String avatarUrl;
    String providerName;
    String credentials;

    public CallDetails(String credentials, String providerName, CallType callType, String avatarUrl) {

        this.providerName = providerName;
        this.avatarUrl = avatarUrl;
        this.credentials = credentials;
        this.callType = callType;
    }

    public CallDetails() {
    }
}
