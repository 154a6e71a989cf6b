/*
 * Posted by loadEmployerPage with a 2000 ms delay; run flips the delay flag through
 * onLoadStepDone, which fades in the page only if the page has also finished loading.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

/**
 * Ends the minimum loading delay of an {@link EligibilityView}.
 */
final class ShowWebViewRunnable implements Runnable {

    private final EligibilityView view;

    private ShowWebViewRunnable(EligibilityView view) {
        this.view = view;
    }

    public static Runnable create(EligibilityView view) {
        return new ShowWebViewRunnable(view);
    }

    @Override
    public void run() {
        view.onLoadStepDone();
    }
}
