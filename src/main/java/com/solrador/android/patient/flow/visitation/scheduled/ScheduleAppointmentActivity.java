/*
 * Shows the medical landing screen in one of two modes, general or pediatric, chosen once in
 * onCreate from the IS_PEDIATRICS intent extra and kept in isPediatrics, which the click handlers
 * read later. Both booking buttons go through AppointmentScheduler.checkServiceability, and only
 * its onFinished callback opens patient selection and sets the current flow, choosing the
 * logged-in variant when the session is logged in. The other buttons open HTML pages, treatment
 * and provider lists or the meet-us screen, several of them after recording a tracking action and
 * a server event. onCreate also clears the selected provider and name held in flowManager.
 */
package com.solrador.android.patient.flow.visitation.scheduled;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.misc.schedule.ProceedCallback;
import com.solrador.android.patient.model.AppointmentOrigin;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.api.ServerRequests;

public class ScheduleAppointmentActivity extends BaseActivity {

	private View scheduleButton;
	private View seeMdNowButton;
	private View helpButton;
	/**
	 * Created in onCreate from this activity, memberApi, userSession and flowManager, before any
	 * button listener that uses it can fire.
	 */
	AppointmentScheduler scheduleHelper;
	private View doctorsButton;
	private View extraView;
	/**
	 * Read once in onCreate and false when the activity starts without extras; it decides the
	 * icon, title, pricing URL, treatment list, provider list and video id.
	 */
	boolean isPediatrics;

	/**
	 * Follows the same path as setupScheduleButton but sets the SEE_MD_NOW flows and records no
	 * appointment origin.
	 */
	private void setupSeeMdNowButton() {
		seeMdNowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens unless the check calls onFinished; in that callback the
				// select-patient screen is started first and the flow is set right after.
				scheduleHelper.checkServiceability(new ProceedCallback() {
					@Override
					public void onFinished() {
						ActivityLauncher.openSelectPatient(ScheduleAppointmentActivity.this, isPediatrics);
						if (userSession.isLoggedIn()) {
							flowManager.setCurrentFlow(Flow.SEE_MD_NOW_LOGGED_IN, tracker);
						} else {
							flowManager.setCurrentFlow(Flow.SEE_MD_NOW, tracker);
						}
					}
				}, true, true, true, CallType.MD);
			}
		});
	}

	private void setupScheduleButton() {
		scheduleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The origin is recorded before the serviceability check, so it stays set even if
				// the check never calls onFinished.
				flowManager.setAppointmentOrigin(AppointmentOrigin.PROVIDER_SECTION.value());
				scheduleHelper.checkServiceability(new ProceedCallback() {
					@Override
					public void onFinished() {
						ActivityLauncher.openSelectPatient(ScheduleAppointmentActivity.this, isPediatrics);
						if (userSession.isLoggedIn()) {
							flowManager.setCurrentFlow(Flow.SCHEDULE_APPOINTMENT_LOGGED_IN, tracker);
						} else {
							flowManager.setCurrentFlow(Flow.SCHEDULE_APPOINTMENT, tracker);
						}
					}
				}, true, true, true, CallType.MD);
			}
		});
	}

	@Override
	protected String getScreenTitle() {
		// After onCreate this returns the title set there, "Pediatrics" or "Medical".
		return getTitle().toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_appointment_activity);

		scheduleButton = (View) findViewById(R.id.btn_schedule_appointment);
		seeMdNowButton = (View) findViewById(R.id.btn_see_md_now);
		helpButton = (View) findViewById(R.id.btn_help_with_your_condition);
		extraView = (View) findViewById(R.id.layout_extra);
		doctorsButton = (View) findViewById(R.id.btn_doctors);

		scheduleHelper = new AppointmentScheduler(ScheduleAppointmentActivity.this, memberApi, userSession, flowManager);

		// Without extras isPediatrics keeps its default false, and getBoolean also gives false
		// when the key is missing.
		if (getIntent().getExtras() != null) {
			isPediatrics = getIntent().getExtras().getBoolean("IS_PEDIATRICS");
		}

		setupSeeMdNowButton();
		setupScheduleButton();

		// Pediatric mode swaps the icon and heading and makes the pediatrics-through-video button
		// visible; in medical mode that button keeps the visibility given by the layout.
		if (isPediatrics) {
			((ImageView) findViewById(R.id.iv_appointment_icon)).setImageResource(R.drawable.ic_paeds);
			((TextView) findViewById(R.id.tv_title)).setText("Pediatrics");
			findViewById(R.id.btn_paeds_through_video).setVisibility(View.VISIBLE);
			setTitle("Pediatrics");
		} else {
			setTitle("Medical");
		}

		// This listener is attached in both modes, but it can only be tapped where the button is
		// shown.
		findViewById(R.id.btn_paeds_through_video).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "file:///android_asset/content/ped_intro.html";
				ActivityLauncher.openHtmlView(ScheduleAppointmentActivity.this, "Pediatrics Through Video", url);
			}
		});
		findViewById(R.id.btn_what_is_a_video_visit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				trackAction("Video Visit");
				String url = "file:///android_asset/content/what_is_a_video_visit.html";
				ActivityLauncher.openHtmlView(ScheduleAppointmentActivity.this, "What is a Video Visit?", url);
			}
		});
		findViewById(R.id.btn_what_we_treat).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				trackAction("What We Treat");
				ServerRequests.sendEvent(ScheduleAppointmentActivity.this, "What We Treat");

				if (isPediatrics) {
					ActivityLauncher.openWhatWeTreatPeds(ScheduleAppointmentActivity.this);
				} else {
					ActivityLauncher.openWhatWeTreatMd(ScheduleAppointmentActivity.this);
				}
			}
		});
		findViewById(R.id.btn_doctors).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				trackAction("Our Doctors");
				ServerRequests.sendEvent(ScheduleAppointmentActivity.this, "Our Doctors");
				ActivityLauncher.openMeetProviders(ScheduleAppointmentActivity.this, CallType.MD, isPediatrics);
			}
		});

		// Chosen once here and final so the listener below can capture it; for example, pediatric
		// mode gives the base URL followed by /marketing/pricing/ped_pricing/.
		final String url;
		if (isPediatrics) {
			url = BuildProperties.getBaseUrl() + "/marketing/pricing/ped_pricing/";
		} else {
			url = BuildProperties.getBaseUrl() + "/marketing/pricing/md_pricing/";
		}
		findViewById(R.id.btn_pricing).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The tracking label is picked at click time from the same flag that chose the
				// URL, so label and page always match.
				if (isPediatrics) {
					trackAction("Pediatrics Pricing");
					ServerRequests.sendEvent(ScheduleAppointmentActivity.this, "Pediatrics Pricing");
				} else {
					trackAction("MD Pricing");
					ServerRequests.sendEvent(ScheduleAppointmentActivity.this, "MD Pricing");
				}
				ActivityLauncher.openHtmlView(ScheduleAppointmentActivity.this, "Pricing", url);
			}
		});
		findViewById(R.id.btn_help_with_your_condition).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityLauncher.openMeetUs(ScheduleAppointmentActivity.this);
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
		// The video id follows the mode read in onCreate.
		return isPediatrics ? "wAQ1ukkbP1o" : "VRA5RVGeRC8";
	}

}
