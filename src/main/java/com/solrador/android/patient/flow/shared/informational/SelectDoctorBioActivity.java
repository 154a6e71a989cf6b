/*
 * Shows the doctors that have open appointments, narrowed by the gender and language filters held
 * in the flow state store. On every resume, refreshDoctors updates the filter label and requests
 * appointments for the stored location, child, practice and hold settings. onDoctorsLoaded then
 * sorts the results by first available appointment, drops doctors that miss the filters and
 * collects every language seen before calling showDoctors. The Filter action passes that language
 * list to the filter screen, so the filter choices come from the last fetch. Tapping a row hands
 * that doctor to ActivityLauncher.openScheduleDoctorBio.
 */
package com.solrador.android.patient.flow.shared.informational;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.adapter.AppointmentAdapter;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.visitation.scheduled.AppointmentWindowActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.model.AppointmentResult;
import com.solrador.android.patient.widget.ActionCallback;
import com.google.text.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectDoctorBioActivity extends FlowProgressActivity {
    private TextView filterLabel;
    private ListView doctorList;
    /**
     * Doctors left after filtering, in sorted order. showDoctors builds the adapter from this
     * array, and a tapped row's position indexes straight into it, so the two must stay in step.
     */
    AppointmentResult[] doctors;
    /**
     * Starts with only English so the filter screen has a choice before any fetch. It is replaced
     * by the sorted languages from the latest non-empty fetch.
     */
    String[] languages = {"English"};

    @Override
    protected boolean showsFooter() {
        return false;
    }

    @Override
    protected boolean isNavigable() {
        return true;
    }

    @Override
    protected int getCurrentStepIndex() {
        // Uses the index of AppointmentWindowActivity in flowSteps, so the progress display puts
        // this screen at that step. indexOf gives -1 if that name is not in the list.
        return flowSteps.indexOf(AppointmentWindowActivity.class.getSimpleName());
    }

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected String getActionLabel() {
        return "Filter";
    }

    @Override
    protected View.OnClickListener getActionClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEvent(tracker, "CHOOSE DOCTOR FILTER", null);
                // Passes the languages from the last successful fetch, or the English default if
                // none has arrived yet.
                ActivityLauncher.openFilterProviders(SelectDoctorBioActivity.this, languages);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_doctor_bio);

        filterLabel = (TextView) findViewById(R.id.txt_filters);
        doctorList = (ListView) findViewById(R.id.list_doctors);
        // Drops any filters left from an earlier visit before the first onResume calls
        // refreshDoctors.
        FlowStateStore.clearFilters();

        findViewById(R.id.btn_clear_filters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowStateStore.clearFilters();
                // Refetches rather than re-rendering, because the unfiltered results are not kept
                // after filtering.
                refreshDoctors();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the filter screen, so new filter choices
        // take effect there.
        refreshDoctors();
    }

    final void refreshDoctors() {
        setLoading(true);

        // gender filter: 1 = male doctors only, 2 = female doctors only
        final int genderPref = flowStateStore.getFilteredGender();
        final String languagePref = flowStateStore.getFilteredLanguage();

        // && binds tighter than ||. The label shows for any gender filter, or for a language that
        // passes Strings.isEmpty and is not "English". When a gender is set, an "English" language still
        // appears in the text.
        if (genderPref > 0 || !Strings.isEmpty(languagePref) && !"English".equalsIgnoreCase(languagePref)) {
            filterLabel.setVisibility(View.VISIBLE);
            String filter = "";

            // With gender 2 and language Spanish the label reads "Filters: Female, Spanish". With
            // gender 0 and language French, no separator is added and it reads "Filters: French".
            if (genderPref == 1) {
                filter = "Male";
            } else if (genderPref == 2) {
                filter = "Female";
            }

            if (genderPref > 0 && !Strings.isEmpty(languagePref)) {
                filter += ", ";
            }

            if (!Strings.isEmpty(languagePref)) {
                filter += languagePref;
            }

            filterLabel.setText(Html.fromHtml("<b>Filters: </b>" + filter));
        } else {
            filterLabel.setVisibility(View.GONE);
        }

        // No filter values go into this request. Gender and language are applied on the device
        // once the results arrive.
        screenHelper.getAvailableAppointments(FlowStateStore.getLastServiceabilityLatitude(), FlowStateStore.getLastServiceabilityLongitude(), FlowStateStore.isVisitingForChild(), FlowStateStore.isMedicalPracticeAppointments(), FlowStateStore.getAppointmentHoldId(), true, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                onDoctorsLoaded((AppointmentResult[]) result);
            }

            @Override
            protected void onError(Throwable e) {
                // On failure only the loading indicator is cleared, so the list and label keep
                // whatever they showed before.
                setLoading(false);
            }

            public void onDoctorsLoaded(AppointmentResult[] doctors) {
                setLoading(false);

                // An empty fetch ends the screen: closing the dialog finishes the activity.
                // Results that only the filters remove go to showDoctors instead.
                if (doctors.length == 0) {
                    AnalyticsUtils.trackEvent(tracker, "CHOOSE DOCTOR", AnalyticsUtils.keyValueProperty("TOTAL RESULTS", String.valueOf(doctors.length)));
                    final SelectDoctorBioActivity activity = SelectDoctorBioActivity.this;

                    DialogHelper.showDialogWithActions(activity, "WE'RE\nSORRY", "We're sorry but there are no doctors currently available to see you in your state. We encourage you to check back again as we expand our practice in your state.",
                            "Okay", null, new ActionCallback() {
                                @Override
                                public void onAction() {
                                    activity.finish();
                                }
                            }, null, true, null);
                } else {
                    // Sorts ascending by the first entry of each doctor's available appointments,
                    // read as an Integer. For example, first values 30 and 12 put the doctor with
                    // 12 first. Every doctor needs at least one entry for get(0).
                    Arrays.sort(doctors, new Comparator<AppointmentResult>() {
                        public int compare(AppointmentResult one, AppointmentResult other) {
                            return (Integer) one.getAvailable_appointments().get(0) - (Integer) other.getAvailable_appointments().get(0);
                        }
                    });

                    List<AppointmentResult> filtered = new ArrayList<AppointmentResult>();
                    Set<String> langs = new HashSet<String>();

                    for (AppointmentResult doctor : doctors) {
                        // Languages are collected before the filter checks, so the filter screen
                        // offers every language in the fetch, not just those of the doctors shown.
                        langs.addAll(doctor.getLanguages());

                        // Gender 1 drops doctors marked "F" and gender 2 drops those marked "M".
                        // Any other value keeps both. The language test uses contains, so it
                        // matches only an exact, case-sensitive entry.
                        if (genderPref == 1 && doctor.getGender().equals("F")) {
                            continue;
                        } else if (genderPref == 2 && doctor.getGender().equals("M")) {
                            continue;
                        } else if (!Strings.isEmpty(languagePref) && !doctor.getLanguages().contains(languagePref)) {
                            continue;
                        }

                        filtered.add(doctor);
                    }

                    languages = langs.toArray(new String[langs.size()]);
                    // Alphabetical order, so the filter screen lists languages consistently no
                    // matter how the set iterated.
                    Arrays.sort(languages);

                    // Replaces the stored list as a whole. The analytics count below is the
                    // filtered total, not the number fetched.
                    SelectDoctorBioActivity.this.doctors = filtered.toArray(new AppointmentResult[filtered.size()]);
                    AnalyticsUtils.trackEvent(tracker, "CHOOSE DOCTOR", AnalyticsUtils.keyValueProperty("TOTAL RESULTS", String.valueOf(SelectDoctorBioActivity.this.doctors.length)));
                    showDoctors();
                }
            }
        });

    }

    final void showDoctors() {
        // Shows the "no providers" layout when filters leave nobody. The list adapter is
        // cleared in that case.
        if (doctors == null || doctors.length == 0) {
            findViewById(R.id.layout_no_providers).setVisibility(View.VISIBLE);
            doctorList.setAdapter(null);
            AnalyticsUtils.trackEvent(tracker, "CHOOSE DOCTOR NO RESULTS", null);
        } else {
            findViewById(R.id.layout_no_providers).setVisibility(View.GONE);
            doctorList.setAdapter(new AppointmentAdapter(this, doctors));

            // position is the row index in the adapter built from doctors just above, which is why
            // doctors[position] picks the tapped doctor.
            doctorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, final int position, long id) {
                    ActivityLauncher.openScheduleDoctorBio(SelectDoctorBioActivity.this, doctors[position], null);
                    // ORDER is the zero-based row position within the sorted, filtered list.
                    AnalyticsUtils.trackEvent(tracker, "CHOOSE DOCTOR SELECT", AnalyticsUtils.keyValueProperty("ORDER", String.valueOf(position)));
                }
            });
        }
    }
}
