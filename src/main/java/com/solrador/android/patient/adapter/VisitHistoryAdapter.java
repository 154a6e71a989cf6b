/*
 * Binds past calls to a sticky-header list, grouping rows under headers by custodial member name
 * and using the patient's own full name when a call has none. Header ids come from that name, so
 * calls with the same name get the same id. A header view keeps its text view in a ViewHolder tag,
 * while an item row looks its views up on each bind.
 */
package com.solrador.android.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.model.Call;
import com.google.api.client.repackaged.com.google.common.base.Strings;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class VisitHistoryAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private PatientPreferences settings;
	/**
	 * Read once from PatientPreferences in the constructor, so a later name change is not seen by
	 * this adapter.
	 */
	private String defaultName;
	private final ArrayList<Call> calls;
	
	public VisitHistoryAdapter(Context con, ArrayList<Call> calls) {
        this.context = con;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.settings = PatientPreferences.create(context);
        this.defaultName = settings.getFullName();
        this.calls = calls;
    }

    @Override
	public long getHeaderId(int position) {
    	// The id is the name's hash code widened to long, so equal names always give equal ids.
    	return getCustodialName(position).hashCode();
    }

    @Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new header view gets a ViewHolder stored as its tag; a recycled one must have been
        // made here, because its tag is cast straight back to ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = this.inflater.inflate(R.layout.appt_history_header, parent, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.visit_history_header);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.headerText.setText(getCustodialName(position));
        return convertView;
    }

    @Override
	public int getCount() {
        return this.calls.size();
    }

    @Override
	public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
	public long getItemId(int position) {
        return (long) position;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.appt_history_listitem, parent, false);
        }
        TextView times = (TextView) convertView.findViewById(R.id.appt_history_time);
        TextView providerName = (TextView) convertView.findViewById(R.id.appt_history_name);
        TextView providerType = (TextView) convertView.findViewById(R.id.appt_history_type);
        Call currentCall = this.calls.get(position);
        // The default branch is listed first but is still taken only when no case matches; the
        // labels are the same ones CallListAdapter shows.
        switch (currentCall.getCallType()) {
            default:
                providerType.setText("Medical Doctor");
                break;
            case PSYCHIATRIST:
            case PSYCH:
                if (!currentCall.isIs_psychiatrist()) {
                    providerType.setText("Psychologist");
                    break;
                }
                providerType.setText("Psychiatrist");
                break;
            case LC:
                providerType.setText("Lactation Consultant");
                break;
        }
        times.setText(DateUtils.formatDayDate(currentCall.getVisitHistoryTime()));
        providerName.setText(currentCall.getProviderName());
        return convertView;
    }
    
    private String getCustodialName(int position) {
    	Call call = calls.get(position);
    	// A null or empty custodial name counts as absent, so either one yields the default name.
    	return Strings.isNullOrEmpty(call.getCustodialMemberName()) ? defaultName : call.getCustodialMemberName();
    }

}
