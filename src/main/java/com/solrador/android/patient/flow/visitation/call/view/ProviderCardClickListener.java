/*
 * Click listener for the whole provider card; each click calls ProviderCardView.onCardClicked,
 * which notifies CallListener.onProviderClicked.
 */
package com.solrador.android.patient.flow.visitation.call.view;

import android.view.View;

final class ProviderCardClickListener implements View.OnClickListener {
    private final ProviderCardView owner;

    private ProviderCardClickListener(final ProviderCardView view) {
        owner = view;
    }

    public static View.OnClickListener create(final ProviderCardView view) {
        return new ProviderCardClickListener(view);
    }

    @Override
    public void onClick(final View click) {
        owner.onCardClicked(click);
    }
}
