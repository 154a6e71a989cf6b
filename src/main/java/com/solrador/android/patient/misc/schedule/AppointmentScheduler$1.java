package com.solrador.android.patient.misc.schedule;

import android.content.Context;

import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.model.GetServiceabilityResponse;

/**
 * Handles the serviceability response. The flags given at construction decide how progress and
 * errors are treated when the result arrives.
 */
class AppointmentScheduler$1 extends ApiCallback {
    final boolean showProgress;
    final ProceedCallback callback;
    final boolean allowRetry;
    final boolean checkLocation;
    final AppointmentScheduler host;

    AppointmentScheduler$1(AppointmentScheduler host, boolean showProgress, ProceedCallback callback, boolean allowRetry, boolean checkLocation) {
        super();
        this.host = host;
        this.showProgress = showProgress;
        this.callback = callback;
        this.allowRetry = allowRetry;
        this.checkLocation = checkLocation;
    }

    @Override
    public void deliverError(Context context, Throwable t) {
        // With no progress shown, the base error handling is skipped and only onError runs, which
        // then does nothing.
        if(this.showProgress) {
            super.deliverError(context, t);
        } else {
            this.onError(t);
        }

    }

    public void handleResponse(GetServiceabilityResponse response) {
        // Progress is hidden before the response is handed on, so the next step starts with the
        // indicator cleared.
        if(this.showProgress) {
            this.host.activity.showProgress(false);
        }

        AppointmentScheduler.access$2500(this.host, response, this.callback, this.showProgress, this.allowRetry, this.checkLocation);
    }

    @Override
    public void onSuccess(Object result) {
        // Any result that is not a GetServiceabilityResponse throws ClassCastException here.
        this.handleResponse((GetServiceabilityResponse)result);
    }

    @Override
    protected void onError(Throwable t) {
        // Only hides the progress indicator; errors are otherwise swallowed here
        if(this.showProgress) {
            this.host.activity.showProgress(false);
        }

    }
}
