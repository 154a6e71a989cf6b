/*
 * To get the CallActivity injector, pass a CallModule to withModule and then call build.
 */
package com.solrador.android.patient.flow.visitation.call.di;

public interface CallComponentBuilder {
    CallComponentBuilder withModule(CallModule module);
    CallActivityInjector build();

}
