/*
 * Click listener for the photo's share button; each click calls PhotoView.onShareClicked, which
 * forwards to CallListener.onShareClicked.
 */
package com.solrador.android.patient.flow.visitation.call.view;

import android.view.View;

final class PhotoShareClickListener implements View.OnClickListener {
    private final PhotoView owner;

    private PhotoShareClickListener(final PhotoView owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(final PhotoView owner) {
        return new PhotoShareClickListener(owner);
    }


    @Override
    public void onClick(final View toggle) {
        owner.onShareClicked(toggle);
    }
}
