/*
 * Caches a header view's title TextView, stored as that view's tag for reuse.
 */
package com.solrador.android.patient.flow.visitation.intake;

import android.widget.TextView;

class HeaderHolder {
    TextView titleView;
    final ConditionAdapter adapter;

    HeaderHolder(ConditionAdapter adapter) {
        this.adapter = adapter;
    }
}
