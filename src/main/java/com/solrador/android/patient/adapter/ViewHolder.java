/*
 * Holds the header TextView found once, so a recycled header view skips the lookup.
 */
package com.solrador.android.patient.adapter;

import android.widget.TextView;

class ViewHolder {
    TextView headerText;
    final VisitHistoryAdapter adapter;

    ViewHolder(VisitHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
