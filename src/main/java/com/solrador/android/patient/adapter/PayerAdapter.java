/*
 * Backs a searchable list of insurance payers. The visible array starts empty and is replaced by
 * PayerFilter with the payers whose names contain the typed text, ignoring case. A non-empty
 * result gets one extra trailing row that uses the no-match layout. Mixpanel events are tracked
 * when the adapter is created and the first time a search finds nothing.
 */
package com.solrador.android.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.model.Payer;

import java.util.ArrayList;
import java.util.List;

public class PayerAdapter extends BaseAdapter implements Filterable {
	private PayerFilter filter;

	public Payer[] payers;
	Payer[] allPayers;
	
	com.mixpanel.android.mpmetrics.MixpanelAPI analytics;
	
	boolean notFoundReported;

	private LayoutInflater inflater;

	public PayerAdapter(Payer[] payers, com.mixpanel.android.mpmetrics.MixpanelAPI analytics, Context context) {
		this.analytics = analytics;
		// Nothing is shown until a filter publishes results. allPayers keeps the full source list
		// for every search.
		this.payers = new Payer[0];
		this.allPayers = payers;
		this.inflater = LayoutInflater.from(context);
		
		AnalyticsUtils.trackEvent(this.analytics, "HEALTH INSURANCE LIST", null);
		
		// Creates the filter eagerly; the returned value is not used here.
		getFilter();
	}

	@Override
	public int getCount() {
		// With 3 matches the count is 4, and position 3 is the no-match row. With 0 matches the
		// count is 0, so no extra row appears.
		return payers.length == 0 ? payers.length : payers.length + 1;
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new PayerFilter(this);

		return filter;
	}

	@Override
	public Object getItem(int position) {
		// The trailing extra row has no payer and yields null.
		return position < payers.length ? payers[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new view with the layout that matches
		// its position.
		View v = null;

		if (position == payers.length) {
			v = inflater.inflate(R.layout.list_payer_no_match, null);
		} else {
			v = inflater.inflate(R.layout.list_payer, null);
			final TextView nameText = (TextView) v.findViewById(R.id.name);

			nameText.setText(payers[position].getName());
		}

		return v;
	}

	class PayerFilter extends Filter {
		final PayerAdapter adapter;

		PayerFilter(PayerAdapter adapter) {
			super();
			this.adapter = adapter;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// A null or empty query clears the list rather than showing every payer.
			if (constraint != null && constraint.length() > 0) {
				List<Payer> matchingPayers = new ArrayList<Payer>();

				for (int i = 0; i < adapter.allPayers.length; i++) {
					// A substring match ignoring case, so "ab" matches "Cab".
					if (org.apache.commons.lang.StringUtils.containsIgnoreCase(adapter.allPayers[i].getName(), constraint.toString()))
						matchingPayers.add(adapter.allPayers[i]);
				}

				results.count = matchingPayers.size();
				results.values = matchingPayers.toArray(new Payer[matchingPayers.size()]);
				
				// notFoundReported is never reset, so the not-found event is sent at most once per
				// adapter, carrying the first query that failed.
				if(results.count == 0 && !adapter.notFoundReported) {
					adapter.notFoundReported = true;
					
					AnalyticsUtils.trackEvent(adapter.analytics, "HEALTH INSURANCE PROVIDER NOT FOUND", AnalyticsUtils.keyValueProperty("PROVIDER", constraint.toString()));
				}
			} else {
				results.count = 0;
				results.values = new Payer[0];
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Swaps in the new array before notifying, so redrawn views read the filtered payers
			// and the matching count.
			adapter.payers = (Payer[]) results.values;

			adapter.notifyDataSetChanged();
		}
	}
}
