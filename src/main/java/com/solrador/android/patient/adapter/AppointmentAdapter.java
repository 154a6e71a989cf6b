/*
 * Fills a list from a fixed array of appointment results. For each row, which is recycled or
 * inflated from the doctor-list layout, it sets the name, the credentials and the comma-joined
 * languages. It also shows the first available appointment, formatted by DateUtils and wrapped in
 * bold HTML. The photo is loaded by Picasso: a relative picture path gets the configured base URL
 * and a rounded transformation, and a missing path shows the default user picture.
 */
package com.solrador.android.patient.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.misc.RoundedTransformation;
import com.solrador.android.patient.model.AppointmentResult;
import com.squareup.picasso.Picasso;

public class AppointmentAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;

	private final AppointmentResult[] results;

	public AppointmentAdapter(Context context, AppointmentResult[] results) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.results = results;
	}

	@Override
	public int getCount() {
		return results.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the result, so callers must index the results array
		// themselves to get the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A recycled row keeps its old contents, but every text and the image below are set again,
		// so nothing stale remains.
		if (v == null)
			v = inflater.inflate(R.layout.list_matching_doctor, parent, false);

		TextView nameText = (TextView) v.findViewById(R.id.name_text);
		TextView typeText = (TextView) v.findViewById(R.id.type_text);
		TextView languagesText = (TextView) v.findViewById(R.id.languages_text);
		TextView nextText = (TextView) v.findViewById(R.id.next_text);
		ImageView pic_url = (ImageView) v.findViewById(R.id.pic);

		AppointmentResult result = results[position];

		nameText.setText(result.getName());
		typeText.setText(result.getCredentials());
		languagesText.setText(TextUtils.join(", ", result.getLanguages()));
		// Requires at least one available appointment, because get(0) on an empty list throws. The
		// element is cast to Integer before formatting.
		nextText.setText(Html.fromHtml("Next available: <b>"
				+ DateUtils.formatSmartTime((Integer) result.getAvailable_appointments().get(0)) + "</b>"));

		// Both a null and an empty path fall back to the bundled default image, which gets no
		// rounding.
		if (com.google.api.client.util.Strings.isNullOrEmpty(result.getPic_url()))
			Picasso.with(context).load(R.drawable.default_user_pic).into(pic_url);
		else {
			String url = BuildProperties.getBaseUrl() + result.getPic_url();

			RoundedTransformation rt = new RoundedTransformation(200, 0);

			Picasso.with(context)
		     .load(url)
		     .transform(rt)
		     .into(pic_url);
		}

		return v;
	}
}
