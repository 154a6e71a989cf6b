/*
 * Supplies the rows and sticky section headers for the symptom and condition list. It reads the
 * activity's conditionItems list on every call, so the adapter holds no item data of its own.
 * Headers group rows by each item's headerId. Rows show the label plus a checkbox image and
 * background chosen from the item's checked flag; the activity changes those flags and calls
 * notifyDataSetChanged to redraw.
 */
package com.solrador.android.patient.flow.visitation.intake;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ConditionAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Owner of the shared conditionItems list; getCount, getHeaderId, getHeaderView and getView
     * all index into it by position.
     */
    final SelectSymptomsConditionsActivity activity;
    private final LayoutInflater inflater;
    private final Context context;

    public ConditionAdapter(SelectSymptomsConditionsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        // The string key passed here is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
    }

    @Override
    public int getCount() {
        return activity.conditionItems.size();
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with an equal headerId share one sticky header, so each category's items must sit
        // next to each other in the list, as addCategory adds them.
        return ((ConditionItem) activity.conditionItems.get(position)).headerId;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        HeaderHolder holder;
        // Header views are recycled: a new one is inflated, and its TextView is cached in a
        // HeaderHolder tag, only when no view is passed in.
        if (view == null) {
            holder = new HeaderHolder(this);
            view = inflater.inflate(R.layout.view_activity_symptom_conditions_header, viewGroup, false);
            holder.titleView = (TextView) view.findViewById(R.id.textView);
            view.setTag(holder);
        } else {
            holder = (HeaderHolder) view.getTag();
        }

        // The title is upper-cased and underscores become spaces, so a categoryTitle of
        // "head_neck" would show as "HEAD NECK".
        String header = ((ConditionItem) activity.conditionItems.get(position)).categoryTitle;
        header = header.toUpperCase();
        header = header.replace("_", " ");

        holder.titleView.setText(header);

        return view;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Row views are reused without a holder, so both child views are looked up again on each
        // bind.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.view_checkbox_list_item, parent, false);
        }

        TextView nameView = (TextView) rowView.findViewById(R.id.checkBox);
        ImageView checkView = (ImageView) rowView.findViewById(R.id.checked);
        ConditionItem item = (ConditionItem) activity.conditionItems.get(position);

        String name = item.label;
        nameView.setText(name);

        // The checked state is applied again on every bind, so a recycled row never keeps the
        // previous item's image or background.
        int image = item.checked ? R.drawable.checkbox_green : R.drawable.checkbox_grey;
        checkView.setImageResource(image);

        int background = item.checked ? 0xFFFC4C75 : 0xFFFFFFFF;
        rowView.setBackgroundColor(background);

        return rowView;
    }
}
