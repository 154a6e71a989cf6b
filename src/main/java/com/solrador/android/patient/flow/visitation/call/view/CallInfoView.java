/*
 * Call information panel that inflates widget_call_info and shows the provider's name. It wires
 * the action view so that a tap reaches CallListener.onCallInfoClicked. For a psychiatrist call,
 * the subtitle and detail views are hidden. On detach, it disposes its subscription if one is set
 * and still active.
 */
package com.solrador.android.patient.flow.visitation.call.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.flow.visitation.call.adapter.CallAdapter;
import com.solrador.android.patient.flow.visitation.call.listener.CallListener;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallType;

public class CallInfoView extends CallBaseView {

    private CallAdapter adapter;
    private TextView nameView;
    private TextView subtitleView;
    private View divider;
    private TextView durationView;
    private View actionView;
    private TextView detailView;

    private io.reactivex.disposables.Disposable subscription;

    private View headerView;
    private View footerView;

    private Call call;

    public CallInfoView(Context context, Call call, CallListener listener) {
        super(context, listener);
        this.call = call;
    }

    @Override
    protected void initView() {

        // When a root is given, inflate attaches the layout to it and returns that root, so the
        // lookups below search the whole hierarchy.
        View rootView = inflate(this.getContext(), R.layout.widget_call_info, (ViewGroup) this.getRootView());

        nameView = (TextView) rootView.findViewById(R.id.visit_name);
        nameView.setText(call.getProviderName());

        subtitleView = (TextView) rootView.findViewById(R.id.subtitle);
        divider = rootView.findViewById(R.id.divider);

        durationView = (TextView) rootView.findViewById(R.id.visit_duration);
        detailView = (TextView) rootView.findViewById(R.id.action_detail);
        actionView = rootView.findViewById(R.id.action);

        footerView = rootView.findViewById(R.id.footer);
        headerView = rootView.findViewById(R.id.header);

        // Only the action view gets a click listener, and it forwards taps to onActionClicked.
        actionView.setOnClickListener(CallInfoClickListener.create(this));

        // Only PSYCHIATRIST calls hide these two views; any other call type keeps them visible.
        if (call.getCallType() == CallType.PSYCHIATRIST) {
            subtitleView.setVisibility(GONE);
            detailView.setVisibility(GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Skips disposal when there is no subscription or it has already been disposed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    public void setAdapter(CallAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Ignores which view was clicked; every click maps to the same callback.
     */
    void onActionClicked(View view) {
        listener.onCallInfoClicked();
    }

}
