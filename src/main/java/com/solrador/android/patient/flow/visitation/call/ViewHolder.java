/*
 * Caches a row's label and icon views and is stored as that row's tag.
 */
package com.solrador.android.patient.flow.visitation.call;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
    TextView label;
    ImageView icon;
}
