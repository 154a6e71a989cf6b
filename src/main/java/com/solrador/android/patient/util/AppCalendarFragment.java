package com.solrador.android.patient.util;

import com.solrador.android.patient.adapter.CaldroidCellAdapter;

public class AppCalendarFragment extends com.roomorama.caldroid.CaldroidFragment {
    /**
     * Returns a CaldroidCellAdapter for the given month and year, passing getCaldroidData() and
     * extraData on unchanged.
     */
    @Override
    public com.roomorama.caldroid.CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CaldroidCellAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }
}
