/*
 * Lists call time slots as rows grouped under sticky day headers. Each item is a Pair of Integers:
 * a row formats both values as a time with AM/PM, and a header formats the first value as a day
 * date. getHeaderId hashes that same day string, so slots that fall on the same day share one
 * header. Headers can be swapped for empty views.
 */
package com.solrador.android.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.Pair;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CallTimeAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private final LayoutInflater inflater;
	private final Context context;

	/**
	 * A raw list whose elements must all be Pair<Integer, Integer>, or the casts in the view and
	 * header methods fail.
	 */
	private final List items;
	private final boolean hideHeaders;
	private final CallType callType;

	public CallTimeAdapter(Context c, List items, boolean hideHeaders, CallType callType) {
		this.context = c;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.hideHeaders = hideHeaders;
		this.callType = callType;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Only MD calls show the photo view
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = inflater.inflate(R.layout.list_call_time, parent, false);
		}

		TextView titleText = (TextView) v.findViewById(R.id.vis_or_call_time_text);
		titleText.setText(DateUtils.formatTimeWithAmPm(((Pair<Integer, Integer>) items.get(position)).first,
				((Pair<Integer, Integer>) items.get(position)).second));

		// callType is fixed for the adapter, so recycled rows never need the photo made visible
		// again.
		if (callType != CallType.MD)
			v.findViewById(R.id.photo).setVisibility(View.GONE);

		return v;
	}

	@Override
	public View getHeaderView(int position, View v, ViewGroup parent) {
		// When headers are hidden, a fresh blank view is returned on every call and any recycled
		// view is ignored.
		if (hideHeaders)
			v = new View(context);
		else {
			CallHeaderHolder holder;

			if (v == null) {
				holder = new CallHeaderHolder();

				v = inflater.inflate(R.layout.list_call_header, parent, false);

				holder.title = (TextView) v.findViewById(R.id.title);

				// The holder is stored as the view's tag, so a recycled header skips findViewById
				// and reads its title from the tag.
				v.setTag(holder);
			} else {
				holder = (CallHeaderHolder) v.getTag();
			}

			holder.title.setText(DateUtils.formatDayDate(((Pair<Integer, Integer>) items.get(position)).first));
		}

		return v;
	}

	@Override
	public long getHeaderId(int position) {
		// Uses the hash of the same string the header displays, so positions with equal day text
		// get equal ids and are grouped together.
		return DateUtils.formatDayDate(((Pair<Integer, Integer>) items.get(position)).first).hashCode();
	}

	class CallHeaderHolder {
		TextView title;
	}
}
