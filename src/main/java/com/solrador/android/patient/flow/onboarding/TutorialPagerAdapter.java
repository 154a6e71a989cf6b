package com.solrador.android.patient.flow.onboarding;

import android.support.v4.app.Fragment;
import android.support.v4.app.p;
import android.support.v4.app.s;

/**
 * Serves four step fragments, created once in the constructor in order 0 to 3.
 */
class TutorialPagerAdapter extends s {

    final TutorialActivity activity;
    Fragment[] fragments;

    public TutorialPagerAdapter(TutorialActivity activity, p fm) {
        super(fm);
        this.activity = activity;
        this.fragments = new Fragment[]{
                activity.createStepFragment(0),
                activity.createStepFragment(1),
                activity.createStepFragment(2),
                activity.createStepFragment(3)
        };
    }

    /**
     * i indexes the array directly, so a value outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override public Fragment a(int i) {
        return this.fragments[i];
    }

    @Override public int b() {
        return this.fragments.length;
    }
}
