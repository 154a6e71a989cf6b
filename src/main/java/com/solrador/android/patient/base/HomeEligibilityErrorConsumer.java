package com.solrador.android.patient.base;

import io.reactivex.functions.Consumer;

/**
 * Stateless shared instance. Errors are ignored, as in HomeActivity.
 */
final class HomeEligibilityErrorConsumer implements Consumer {
    private static final HomeEligibilityErrorConsumer instance = new HomeEligibilityErrorConsumer();

    private HomeEligibilityErrorConsumer() {}

    public static Consumer create() {
        return instance;
    }

    @Override
    public void accept(final Object p) {
        // HomeActivity ignores errors of the eligibility refresh.
    }
}
