/*
 * Shows ResolveInfo entries as rows with a label and an icon for an Android list. The items are
 * kept as an untyped array and cast to ResolveInfo only when a row is bound, so a wrong element
 * type fails in getView.
 */
package com.solrador.android.patient.flow.visitation.call;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;

class ResolveInfoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Object[] items;
    Context context;

    public ResolveInfoAdapter(Context aContext, Object[] objects) {
        inflater = LayoutInflater.from(aContext);
        items = objects;
        context = aContext;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the array is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the view lookups by id run
        // only when a row is first inflated.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_resolve_info_chooser, null);
            holder = new ViewHolder();
            holder.label = (TextView)convertView.findViewById(R.id.label);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Label and icon come from the application that owns the activity, not from the activity
        // itself, so two entries of one app show the same row.
        holder.label.setText(((ResolveInfo)items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
        holder.icon.setImageDrawable(((ResolveInfo)items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));

        return convertView;
    }

}
