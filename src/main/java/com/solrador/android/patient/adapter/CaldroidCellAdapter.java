/*
 * Draws each day cell of a Caldroid calendar grid and reuses recycled cells. Date text is black
 * for days outside the min/max range or in the disabled list, and light gray otherwise. Selected
 * days get white text on an orange rounded background. The month abbreviation appears on the
 * grid's first cell and on the first day of each month. Finally the cell is passed to the base
 * class's setCustomResources hook.
 */
package com.solrador.android.patient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrador.android.patient.R;

import hirondelle.date4j.DateTime;

import java.util.Locale;
import java.util.Map;

public class CaldroidCellAdapter extends com.roomorama.caldroid.CaldroidGridAdapter {

	public CaldroidCellAdapter(Context context, int month, int year,
			Map<String, Object> caldroidData,
			Map<String, Object> extraData) {
		super(context, month, year, caldroidData, extraData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calendar_cell, null);
		}

		// Padding is saved before the background changes below and restored afterwards, because
		// setting a background resource can replace a view's padding.
		int topPadding = convertView.getPaddingTop();
		int leftPadding = convertView.getPaddingLeft();
		int bottomPadding = convertView.getPaddingBottom();
		int rightPadding = convertView.getPaddingRight();

		TextView dateTextView = (TextView) convertView
				.findViewById(R.id.tv_date);
		TextView monthTextView = (TextView) convertView
				.findViewById(R.id.tv_month);
		
		convertView.findViewById(R.id.ll_oval);

		// Default colors are set again on every call because recycled cells may still carry the
		// colors of another day.
		dateTextView.setTextColor(Color.BLACK);
		monthTextView.setTextColor(Color.DKGRAY);

		// datetimeList, minDateTime, maxDateTime, disableDates and selectedDates are inherited
		// from the grid adapter. Membership checks use indexOf, which compares DateTime values by
		// equality.
		DateTime dateTime = (DateTime) datetimeList.get(position);
		context.getResources();

		boolean shouldResetDiabledView = false;
		boolean shouldResetSelectedView = false;

		// Customize for disabled dates and date outside min/max dates
		if ((minDateTime != null && dateTime.lt(minDateTime))
				|| (maxDateTime != null && dateTime
						.gt(maxDateTime)) ||
				(disableDates != null && disableDates.indexOf(dateTime) != -1)) {

			dateTextView.setTextColor(Color.BLACK);
		} else {
			dateTextView.setTextColor(Color.LTGRAY);
			shouldResetDiabledView = true;
		}

		// Customize for selected dates
		if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
			dateTextView.setTextColor(context.getResources().getColor(android.R.color.white));
			dateTextView.setBackgroundResource(R.drawable.rounded_orange);
		} else {
			shouldResetSelectedView = true;
			dateTextView.setBackgroundDrawable(null);
		}

		// cell_bg is applied only to cells that are in range and unselected. Other cells keep
		// whatever background the recycled view already had.
		if (shouldResetDiabledView && shouldResetSelectedView) {
			convertView.setBackgroundResource(R.drawable.cell_bg);
		}

		dateTextView.setText("" + dateTime.getDay());

		// Show month name on the first day of the month or on the first day
		// of this calendar
		if ((position == 0)
				|| (dateTime.getDay() == 1)) {
			// Locale.US fixes the three-letter English abbreviation before it is uppercased.
			monthTextView.setText(dateTime.format("MMM", Locale.US)
					.toUpperCase());
		} else {
			monthTextView.setText("");
		}

		if (dateTime.getStartOfDay().equals(dateTime.getEndOfDay())) {
		}

		convertView.setPadding(leftPadding, topPadding, rightPadding,
				bottomPadding);

		// Called last so that any per-date resources set by the base class override the styling
		// applied above.
		setCustomResources(dateTime, convertView, dateTextView);

		return convertView;
	}

}
