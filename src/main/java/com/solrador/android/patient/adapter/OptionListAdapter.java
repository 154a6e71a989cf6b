/*
 * Lists string labels and puts a check mark on the one that matches the filtered language saved in
 * PatientPreferences. The preference is read again for every row, so after it changes, a call to
 * notifyDataSetChanged moves the mark.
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

public class OptionListAdapter extends BaseAdapter {
	
	private final String[] labels;
	private final Context context;
	private final PatientPreferences preferences;
	private final LayoutInflater inflater;
	
	public OptionListAdapter(final Context context, final String[] labels, final PatientPreferences preferences) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.preferences = preferences;
		this.labels = labels;
	}

	@Override
	public int getCount() {
		return this.labels.length;
	}

	@Override
	public Object getItem(final int position) {
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_option_list, parent, false);
		}
		
		((TextView) convertView.findViewById(R.id.label)).setText(this.labels[position]);
		
		final String filteredLanguage = preferences.getFilteredLanguage();
		// Row 0 is checked when no language is saved (null or empty); otherwise the row whose
		// label equals the saved value is checked. For example, with labels [All, French], a saved
		// "French" checks only row 1, and nothing saved checks row 0.
		if ((com.google.api.client.util.Strings.isNullOrEmpty(filteredLanguage) && position == 0) || this.labels[position].equals(filteredLanguage)) {
			// Visibility is set in both branches because a recycled row may still show the check
			// from an earlier position.
			convertView.findViewById(R.id.selectedCheckbox).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.selectedCheckbox).setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
