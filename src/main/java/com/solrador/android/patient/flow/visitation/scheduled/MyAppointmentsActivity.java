/*
 * Lists the member's scheduled appointments. onCreate marks the appointment origin as this screen
 * and wires the list and both schedule controls. Each resume hides the controls and fetches
 * appointments from memberApi. It merges the doctor, psychologist and lactation arrays into one
 * sorted list and then shows either an empty state with a schedule button, or the list with an add
 * bar and a count. Tapping a row opens the pre-appointment screen for that Call, and Back goes
 * home.
 */
package com.solrador.android.patient.flow.visitation.scheduled;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.adapter.CallListAdapter;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.model.AppointmentOrigin;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.GetScheduledAppointmentsResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MyAppointmentsActivity extends BaseActivity {

    TextView summaryText;
    ListView listView;
    Button scheduleButton;
    View addBar;
    /**
     * Replaced by a new raw list on each successful fetch; the same list is handed to the adapter,
     * so list positions index it directly.
     */
    List appointments;
    CallListAdapter adapter;

    private void openSchedule() {
        ActivityLauncher.openSelectProvider(this);
    }

    /**
     * Earliest appointment first.
     */
    static int compareCalls(Call first, Call second) {
        // Subtracting the times orders calls by appointment time: 100 against 250 gives -150, so
        // the first call sorts ahead of the second.
        return first.getAppointment_time() - second.getAppointment_time();
    }

    void onScheduleClick(View src) {
        AnalyticsUtils.trackEvent(tracker, getScreenName(), AnalyticsUtils.actionProperty("Schedule"));
        openSchedule();
    }

    void onItemClick(AdapterView<?> parent, View src, int position, long i) {
        // Valid only after a fetch has succeeded, since appointments is assigned and the adapter
        // set only in onSuccess.
        ActivityLauncher.openPreAppointment(MyAppointmentsActivity.this, (Call) appointments.get(position));
    }

    /**
     * Reached from the add bar, which shows only when the list is not empty; it logs the same
     * "Schedule" action as the main button.
     */
    void onScheduleFallbackClick(View src) {
        AnalyticsUtils.trackEvent(tracker, getScreenName(), AnalyticsUtils.actionProperty("Schedule"));
        openSchedule();
    }

    @Override
    protected String getScreenTitle() {
        return getTitle().toString();
    }

    @Override
    protected boolean showsBackButton() {
        return true;
    }

    @Override
    protected View.OnClickListener getNavigationClickListener() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Always opens home instead of returning to the previous screen, and does not call super.
        ActivityLauncher.openHome(this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appointments);

        summaryText = (TextView) findViewById(R.id.text_my_appointments_summary);
        listView = (ListView) findViewById(R.id.lst_my_appointments);
        scheduleButton = (Button) findViewById(R.id.btn_my_appointments_schedule);
        addBar = findViewById(R.id.btn_my_appointments_add_bar);

        // Set once at creation rather than on each resume.
        FlowManager.setAppointmentOrigin(AppointmentOrigin.MY_APPOINTMENTS.value());
        scheduleButton.setOnClickListener(v -> onScheduleClick(v));
        addBar.setOnClickListener(v -> onScheduleFallbackClick(v));
        listView.setOnItemClickListener((parent, v, position, id) -> onItemClick(parent, v, position, id));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything is hidden before each fetch. If the request fails, it all stays hidden, the
        // summary stays empty and the previous adapter remains.
        addBar.setVisibility(View.GONE);
        scheduleButton.setVisibility(View.GONE);
        summaryText.setText("");
        setProgressVisible(true);
        memberApi.getScheduledAppointments(new ApiCallback<GetScheduledAppointmentsResponse>() {
            @Override
            public void onSuccess(GetScheduledAppointmentsResponse result) {
                setProgressVisible(false);
                appointments = new ArrayList();
                // Arrays.asList needs each of the three response arrays to be non-null.
                appointments.addAll(Arrays.asList(result.getDoctor_appointments()));
                appointments.addAll(Arrays.asList(result.getPsychologist_appointments()));
                appointments.addAll(Arrays.asList(result.getLactation_appointments()));
                // earliest appointment first
                Collections.sort(appointments, CallComparator.getInstance());
                // An empty merged list shows "None scheduled." with the schedule button and hides
                // the list and add bar.
                if (appointments == null || appointments.size() == 0) {
                    scheduleButton.setVisibility(View.VISIBLE);
                    addBar.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    summaryText.setText("None scheduled.");
                } else {
                    addBar.setVisibility(View.VISIBLE);
                    scheduleButton.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    int count = appointments.size();
                    // A count of 1 gives "1 appointment scheduled." and a count of 3 gives "3
                    // appointments scheduled."
                    summaryText.setText(count + " appointment" + (count > 1 ? "s" : "") + " scheduled.");
                }
                // A new adapter is built on each successful resume from the freshly merged list.
                adapter = new CallListAdapter(MyAppointmentsActivity.this, appointments);
                listView.setAdapter(adapter);
            }

            @Override
            protected void onError(Throwable error) {
                setProgressVisible(false);
            }
        });
    }
}
