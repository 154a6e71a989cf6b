/*
 * Lactation-consulting counterpart of the medical schedule screen, with no pediatric mode. The
 * schedule button runs AppointmentScheduler.checkServiceability for CallType.LC, and only its
 * onFinished callback starts SelectPatientActivity and then sets LC or LC_LOGGED_IN depending on
 * whether the session is logged in. The other buttons open bundled or server HTML pages, the LC
 * treatment list, the LC provider list or the meet-us screen. onCreate ends by clearing the
 * selected provider and name held in flowManager.
 */
package com.solrador.android.patient.flow.visitation.scheduled;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.misc.schedule.ProceedCallback;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.api.ServerRequests;

public class ScheduleLCAppointmentActivity extends BaseActivity {
	private View scheduleButton;
	/**
	 * Created in onCreate before setupScheduleButton attaches the listener that calls it.
	 */
	AppointmentScheduler scheduleHelper;

	private void setupScheduleButton() {
		scheduleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Differs from the medical screen's call only in the third flag, false here, and
				// in CallType.LC.
				scheduleHelper.checkServiceability(new ProceedCallback() {

					@Override
					public void onFinished() {

						// Unlike the medical screen, this starts SelectPatientActivity with a
						// plain intent that carries no extras.
						Intent intent = new Intent(ScheduleLCAppointmentActivity.this, SelectPatientActivity.class);
						startActivity(intent);

						// The flow is set after the activity has been started, inside the same
						// callback.
						if (userSession.isLoggedIn()) {
							flowManager.setCurrentFlow(FlowHelper.Flow.LC_LOGGED_IN, tracker);
						} else {
							flowManager.setCurrentFlow(FlowHelper.Flow.LC, tracker);
						}
					}
				}, true, true, false, CallType.LC);
			}
		});
	}

	@Override
	protected String getScreenTitle() {
		// This class never calls setTitle, so this is whatever title the activity already has.
		return getTitle().toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_lc_appointment_activity);

		scheduleButton = (View) findViewById(R.id.btn_schedule_lc_appointment);

		scheduleHelper = new AppointmentScheduler(ScheduleLCAppointmentActivity.this, memberApi, userSession, flowManager);

		setupScheduleButton();
		findViewById(R.id.btn_what_is_lactation_consulting).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				trackAction("What's Lactation?");
				String url = "file:///android_asset/content/lactation_overview.html";
				ActivityLauncher.openHtmlView(ScheduleLCAppointmentActivity.this, "What is Lactation Consulting", url);
			}
		});

		findViewById(R.id.btn_what_is_a_lc_video_visit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "file:///android_asset/content/lactation_video.html";
				ActivityLauncher.openHtmlView(ScheduleLCAppointmentActivity.this, "Lactation Consulting through Video", url);
			}
		});

		findViewById(R.id.btn_what_we_treat).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				trackAction("What We Treat");
				ServerRequests.sendEvent(ScheduleLCAppointmentActivity.this, "What We Treat");
				ActivityLauncher.openWhatWeTreatLc(ScheduleLCAppointmentActivity.this);
			}
		});
		findViewById(R.id.btn_doctors).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a tracking action is recorded here, with no server event, unlike "What We
				// Treat".
				trackAction("Our Consultants");
				// Passes false for the pediatric flag because this screen has no pediatric mode.
				ActivityLauncher.openMeetProviders(ScheduleLCAppointmentActivity.this, CallType.LC, false);

			}
		});
		findViewById(R.id.btn_pricing).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				trackAction("LC Pricing");
				// The URL is built on each click, not once in onCreate as on the medical screen.
				String url = BuildProperties.getBaseUrl() + "/marketing/pricing/lac_pricing/";
				ActivityLauncher.openHtmlView(ScheduleLCAppointmentActivity.this, "Pricing", url);

			}
		});
		findViewById(R.id.btn_help_with_your_condition).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityLauncher.openMeetUs(ScheduleLCAppointmentActivity.this);
			}
		});

		// Clear any previously selected doctor
		flowManager.setSelectedProvider(0);
		// The name is cleared together with the id because the doctor bio screen sets the two as a
		// pair.
		flowManager.setPsychName(null);
	}

	@Override
	protected View.OnClickListener getHomeClickListener() {
		return null;
	}

	@Override
	protected boolean isBackEnabled() {
		return true;
	}

	@Override
	protected String getVideoId() {
		// A fixed video id; nothing in this screen changes it.
		return "52P5mT8QNeE";
	}

}
