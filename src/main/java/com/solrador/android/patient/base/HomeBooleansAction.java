/*
 * Runs showBannerIfNotStarted on the HomeActivity with the flag array given at creation; the array
 * is kept by reference, so changes made to it before run are seen.
 */
package com.solrador.android.patient.base;

import io.reactivex.functions.Action;

final class HomeBooleansAction implements Action {
    private final HomeActivity activity;
    private final boolean[] flags;

    private HomeBooleansAction(HomeActivity activity, boolean[] flags) {
        this.activity = activity;
        this.flags = flags;
    }

    public static Action create(HomeActivity activity, boolean[] flags) {
        return new HomeBooleansAction(activity, flags);
    }

    @Override
    public void run() {
        activity.showBannerIfNotStarted(flags);
    }
}
