/*
 * Turns the activity, screen host and optional call segment into the arguments for a new insurance
 * search view, working out an error state once in the constructor. For example, a null segment
 * gives state 1, while a segment whose error code matches the fixed code gives state 2.
 */
package com.solrador.android.patient.flow.profile.insurance;

import android.app.Activity;

import com.solrador.android.patient.base.di.ActivityHolder;
import com.solrador.android.patient.flow.profile.insurance.contract.InsuranceScreenHost;
import com.solrador.android.patient.flow.profile.insurance.screen.InsuranceSearchView;
import com.solrador.android.patient.model.CallSegment;

public class InsurancePresenterModule extends ActivityHolder {
    /**
     * Set only in the constructor to 1, 2 or 3, and passed unchanged to every view made by
     * createPresenter.
     */
    private int errorState;

    private InsuranceScreenHost view;
    private CallSegment segment;

    public InsurancePresenterModule(Activity activity, InsuranceScreenHost view, CallSegment segment) {
        super(activity);
        this.segment = segment;
        // 1: no call segment, 2: insurance error "E0016", 3: any other insurance error
        if (segment == null) {
            errorState = 1;
        } else {
            // The stored error code is compared against the fixed code string, and any other value
            // falls through to state 3.
            if (segment.getInsuranceErrorCode().equals("E0016")) {
                errorState = 2;
            } else {
                errorState = 3;
            }
        }
        this.view = view;
    }

    public InsuranceSearchView createPresenter() {
        // The activity field comes from ActivityHolder, and each call returns a new view sharing
        // the same state, host and segment.
        return new InsuranceSearchView(activity, errorState, view, segment);
    }
}
