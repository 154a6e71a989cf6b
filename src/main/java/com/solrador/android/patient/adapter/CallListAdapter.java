/*
 * Binds a list of calls to list rows, each showing a provider-type label chosen from the call's
 * type and a time range built from the appointment time and segment length. A row view is inflated
 * only when the list offers none to reuse. Both texts are set again on every bind, so a recycled
 * row never keeps old values.
 */
package com.solrador.android.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.model.Call;

import java.util.List;

public class CallListAdapter extends BaseAdapter {
	
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Raw list whose elements are cast to Call when read, so any other element type throws
	 * ClassCastException in getView.
	 */
	private final List calls;

    public CallListAdapter(Context con, List calls) {
        this.context = con;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.calls = calls;
    }

    public int getCount() {
        return this.calls.size();
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(2130903254, parent, false);
        }
        TextView providerType = (TextView) convertView.findViewById(2131624441);
        TextView times = (TextView) convertView.findViewById(2131624620);
        // PSYCHIATRIST and PSYCH share one branch, where the call's psychiatrist flag picks the
        // label; LC has its own label, and every other type falls to the default.
        switch (((Call) this.calls.get(position)).getCallType()) {
            case PSYCHIATRIST:
            case PSYCH:
                if (!((Call) this.calls.get(position)).isIs_psychiatrist()) {
                    providerType.setText("Psychologist");
                    break;
                }
                providerType.setText("Psychiatrist");
                break;
            case LC:
                providerType.setText("Lactation Consultant");
                break;
            default:
                providerType.setText("Medical Doctor");
                break;
        }
        // The segment length is divided by 60 in integer arithmetic before formatting, so 1800
        // becomes 30 and 90 becomes 1.
        times.setText(DateUtils.formatDateTimeRange(((Call) this.calls.get(position)).getAppointment_time(), ((Call) this.calls.get(position)).getAppointment_segment_length() / 60));
        return convertView;
    }
}
