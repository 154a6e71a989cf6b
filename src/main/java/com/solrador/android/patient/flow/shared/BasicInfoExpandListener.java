/*
 * Forwards each click to the given BasicInfoActivity's onExpandClick with the clicked view;
 * instances come only from create, which returns them typed as a plain OnClickListener.
 */
package com.solrador.android.patient.flow.shared;

import android.view.View;
import android.view.View.OnClickListener;

final class BasicInfoExpandListener implements OnClickListener {
	
	private final BasicInfoActivity activity;

	private BasicInfoExpandListener(BasicInfoActivity activity) {
        this.activity = activity;
    }

    public static OnClickListener create(BasicInfoActivity activity) {
        return new BasicInfoExpandListener(activity);
    }

	public void onClick(View v) {
		activity.onExpandClick(v);
	}

}
