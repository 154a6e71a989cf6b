package com.solrador.android.patient.flow.shared.provider;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.adapter.DoctorListAdapter;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.flow.visitation.scheduled.AppointmentWindowActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.model.DoctorBio;
import com.solrador.android.patient.widget.ActionCallback;

import java.util.Arrays;

/**
 * <p>
 * Loads doctor bios (may be Lactation consultants or Psychologists/Psychiatrists)
 * unless they were passed in, and displays the list to the patient to choose from. If no
 * providers are available, a dialog is shown and the screen is closed.
 * </p>
 */
public class SelectProviderBioActivity extends FlowProgressActivity {

    DoctorBio[] bios;
    private ListView bioList;
    private Flow flow;

    /**
     * <p>
     * Indicates that we should include a progress bar.
     * </p>
     * @return An indication that we should show a progress bar.
     */
    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected int getCurrentStepIndex() {
        // The progress step is the position of AppointmentWindowActivity in flowSteps. indexOf
        // gives -1 if it is not listed.
        return flowSteps.indexOf(AppointmentWindowActivity.class.getSimpleName());
    }

    /**
     * <p>
     * Determines what main title the view should display at the top of the screen. This
     * makes it easy to turn the screen into either a psychiatrist or psychologist selection
     * module.
     * </p>
     * @return Returns a string reflecting what type of doctor you will choose.
     */
    @Override
    protected String getScreenTitle() {
        // LC flows are checked before the psychiatrist flag, so a lactation flow always wins the
        // title.
        if (flow == Flow.LC || flow==Flow.LC_LOGGED_IN) {
            return "Select Consultant";
        }
        else if (flowStateStore.isPsychVisitType()) {
            return "CHOOSE PSYCHIATRIST";
        } else {
            return "Choose Psychologist";
        }
    }

    /**
     * <p>
     * Once the doctors have been loaded this function is responsible for
     * populating the list view of doctor options.
     * If there are no providers available then a dialog appears
     * explaining this, and the screen is closed once it is confirmed.
     * </p>
     */
    final void showProviders() {
        // A null result from the fetch and an empty array both lead to the no-providers dialog.
        if (bios == null || bios.length == 0) {
            String providerDescription;
            if (flow == Flow.LC || flowStateStore.getCurrentFlow() == Flow.LC_LOGGED_IN) {
                providerDescription = "Lactation";
            } else {
                if (flowStateStore.isPsychVisitType()) {
                    providerDescription = "Psychiatrist";
                } else {
                    providerDescription = "Psychologist";
                }
            }
            AnalyticsUtils.trackEvent(screen, "NO APPOINTMENTS AVAILABLE", AnalyticsUtils.keyValueProperty(
                  "PROVIDER", providerDescription));
            DialogHelper.showDialogWithActions(this, "WE'RE\nSORRY", "We're sorry but there are no providers currently available to see you in your state. We encourage" +
                        " " +
                        "you to check back again as we expand our practice in " +
                        "your state.", "Okay", null, new ActionCallback() {

                @Override
                public void onAction() {
                    // Confirming the dialog closes the screen, since there is nothing to choose.
                    finish();
                }
            }, null, true, null);
        } else {
            DoctorListAdapter adapter = new DoctorListAdapter(SelectProviderBioActivity.this, bios);
            bioList.setAdapter(adapter);

            bioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int i, long l) {
                    // The clicked bio is sent together with this screen's own extras. getExtras
                    // returns null when the screen was started without extras.
                    ActivityLauncher.openPsychBio(SelectProviderBioActivity.this, bios[i], getIntent().getExtras());
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_provider_bio);
        flow = flowStateStore.getCurrentFlow();

        // The psychologist case keeps the layout's default text and title; getScreenTitle supplies
        // "Choose Psychologist".
        if (flow==Flow.LC || flow==Flow.LC_LOGGED_IN) {
            ((TextView)findViewById(R.id.txtTitle)).setText( "Please select a lactation consultant:" );
            setTitle( "Select Consultant");
        } else if (flowStateStore.isPsychVisitType()) {
            ((TextView) findViewById(R.id.txtTitle)).setText(
                  "Choose a provider for your initial visit:"
            );
            setTitle( "Choose Psychiatrist" );
        }
        bioList = (ListView) findViewById(R.id.lstDoctorBio);

        int searchRange = getSearchRange();


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra arrives as a Parcelable[], which cannot be cast to DoctorBio[]. copyOf
            // builds a DoctorBio[] of the same length, e.g. 3 parcelables give 3 bios, and throws
            // ArrayStoreException if any element is not a DoctorBio.
            Parcelable[] parcelables = (Parcelable[]) extras.get("doctorBios");
            // Without passed-in bios they are loaded below.
            if (parcelables != null) {
                bios = Arrays.copyOf(parcelables, parcelables.length, DoctorBio[].class);
            }
        }

        if (bios == null) {
            // The loading state lasts until a callback runs. onError only clears it, leaving bios
            // null with no list; ApiCallback shows its error dialog.
            setLoading(true);
            Flow currentFlow = flowStateStore.getCurrentFlow();
            if (currentFlow == Flow.LC || currentFlow==Flow.LC_LOGGED_IN) {
                // Lactation consultants are fetched without the search window or the psychiatrist
                // flag.
                screenHelper.getLcScheduledBios(new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onBiosLoaded((DoctorBio[]) result);
                    }

                    @Override
                    protected void onError(Throwable e) {
                        setLoading(false);
                    }

                    public void onBiosLoaded(DoctorBio[] result) {
                        setLoading(false);
                        bios = result;
                        showProviders();

                    }
                });
                // This return keeps the doctor fetch below from also running in LC flows.
                return;
            }

            // The search window comes from flowStateStore, and isPsychVisitType chooses between
            // psychiatrist and psychologist results. searchRange is used only by this call.
            screenHelper.getScheduledPsychBios(flowStateStore.getLastServiceabilityLatitude(), flowStateStore.getLastServiceabilityLongitude(), 0, searchRange,
                  flowStateStore.isPsychVisitType(), new ApiCallback() {
                      @Override
                      public void onSuccess(Object result) {
                          onBiosLoaded((DoctorBio[]) result);
                      }

                      @Override
                      protected void onError(Throwable e) {
                          setLoading(false);
                      }

                      public void onBiosLoaded(DoctorBio[] result) {
                          setLoading(false);
                          bios = result;
                          showProviders();
                      }
                  });
        } else {
            // Passed-in bios are shown immediately with no fetch. An empty passed array still
            // shows the no-providers dialog.
            showProviders();
        }
    }

    /**
     * Goes out in the request's patient_age slot. No patient age is kept anywhere in the app, so
     * none (0) is sent.
     */
    private int getSearchRange() {
        return 0;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected OnClickListener createActionListener() {
        return null;
    }
}
