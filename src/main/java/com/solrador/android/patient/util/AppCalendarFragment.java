package com.solrador.android.patient.util;

import com.solrador.android.patient.adapter.CaldroidCellAdapter;

public class AppCalendarFragment extends com.roomorama.caldroid.a_2 {
    /**
     * Returns a CaldroidCellAdapter for the given month and year, passing c() and B on unchanged.
     */
    @Override
    public com.roomorama.caldroid.b_2 a(int month, int year) {
        return new CaldroidCellAdapter(getActivity(), month, year, c(), B);
    }
}
