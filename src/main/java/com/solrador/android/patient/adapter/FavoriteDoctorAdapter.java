/*
 * Renders the favorite-doctor list, one row per FavoriteDoctor in the fixed array passed in. For
 * each row it derives an availability line with an icon, a portrait, and a provider-type label.
 * Whether the doctor has a bio decides the fallbacks: without one, the row gets the generic
 * drawable and the "Medical Doctor" label, and it can never show appointment availability.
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
import com.solrador.android.patient.model.FavoriteDoctor;
import com.squareup.picasso.Picasso;

public class FavoriteDoctorAdapter extends BaseAdapter {
	
	private final FavoriteDoctor[] doctors;
	private final Context context;
	private final LayoutInflater inflater;
	
	public FavoriteDoctorAdapter(final Context context, final FavoriteDoctor[] doctors) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.doctors = doctors;
	}

	@Override
	public int getCount() {
		return this.doctors.length;
	}

	@Override
	public Object getItem(final int position) {
		// Returns the position, not the FavoriteDoctor.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		// A row is inflated only when no recycled view is offered, which is why each branch below
		// sets both the text and the icon visibility; a reused row would otherwise keep the
		// previous doctor's state.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_favorite_doctor, parent, false);
		}
		
		final ImageView picture = (ImageView) convertView.findViewById(R.id.doctor_image);
		final TextView name = (TextView) convertView.findViewById(R.id.doctor_name);
		final TextView type = (TextView) convertView.findViewById(R.id.doctor_type);
		final TextView status = (TextView) convertView.findViewById(R.id.doctor_status);
		final ImageView statusIcon = (ImageView) convertView.findViewById(R.id.doctor_status_icon);
		// Being callable takes priority, so a doctor who is both callable and bookable shows
		// "Available Now".
		if(this.doctors[position].isCallable()){
			status.setText("Available Now");
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.ic_doot_status);
		}
		else{
			// Appointment availability counts only when a bio exists, so a doctor with no bio
			// falls through to "Offline" even when the flag is set.
			if(this.doctors[position].getBio() != null && this.doctors[position].isAvailable_by_appointment()){
				status.setText("Available By Appointment");
				statusIcon.setVisibility(View.VISIBLE);
				statusIcon.setImageResource(R.drawable.list_appointment);
			}
			else {
				status.setText("Offline");
				statusIcon.setVisibility(View.GONE);
			}
			
		}
		if(this.doctors[position].getBio() == null){
			// The generic drawable is loaded without the rounded transformation that the bio
			// picture gets.
			Picasso.with(this.context).load(R.drawable.doctor_generic).into(picture);
		}else{
			final String url = BuildProperties.getBaseUrl() + this.doctors[position].getBio().getPic_url();
			final RoundedTransformation transformation = new RoundedTransformation(200, 0);
			Picasso.with(this.context).load(url).transform(transformation).into(picture);
		}
		
		if(this.doctors[position].getBio() == null){
			type.setText("Medical Doctor");
		}else{
			
			// PSYCHIATRIST and PSYCH are handled the same way: the bio's is_psychiatrist flag
			// picks the label, so a PSYCH bio with the flag false shows "Psychologist". Any other
			// provider type shows "Medical Doctor".
			switch (doctors[position].getBio().getProviderType()) {
			
				case PSYCHIATRIST:
					if(doctors[position].getBio().isIs_psychiatrist()){
						type.setText("Psychiatrist");
					}
					else{
						type.setText("Psychologist");
					}
					break;
				case PSYCH:
					if(doctors[position].getBio().isIs_psychiatrist()){
						type.setText("Psychiatrist");
					}
					else{
						type.setText("Psychologist");
					}
					break;
				default:
					type.setText("Medical Doctor");
					break;
			}
			
		}
		
		name.setText(this.doctors[position].getProviderName());
		
		return convertView;
	}
}
