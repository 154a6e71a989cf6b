/*
 * Declares the single operation that supplies the dependencies of a CallActivity.
 */
package com.solrador.android.patient.flow.visitation.call.di;

import com.solrador.android.patient.flow.visitation.call.CallActivity;

public interface CallActivityInjector {
    void inject(CallActivity video);
}
