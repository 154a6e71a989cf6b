/*
 * Holds the activity, call and listener for one call screen and builds the objects that depend on
 * them. The factories in this package call these methods. Each view method returns a new instance
 * on every call. getRepository builds one CallRepository and then keeps returning it.
 */
package com.solrador.android.patient.flow.visitation.call.di;

import android.app.Activity;

import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.base.di.ActivityHolder;
import com.solrador.android.patient.flow.visitation.call.listener.CallListener;
import com.solrador.android.patient.flow.visitation.call.repository.CallRepository;
import com.solrador.android.patient.flow.visitation.call.view.CallDetails;
import com.solrador.android.patient.flow.visitation.call.view.CallInfoView;
import com.solrador.android.patient.flow.visitation.call.view.PhotoView;
import com.solrador.android.patient.flow.visitation.call.view.ProviderCardView;
import com.solrador.android.patient.model.Call;

public class CallModule extends ActivityHolder {
    private Call call;
    private CallRepository repository;
    private CallListener listener;

    public CallModule(Activity activity, Call call, CallListener listener) {
        super(activity);
        this.call = call;
        this.listener = listener;
    }

    /**
     * Creates the repository on the first call only. Later calls return the cached instance, and
     * the client they pass is not used.
     */
    public CallRepository getRepository(RpcClient client) {
        if (repository == null) {
            repository = new CallRepository(client, call);
        }

        return repository;
    }

    public CallInfoView newCallInfoView() {
        return new CallInfoView(activity, call, listener);
    }

    public PhotoView newPhotoView() {
        return new PhotoView(this.activity, listener);
    }

    public ProviderCardView newProviderCardView() {
        // When the call has no provider bio, the credentials become an empty string, and
        // ProviderCardView then shows only the provider name.
        return new ProviderCardView(activity, listener, new CallDetails(call.getProviderBio() == null ? "" : call.getProviderBio().getCredentials(),
                                                                        call.getProviderName(), call.getCallType(), call.getProviderPicUrl()));
    }
}
