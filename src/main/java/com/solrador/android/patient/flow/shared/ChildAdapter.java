/*
 * Adapts an array of ChildResult to list rows inflated from item_child, each showing the child's
 * member name. The array's length is the row count, and getItem and getItemId both return the
 * position itself, so callers index the array by position.
 */
package com.solrador.android.patient.flow.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.model.ChildResult;

public class ChildAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final Context context;
	private final ChildResult[] children;
	final SelectChildActivity activity;
	
	public ChildAdapter(SelectChildActivity activity, Context context, ChildResult[] children) {
		super();
		this.activity = activity;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.children = children;
	}

	public int getCount() {
		return children.length;
	}

	public Object getItem(int pos) {
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		View rowView = convertView;

		// Reuses a recycled row when ListView offers one and inflates only otherwise; inflating
		// with attachToRoot false lets ListView add the row itself while still taking layout
		// params from the parent.
		if (rowView == null) {

			rowView = inflater.inflate(R.layout.item_child, parent, false);

		}

		TextView title = (TextView) rowView.findViewById(R.id.textViewName);

		title.setText(children[pos].getMember_name());
		
		return rowView;
	}

}
