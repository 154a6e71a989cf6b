/*
 * Shows one provider's bio, taken from an AppointmentResult passed in the intent extras under
 * "appointmentResult", and lets the patient open that provider's appointment calendar. onCreate
 * fills the name, credentials, languages, qualifications and bio, then loads the photo from the
 * base URL plus the result's picture path with a rounded transformation. The availability button
 * stores the doctor id and name in flowManager before launching the calendar. Back presses and
 * availability taps are each tracked as DOCTOR BIO ACTION events.
 */
package com.solrador.android.patient.flow.visitation.scheduled;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.RoundedTransformation;
import com.solrador.android.patient.model.AppointmentResult;
import com.squareup.picasso.Picasso;

public class ScheduleDoctorBioActivity extends BaseActivity {

	private TextView nameView;
	private TextView languagesView;
	private TextView bioView;
	private TextView qualificationsView;
	private ImageView photoView;
	private View availabilityButton;
	AppointmentResult appointment;
	private boolean openedFromFavorites;

	@Override
	protected String getScreenTitle() {
		return "DOCTOR BIO";
	}

	@Override
	public void onBackPressed() {
		// The event is tracked before the default back handling runs.
		AnalyticsUtils.trackEvent(tracker, "DOCTOR BIO ACTION",
				AnalyticsUtils.actionProperty("BACK"));
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physician_page);
		// Requires extras that hold an AppointmentResult under this key; if getExtras() returns
		// null or the entry is missing, a NullPointerException follows when its fields are read.
		appointment = (AppointmentResult) getIntent().getExtras()
				.get("appointmentResult");

		nameView = (TextView) findViewById(R.id.tv_name);
		languagesView = (TextView) findViewById(R.id.tv_languages);
		bioView = (TextView) findViewById(R.id.tv_bio);
		qualificationsView = (TextView) findViewById(R.id.tv_qualifications);
		photoView = (ImageView) findViewById(R.id.iv_photo);
		availabilityButton = findViewById(R.id.btn_availability);

		// The name is bolded and the credentials follow after a comma, so "<b>NAME</b>, CRED"
		// renders as NAME in bold followed by ", CRED".
		nameView.setText(Html.fromHtml("<b>" + appointment.getDoctor_name()
				+ "</b>, " + appointment.getCredentials()));
		// The languages are joined with a comma and a space, so [English, Spanish] becomes
		// "English, Spanish".
		languagesView.setText(TextUtils.join(", ", appointment.getLanguages()));
		qualificationsView.setText(appointment.getQualifications());
		bioView.setText(appointment.getBio());
		
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			openedFromFavorites = extras.getBoolean("OEPNED_FROM_FAV", false);
			if (openedFromFavorites) {

			}
		}
		// The picture path is appended to the base URL exactly as stored.
		String url = BuildProperties.getBaseUrl() + appointment.getPic_url();
		RoundedTransformation roundedTransformation = new RoundedTransformation(200, 0);
		Picasso.with(this).load(url).transform(roundedTransformation).into(
				photoView);
		
		availabilityButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEvent(tracker, "DOCTOR BIO ACTION",
						AnalyticsUtils.actionProperty("AVAILABILITY"));
				// Both values are stored before the calendar opens; the schedule screens reset
				// them to 0 and null in their onCreate.
				flowManager.setSelectedProvider(appointment.getDoctor_id());
				flowManager.setPsychName(appointment.getDoctor_name());

				ActivityLauncher.openAppointmentCalendarForProvider(
						ScheduleDoctorBioActivity.this,
						appointment.getDoctor_id());
			}
		});
		
	}

	@Override
	protected boolean isBackEnabled() {
		return true;
	}
}
