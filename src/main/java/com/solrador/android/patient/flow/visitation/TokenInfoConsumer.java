/*
 * Forwards each emitted TokenInfo to storeToken on the WaitingActivity given to create. Each
 * activity gets its own instance, because the consumer holds that activity.
 */
package com.solrador.android.patient.flow.visitation;

import com.solrador.android.patient.model.call.TokenInfo;

import io.reactivex.functions.Consumer;

final class TokenInfoConsumer
        implements Consumer {

    private final WaitingActivity activity;

    private TokenInfoConsumer(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object o) {
        activity.storeToken((TokenInfo) o);
    }

    public static Consumer create(WaitingActivity activity) {
        return new TokenInfoConsumer(activity);
    }
}
