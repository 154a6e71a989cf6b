/*
 * Click listener for the photo's save button; each click calls PhotoView.onSaveClicked, which
 * passes the shown bitmap to the CallListener.
 */
package com.solrador.android.patient.flow.visitation.call.view;

import android.view.View;

final class PhotoSaveClickListener implements View.OnClickListener {
    private final PhotoView owner;

    private PhotoSaveClickListener(final PhotoView owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(final PhotoView owner) {
        return new PhotoSaveClickListener(owner);
    }


    @Override
    public void onClick(final View toggle) {
        owner.onSaveClicked(toggle);
    }
}
