package com.solrador.android.patient.base;

import com.solrador.android.patient.misc.schedule.ProceedCallback;

/**
 * The silent serviceability check after sign-in: SignInActivity opens the next screen itself, so
 * finishing the check does nothing more. Stateless, so one instance serves every caller.
 */
final class SignInProceedCallback implements ProceedCallback {
    private static final SignInProceedCallback instance = new SignInProceedCallback();

    private SignInProceedCallback() {
    }

    public static ProceedCallback getInstance() {
        return instance;
    }

    @Override
    public void onFinished() {
    }
}
