/*
 * Serves the four tutorial pages, all built eagerly in the constructor through the activity's
 * createStepFragment(0..3). getItem hands back the prebuilt instance for a position, and getCount
 * follows the array length.
 */
package com.solrador.android.patient.flow.onboarding;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TutorialPagerAdapter extends FragmentPagerAdapter {

    final TutorialActivity activity;
    Fragment[] fragments;

    public TutorialPagerAdapter(TutorialActivity activity, FragmentManager fm) {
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
     * FragmentPagerAdapter calls this only when its fragment manager has no fragment yet for that
     * position.
     */
    @Override public Fragment getItem(int i) {
        return this.fragments[i];
    }

    @Override public int getCount() {
        return this.fragments.length;
    }
}
