package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.widget.CustomDialog.ActionCallback;

class IncallActivity$4$1 implements ActionCallback {

    final IncallActivity$4 parent;

    IncallActivity$4$1(IncallActivity$4 incallcallback) {
    	parent = incallcallback;
    }

    /**
     * Reopens the photo chooser through the enclosing IncallActivity$4's activity reference.
     */
    public void onAction() {
        parent.activity.showPhotoChooser();
    }
}
