/*
 * Feeds a ListView one row per DoctorBio from the array given at construction, which it keeps for
 * its lifetime. Each row shows the doctor's name, credentials and bio text, and Picasso loads a
 * rounded portrait from the server.
 */
package com.solrador.android.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.RoundedTransformation;
import com.solrador.android.patient.model.DoctorBio;
import com.squareup.picasso.Picasso;

public class DoctorListAdapter extends BaseAdapter {
	
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Backing data: its length is the row count and the row position is the index into it, so it
	 * must not be null.
	 */
	private final DoctorBio[] bios;
	
	public DoctorListAdapter(final Context context, final DoctorBio[] bios) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bios = bios;
	}
	

	@Override
	public int getCount() {
		return this.bios.length;
	}

	@Override
	public Object getItem(final int position) {
		// Returns the position itself rather than the DoctorBio, so callers that need the bio
		// index their own array.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		// Views are recycled, so a row is inflated only when none is offered for reuse; every
		// field below is then overwritten.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_psych_list, parent, false);
		}
		
		final TextView name = (TextView) convertView.findViewById(R.id.doctor_name);
		final TextView specialties = (TextView) convertView.findViewById(R.id.specialties);
		final TextView summary = (TextView) convertView.findViewById(R.id.summary);
		final ImageView picture = (ImageView) convertView.findViewById(R.id.doctor_image);
		
		final DoctorBio bio = this.bios[position];
		name.setText(bio.getName());
		specialties.setText(bio.getCredentials());
		summary.setText(bio.getBio());
		
		// The bio's picture path is appended to the configured base URL; Picasso fetches it
		// asynchronously, so the image may appear after the row is returned.
		final String url = BuildProperties.getBaseUrl() + bio.getPic_url();
		final RoundedTransformation transformation = new RoundedTransformation(200, 0);
		Picasso.with(context).load(url).transform(transformation).into(picture);
		
		return convertView;
	}
}
