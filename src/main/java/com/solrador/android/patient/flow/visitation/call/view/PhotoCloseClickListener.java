/*
 * Click listener for the photo's close control; each click calls PhotoView.onCloseClicked, which
 * forwards to CallListener.onCloseClicked.
 */
package com.solrador.android.patient.flow.visitation.call.view;

import android.view.View;

final class PhotoCloseClickListener implements View.OnClickListener {
    private final PhotoView owner;

    private PhotoCloseClickListener(final PhotoView owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(final PhotoView owner) {
        return new PhotoCloseClickListener(owner);
    }


    @Override
    public void onClick(final View toggle) {
        owner.onCloseClicked(toggle);
    }
}
