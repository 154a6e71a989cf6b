/*
 * Asks the patient to choose a provider type (MD, pediatrician or mental health) with three radio
 * buttons, then moves the flow on. Both checking a radio and pressing the action button lead to
 * searchProviders; the action button goes through validateSelection first, which puts an error on
 * the last radio when nothing is checked. searchProviders logs the choice and asks
 * AppointmentScheduler.checkServiceability to proceed. Its callback opens patient selection and
 * records the current flow in flowStateStore. onCreate must set every field before the listener
 * can fire.
 */
package com.solrador.android.patient.flow.shared.provider;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.misc.schedule.ProceedCallback;
import com.solrador.android.patient.model.CallType;

/**
 * <p>
 * Will ask the user to select the type of provider they would like to see.
 * </p>
 */
public class SelectProviderActivity extends FlowProgressActivity {

    private RadioButton mdRadio;
    private RadioButton pediatricianRadio;
    private RadioButton psychRadio;
    /**
     * Created in onCreate from this screen's screenHelper, session and flowStateStore; every
     * branch of searchProviders runs through it.
     */
    private AppointmentScheduler providerSearcher;


    /**
     * Only the psych radio ever gets an error in validateSelection, so this is the only error to
     * clear.
     */
    private void clearErrors() {
        psychRadio.setError(null);
    }


    /**
     * <p>
     * Will check that a selection was actually made.
     * When a user has not made a selection, we
     * show an underline error (on the last radio button) explaining
     * that a selection must be made for proceeding.
     * </p>
     */
    final void validateSelection() {
        clearErrors();
        View focusView = null;
        boolean cancel = false;

        // Check that a provider type is selected.
        if (!(mdRadio.isChecked() ||
                pediatricianRadio.isChecked() ||
                psychRadio.isChecked())) {
            psychRadio.setError("Provider type should be selected");
            focusView = psychRadio;
            cancel = true;
        }

        // cancel is set only together with focusView, so focusView is never null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
            searchProviders();
        }
    }


    /**
     * <p>
     * Once a selection has been made, tracks it and checks serviceability for the
     * chosen provider type before continuing the flow.
     * </p>
     */
    final void searchProviders() {
        // The buttons share one RadioGroup, so at most one branch runs; with none checked this
        // method does nothing, which is why the action button goes through validateSelection
        // first.
        if (mdRadio.isChecked()) {
            AnalyticsUtils.trackEvent(screen, getEventCategory(), AnalyticsUtils.actionProperty("md"));
            // Navigation and the flow change wait inside the callback, so nothing moves on until
            // the scheduler calls onFinished.
            providerSearcher.checkServiceability(new ProceedCallback() {
                                                     @Override
                                                     public void onFinished() {
                                                         Intent i = new Intent(SelectProviderActivity.this, SelectPatientActivity.class);
                                                         startActivity(i);
                                                         // Unlike the other two branches, the MD branch
                                                         // starts SelectPatientActivity directly and sets
                                                         // SCHEDULE_APPOINTMENT whether or not the patient is
                                                         // logged in.
                                                         flowStateStore.setCurrentFlow(Flow.SCHEDULE_APPOINTMENT, screen);
                                                     }
                                                 }, true, true, true, CallType.MD
            );
        } else if (pediatricianRadio.isChecked()) {
            AnalyticsUtils.trackEvent(screen, getEventCategory(), AnalyticsUtils.actionProperty("pediatrician"));
            providerSearcher.checkServiceability(new ProceedCallback() {
                @Override
                public void onFinished() {
                    // Pediatrician also checks serviceability with CallType.MD; it differs from MD
                    // by opening patient selection with true and picking the logged-in flow when
                    // the session is logged in.
                    ActivityLauncher.openSelectPatient(SelectProviderActivity.this, true);
                    if (session.isLoggedIn()) {
                        flowStateStore.setCurrentFlow(Flow.SCHEDULE_APPOINTMENT_LOGGED_IN, screen);
                    } else {
                        flowStateStore.setCurrentFlow(Flow.SCHEDULE_APPOINTMENT, screen);
                    }
                }
            }, true, true, true, CallType.MD);
        } else if (psychRadio.isChecked()) {
            AnalyticsUtils.trackEvent(screen, getEventCategory(), AnalyticsUtils.actionProperty("mental health"));
            providerSearcher.checkServiceability(new ProceedCallback() {
                @Override
                public void onFinished() {
                    // Mental health passes false here, and CallType.PSYCH below, and records
                    // either PSYCH or PSYCH_LOGGED_IN.
                    ActivityLauncher.openSelectPatient(
                          SelectProviderActivity.this,
                          false
                    );
                    if (session.isLoggedIn()) {
                        flowStateStore.setCurrentFlow(Flow.PSYCH_LOGGED_IN, screen);
                    } else {
                        flowStateStore.setCurrentFlow(Flow.PSYCH, screen);
                    }
                }
            }, true, true, true, CallType.PSYCH);
        }
    }


    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected String getScreenTitle() {
        // The title comes from the activity's own title.
        return getTitle().toString();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_type);

        mdRadio = (RadioButton) findViewById(R.id.radioMd);
        pediatricianRadio = (RadioButton) findViewById(R.id.radioPediatrician);
        psychRadio = (RadioButton) findViewById(R.id.radioPsych);
        // This must be built before the RadioGroup listener is set, because that listener calls
        // searchProviders, which uses it.
        providerSearcher = new AppointmentScheduler(this, screenHelper, session, flowStateStore);
        flowStateStore.setSelectedProvider(0);
        ((RadioGroup) findViewById(R.id.radioGroupProviderOptions)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Checking any radio starts the search at once, with no tap on the action button;
                // the new check means a selection exists, so validation is skipped.
                searchProviders();
            }
        });
        // The selected provider is reset to none (0) once more, after the listener is set.
        flowStateStore.setSelectedProvider(0);
    }

    @Override
    protected OnClickListener createActionListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action button path validates first, so pressing it with nothing checked
                // shows the error rather than doing nothing.
                validateSelection();
            }
        };
    }
}
