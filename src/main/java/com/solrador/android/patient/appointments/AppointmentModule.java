/*
 * Declares how the appointment objects are built for dependency injection: the RpcClient feeds a
 * PublishHolder, and both then feed the AppointmentRepository.
 */
package com.solrador.android.patient.appointments;

import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.appointments.api.PublishHolder;

import dagger.Module;
import dagger.Provides;

@Module
public class AppointmentModule {
    @Provides PublishHolder provideAppointmentApi(RpcClient rpcClient) {
        return new PublishHolder(rpcClient);
    }

    /**
     * Each call makes a new repository with its own empty call cache.
     */
    @Provides public AppointmentRepository provideAppointmentRepository(PublishHolder api, RpcClient rpcClient) {
        return new AppointmentRepository(api,rpcClient);
    }
}
