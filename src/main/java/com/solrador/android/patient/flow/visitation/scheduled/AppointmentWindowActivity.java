/*
 * Confirms a chosen appointment time and asks the server to hold it. onCreate reads slotLength and
 * timestamp from the intent and shows a header and formatted time that depend on the current flow.
 * It sends both the continue button and the navigation listener to requestAppointmentHold. That
 * method stores the time and length in FlowManager and then sends one of three screenHelper hold
 * requests, chosen by flow. On success the returned hold id is saved and the next screen opens,
 * while a failure hides progress and logs an unavailable event for code 11002.
 */
package com.solrador.android.patient.flow.visitation.scheduled;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.model.HoldAppointmentResponse;
import com.googlecode.jsonrpc4j.JsonRpcClientException;

import org.json.JSONObject;

public class AppointmentWindowActivity extends FlowProgressActivity {
    private TextView headerText;
    private Button continueButton;
    private TextView dateText;
    private TextView messageText;

    /**
     * Set from the intent extras in onCreate and used only by the default flow's time-range
     * display and by FlowManager.
     */
    private int slotLength;
    /**
     * Set from the intent extras in onCreate; it is formatted for display and sent with every hold
     * request.
     */
    private int timestamp;

    /**
     * Reached through getNavigationClickListener; it logs "Next" and then makes the same request
     * as the continue button.
     */
    void onNextClick(View v) {
        AnalyticsUtils.trackEvent(tracker, getScreenName(), AnalyticsUtils.actionProperty("Next"));
        requestAppointmentHold();
    }

    final void requestAppointmentHold() {
        // Both values are stored before the request is sent, so FlowManager keeps them even if the
        // hold fails.
        FlowManager.setHoldAppointmentTimestamp(timestamp);
        FlowManager.setHoldAppointmentSlotLength(slotLength);

        // Psych flows send the location, segment minutes, hold minutes and 0. LC flows send segment
        // minutes only. Every other flow sends the location and the child flag, with no segment
        // length.
        switch (FlowManager.getCurrentFlow()) {
            case PSYCH:
            case PSYCH_LOGGED_IN:
                // Progress is shown before each request and hidden in both callbacks of every
                // branch.
                setProgressVisible(true);
                // Requires a segment to have been selected earlier, since its length is read here;
                // a length of 3000 is sent as 50. The current hold id goes with the request and is
                // replaced by the response's id on success.
                screenHelper.holdPsychAppointment(AppointmentWindowActivity.this,
                        FlowManager.getLastServiceabilityLatitude(), FlowManager.getLastServiceabilityLongitude(), timestamp,
                        FlowManager.getSelectedPsychSegment().getSegment_length() / 60,
                        FlowManager.getAppointmentHoldId(), FlowManager.getSelectedProvider(),
                        getHoldMinutes(), 0,
                        new ApiCallback<HoldAppointmentResponse>() {
                            @Override
                            public void onSuccess(HoldAppointmentResponse result) {
                                setProgressVisible(false);
                                FlowManager.setAppointmentHoldId(result.getAppointment_hold_id());
                                ActivityLauncher.openPurposeOfVisit(AppointmentWindowActivity.this);
                                // Finishing removes this screen, so going back from the next
                                // screen does not return here.
                                finish();
                            }

                            @Override
                            protected void onError(Throwable error) {
                                // Errors with any code other than 11002 only hide progress and
                                // show the user nothing.
                                setProgressVisible(false);
                                // 11002: the requested slot can no longer be held
                                if (error instanceof JsonRpcClientException &&
                                        ((JsonRpcClientException) error).getCode() == 11002){
                                    AnalyticsUtils.trackEvent(tracker, "APPOINTMENT UNAVAILABLE", null);
                                }
                            }
                        });
                break;
            case LC:
            case LC_LOGGED_IN:
                setProgressVisible(true);
                // LC flows send no location and no hold minutes, but they still read the selected
                // segment's length, so a segment must already be set.
                screenHelper.holdLcAppointment(AppointmentWindowActivity.this, timestamp, FlowManager.getSelectedPsychSegment().getSegment_length() / 60, FlowManager.getAppointmentHoldId(), FlowManager.getSelectedProvider(), new ApiCallback<HoldAppointmentResponse>() {
                    @Override
                    public void onSuccess(HoldAppointmentResponse result) {
                        setProgressVisible(false);
                        FlowManager.setAppointmentHoldId(result.getAppointment_hold_id());
                        ActivityLauncher.openPurposeOfVisit(AppointmentWindowActivity.this);
                        finish();
                    }

                    @Override
                    protected void onError(Throwable error) {
                        if (error instanceof JsonRpcClientException &&
                                ((JsonRpcClientException) error).getCode() == 11002){
                            AnalyticsUtils.trackEvent(tracker, "APPOINTMENT UNAVAILABLE", null);
                        }
                        // Here progress is hidden after the analytics check rather than before it,
                        // which makes no difference to the user.
                        setProgressVisible(false);
                    }
                });
                break;
            default:
                setProgressVisible(true);
                // The default flow sends the location and whether the visit is for a child, with
                // no segment length.
                screenHelper.holdAppointment(AppointmentWindowActivity.this, FlowManager.getLastServiceabilityLatitude(), FlowManager.getLastServiceabilityLongitude(), FlowManager.isVisitingForChild(), timestamp, FlowManager.getAppointmentHoldId(), FlowManager.getSelectedProvider(), new ApiCallback<HoldAppointmentResponse>() {
                    @Override
                    public void onSuccess(HoldAppointmentResponse result) {
                        setProgressVisible(false);
                        FlowManager.setAppointmentHoldId(result.getAppointment_hold_id());
                        // Only the default flow chooses its next screen by employer type: the
                        // work-related injury screen for occupational employers and purpose of
                        // visit otherwise.
                        if (FlowManager.isOccupationalEmployer()) {
                            ActivityLauncher.openWorkRelatedInjury(AppointmentWindowActivity.this);
                        } else {
                            ActivityLauncher.openPurposeOfVisit(AppointmentWindowActivity.this);
                        }
                        finish();
                    }

                    @Override
                    protected void onError(Throwable error) {
                        setProgressVisible(false);
                        if (error instanceof JsonRpcClientException &&
                                ((JsonRpcClientException) error).getCode() == 11002){
                            AnalyticsUtils.trackEvent(tracker, "APPOINTMENT UNAVAILABLE", null);
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected int getHoldMinutes(){
        // Returns 18 unless the psych assessment is shown, and then 9 if insurance was entered or
        // 7 if not. Only the psych branch of requestAppointmentHold sends this value.
        int time = 18;
        if(FlowManager.isShowPsychAssessment()){
            if(FlowManager.isInsuranceEntered()){
                time = 9;
            } else {
                time = 7;
            }
        }
        return time;
    }

    @Override
    protected boolean showsBackButton() {
        return true;
    }

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected String getFlowTitle() {
        return getTitle().toString();
    }

    @Override
    protected View.OnClickListener getNavigationClickListener() {
        return v -> onNextClick(v);
    }

    @Override
    protected JSONObject getScreenProperties() {
        // Stays null for every flow except the two psych flows.
        JSONObject properties = null;
        switch (FlowManager.getCurrentFlow()) {
            case PSYCH:
            case PSYCH_LOGGED_IN: {
                if (FlowManager.isPsychVisitType()){
                    // Uses the same provider check as the header in onCreate, so the analytics
                    // visit type matches the "follow-up" or "initial" wording on screen.
                    if (FlowManager.getSelectedProvider() == FlowManager.getLastPsychiatristId()) {
                        properties = AnalyticsUtils.keyValueProperties(
                                "PROVIDER", "PSYCHIATRIST", "VISIT TYPE", "FOLLOW-UP"
                        );
                    } else {
                        properties = AnalyticsUtils.keyValueProperties(
                                "PROVIDER", "PSYCHIATRIST", "VISIT TYPE", "INITIAL"
                        );
                    }
                } else {
                    // Non-psychiatrist psych visits record only the provider type, with no visit
                    // type.
                    properties = AnalyticsUtils.keyValueProperty("PROVIDER", "PSYCHOLOGIST");
                }
                break;
            }
        }
        return properties;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_window);

        headerText = (TextView) findViewById(R.id.text_appointment_window_title);
        dateText = (TextView) findViewById(R.id.text_appointment_window_time);
        messageText = (TextView) findViewById(R.id.text_appointment_window_description);

        // When server settings are not loaded yet, the layout's default text stays. The limit is
        // divided by 60 with integer division, so 900 shows as 15 minutes.
        if (FlowManager.getServerSettings() != null) {
            messageText.setText("We will hold your appointment request for " + FlowManager.getServerSettings().getHold_time_limit() / 60 + " minutes while you answer a few questions.");
        }

        continueButton = (Button) findViewById(R.id.btn_appointment_window_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEvent(tracker, getScreenName(), AnalyticsUtils.actionProperty("Continue"));
                requestAppointmentHold();
            }
        });

        // The launching intent must carry extras here; getInt returns 0 for a missing key.
        slotLength = getIntent().getExtras().getInt("slotLength");
        timestamp = getIntent().getExtras().getInt("timestamp");
        switch (FlowManager.getCurrentFlow()) {
            case PSYCH:
            case PSYCH_LOGGED_IN:
                setTitle("APPOINTMENT REQUEST");
                if (FlowManager.isPsychVisitType()){
                    if (FlowManager.getSelectedProvider() == FlowManager.getLastPsychiatristId()) {
                        headerText.setText("Your follow-up visit with " + FlowManager.getPsychName() + " will begin at");
                    } else {
                        headerText.setText("Your initial visit with " + FlowManager.getPsychName() + " will begin at");
                    }
                } else {
                    headerText.setText("Your appointment is\nscheduled for");
                }
                dateText.setText(DateUtils.formatTimeAndDate(timestamp));
                break;
            case LC:
            case LC_LOGGED_IN:
                setTitle("APPOINTMENT REQUEST");
                headerText.setText("Your appointment is\nscheduled for");
                dateText.setText(DateUtils.formatTimeAndDate(timestamp));
                break;
            default:
                // Only the default flow shows a time range, built from the start time and
                // slotLength, and it keeps the activity's existing title.
                dateText.setText(DateUtils.formatTimeRangeWithDate(timestamp, slotLength));
                break;
        }
    }
}
