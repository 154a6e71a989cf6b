/*
 * Shows a provider's bio (name, credentials, languages, bio text, optional qualifications and
 * photo) and the actions that lead from it into scheduling, calling or removing a favorite. The
 * bio comes either ready-made from the intent extra "doctorBio" or, when that is absent, from an
 * API call keyed by the "psychID" extra. bindDoctor then fills the views and wires every button
 * once the doctor is known. Intent flags decide which buttons show, and the SETTINGS flow hides
 * availability and scheduling. The analytics and secondary-action hooks compare the provider's id
 * with the stored last psychiatrist id to tell a follow-up from a first visit.
 */
package com.solrador.android.patient.flow.shared.informational;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.LoginHelper;
import com.solrador.android.patient.misc.RoundedTransformation;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.DoctorBio;
import com.solrador.android.patient.model.Pair;
import com.solrador.android.patient.widget.ActionCallback;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class PsychBioActivity extends BaseActivity {
    /**
     * Null until onCreate reads the extra or the bio request succeeds, so hooks that run earlier
     * fall back to the "psychID" extra.
     */
    DoctorBio doctor;
    private FlowHelper.Flow flow;
    private View scheduleButton;
    private View callButton;
    private View availabilityButton;
    private TextView nameText;
    private TextView credentialsText;
    private TextView languagesText;
    private TextView bioText;
    private ImageView profileImage;
    private View removeFavoriteButton;
    /**
     * Taken from the "appointmentTime" extra, defaulting to 0; any positive value makes the
     * availability button skip the duration choice for non-psychiatrists.
     */
    int appointmentTime;
    /**
     * Set only inside bindDoctor, so it reads false until the doctor has been bound.
     */
    private boolean openedFromFavorites;


    @Override
    protected String getTitleText() {
        return getTitle().toString();
    }

    @Override
    protected JSONObject getAnalyticsParams() {
        // Stays null, so no visit-type property is sent, when the stored visit type is not psych.
        JSONObject keyValueProperty = null;
        if (preferences.isPsychVisitType()) {
            int id = 0;
            if(doctor!=null){
                // A loaded doctor of any other provider type leaves id at 0, and 0 never matches
                // because the stored id must be positive; such a bio is always reported as
                // INITIAL.
                if(doctor.getProviderType()== CallType.PSYCH)id = doctor.getProvider_type_id();
            }else {
                Bundle extras = getIntent().getExtras();
                id =  extras.getInt("psychID");
            }
            // For example, a stored last psychiatrist id of 42 and a PSYCH doctor with
            // provider_type_id 42 give FOLLOW-UP, while 43 or an unset stored id of 0 gives
            // INITIAL.
            if (preferences.getLastPsychiatristId() > 0 && preferences.getLastPsychiatristId() == id) {
                keyValueProperty = AnalyticsUtils.keyValueProperty("VISIT TYPE", "FOLLOW-UP");
            } else {
                keyValueProperty = AnalyticsUtils.keyValueProperty("VISIT TYPE", "INITIAL");
            }
        }
        return keyValueProperty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psych_bio);
        flow = preferences.getCurrentFlow();

        availabilityButton = findViewById(R.id.check_availability_button);
        nameText = (TextView) findViewById(R.id.name_text);
        credentialsText = (TextView) findViewById(R.id.credentials_text);
        languagesText = (TextView) findViewById(R.id.languages_text);
        bioText = (TextView) findViewById(R.id.bio_text);
        profileImage = (ImageView) findViewById(R.id.profile_img);
        callButton = findViewById(R.id.header_action);
        scheduleButton = findViewById(R.id.schedule_button);
        removeFavoriteButton = findViewById(R.id.remove_favorite_button);

        // The launching intent must carry extras; when "doctorBio" is missing, the bio is fetched
        // by the "psychID" extra and the screen is bound only once the request succeeds.
        doctor = (DoctorBio) getIntent().getExtras().get("doctorBio");
        if (doctor == null) {
            showLoading(true);
            setTitle("PSYCHIATRIST BIO");
            api.getProviderBio(getIntent().getExtras().getInt("psychID"), CallType.PSYCH, new ApiCallback<DoctorBio>() {

                @Override
                protected void onError(Throwable e) {
                    // On failure the spinner is hidden and the views stay unbound, with no buttons
                    // wired.
                    showLoading(false);
                }

                @Override
                public void onSuccess(DoctorBio doctorBio) {
                    showLoading(false);
                    doctor = doctorBio;
                    bindDoctor();
                }


            });
        } else {
            bindDoctor();
        }
    }

    @Override
    protected View.OnClickListener getSecondaryClickListener() {
        // Resolves the provider id the same way as getAnalyticsParams.
        int id = 0;
        if(doctor!=null){
            if(doctor.getProviderType()== CallType.PSYCH)id = doctor.getProvider_type_id();
        }else {
            Bundle extras = getIntent().getExtras();
            id =  extras.getInt("psychID");
        }
        // This condition matches the one in getSecondaryLabel, so the "Change" label and its
        // confirming dialog appear together. They are offered only for the patient's own last
        // psychiatrist and never when the screen was opened from favorites.
        if (!openedFromFavorites && preferences.getLastPsychiatristId() > 0 && preferences.getLastPsychiatristId() == id) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showDialogWithActions(PsychBioActivity.this, "ARE YOU\nSURE?", "If you choose a different psychiatrist you will need to schedule a full 45 minute initial visit.",
                            "Change", "Cancel", new ActionCallback() {

                                @Override
                                public void onAction() {
                                    // Runs only after the user confirms in the dialog; Cancel
                                    // leaves the current psychiatrist selected.
                                    ActivityLauncher.openSelectProviderBio(PsychBioActivity.this);
                                }
                            }, null, true, null);
                }
            };
        } else {
            return null;
        }
    }

    @Override
    protected String getSecondaryLabel() {
        int id = 0;
        if(doctor!=null){
            if(doctor.getProviderType()== CallType.PSYCH)id = doctor.getProvider_type_id();
        }else {
            Bundle extras = getIntent().getExtras();
            id =  extras.getInt("psychID");
        }
        if (!openedFromFavorites && preferences.getLastPsychiatristId() > 0 && preferences.getLastPsychiatristId() == id) {
            return "Change";
        } else {
            return null;
        }
    }

    /**
     * Requires doctor to be non-null. It sets the title from the provider type, fills the text
     * views and applies the intent flags to button visibility before attaching every click
     * listener.
     */
    final void bindDoctor() {
        switch (doctor.getProviderType()) {
            default:
                setTitle("Medical Doctor Bio");
                break;
            case PSYCH:
                // A PSYCH provider that is not flagged as a psychiatrist is titled as a
                // psychologist.
                if (doctor.isIs_psychiatrist()) {
                    if (isOwnPsychiatrist()) {
                        setTitle("Your Psychiatrist");
                    } else {
                        setTitle("Psychiatrist Bio");
                    }
                } else {
                    setTitle("Psychologist Bio");
                }
                break;
            case LC:
                setTitle("Consultant Bio");
                break;
        }

        // The name is bolded through HTML and followed by the credentials, which also fill their
        // own view below.
        nameText.setText((Html.fromHtml("<b>" + doctor.getName() + "</b>, " + doctor.getCredentials())));
        credentialsText.setText(doctor.getCredentials());
        languagesText.setText(TextUtils.join(", ", doctor.getLanguages()));
        bioText.setText(doctor.getBio());
        String qualifications = doctor.getQualifications();
        // The qualifications label and text are only made visible when there is something to show;
        // otherwise they keep their layout visibility.
        if(!com.google.api.client.util.Strings.isNullOrEmpty(qualifications)){
            View label = findViewById(R.id.qualification_label);
            label.setVisibility(View.VISIBLE);
            TextView lic = (TextView) findViewById(R.id.qualifications_text);
            lic.setText(qualifications);
        }
        if (flow == FlowHelper.Flow.LC) {
        } else if (flow == FlowHelper.Flow.LC_LOGGED_IN) {

        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appointmentTime = bundle.getInt("appointmentTime", 0);
            openedFromFavorites = bundle.getBoolean("OEPNED_FROM_FAV", false);
            if (openedFromFavorites) {
                // In favorites mode the header appears and its home button asks to remove the
                // favorite instead of navigating. Availability is hidden, and call and schedule
                // show only when their extras allow them.
                AnalyticsUtils.trackEvent(tracker, "FAVORITE PROVIDER BIO", AnalyticsUtils.keyValueProperty("TYPE", doctor.getProviderType().getDescription()));
                View header = findViewById(R.id.header);
                header.setVisibility(View.VISIBLE);
                View button = findViewById(R.id.back_button_home);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DialogHelper.showDialogWithActions(PsychBioActivity.this, "REMOVE\nFAVORITE?",
                                "Are you sure you want to remove Dr. " + doctor.getProviderName() + " from your favorites?",
                                "Yes", "No", new ActionCallback() {

                                    @Override
                                    public void onAction() {
                                        AnalyticsUtils.trackEvent(tracker, "FAVORITE PROVIDER BIO ACTION", AnalyticsUtils.actionProperty("UNFAVORITE"));
                                        unfavorite();
                                    }
                                }, null, true, null, null, null);
                    }
                });
                availabilityButton.setVisibility(View.GONE);
                // The "NOT_SHOW_FAVORITED" extra suppresses the separate remove button while
                // leaving the header removal dialog in place.
                boolean noRemove = getIntent().getExtras().getBoolean("NOT_SHOW_FAVORITED");
                if (!noRemove) {
                    removeFavoriteButton.setVisibility(View.VISIBLE);
                }
                if (bundle.getBoolean("IS_CALLABLE", false)) {
                    callButton.setVisibility(View.VISIBLE);
                }
                if (bundle.getBoolean("IS_AVAILABLE_BY_APPOINTMENT", false)) {
                    scheduleButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // Checked after the favorites flags, so in the SETTINGS flow scheduling stays hidden even
        // when "IS_AVAILABLE_BY_APPOINTMENT" is set. It reads the flow stored at bind time rather
        // than the copy cached in onCreate.
        if (preferences.getCurrentFlow() == FlowHelper.Flow.SETTINGS) {
            availabilityButton.setVisibility(View.GONE);
            scheduleButton.setVisibility(View.GONE);
        }

        // pic_url is joined directly onto the base URL, so it is expected to be a path relative to
        // it.
        String url = BuildProperties.getBaseUrl() + doctor.getPic_url();
        RoundedTransformation transformation = new RoundedTransformation(200, 0);
        Picasso.with(PsychBioActivity.this).load(url).transform(transformation).into(profileImage);

        availabilityButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEvent(tracker, getScreenName(), AnalyticsUtils.actionProperty("AVAILABILITY"));
                // The provider id and name are saved to preferences before any screen opens, so
                // the calendar and duration screens can read the choice.
                preferences.setSelectedProvider(doctor.getProvider_type_id());
                preferences.setPsychName(doctor.getName());
                if (doctor.isIs_psychiatrist()) {
                    if (isOwnPsychiatrist()) {
                        // The patient's own psychiatrist gets the second stored psychiatrist
                        // segment and any other psychiatrist the first; the index must stay in
                        // range of that array.
                        preferences.setSelectedPsychSegment(preferences.getPsychiatristSegments()[1]);
                    } else {
                        preferences.setSelectedPsychSegment(preferences.getPsychiatristSegments()[0]);
                    }
                    ActivityLauncher.openAppointmentCalendarForProvider(PsychBioActivity.this, doctor.getProvider_type_id());
                } else {
                    if (appointmentTime > 0) {
                        // The length is the selected segment's length divided by 60 in integer
                        // division, e.g. 2700 gives 45 and 90 gives 1. It relies on a segment
                        // already being stored in preferences.
                        Pair<Integer, Integer> timeAndigth = new Pair<Integer, Integer>(appointmentTime, preferences.getSelectedPsychSegment().getSegment_length() / 60);
                        ActivityLauncher.openAppointmentWindow(PsychBioActivity.this, timeAndigth);
                    } else {
                        ActivityLauncher.openAppointmentDurationForProvider(PsychBioActivity.this, doctor.getProvider_type_id());
                    }
                }
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AnalyticsUtils.trackEvent(tracker, "FAVORITE PROVIDER BIO ACTION", AnalyticsUtils.actionProperty("SEE MD NOW"));
                // Besides opening patient selection, the handler records this doctor as the
                // favorite and switches the flow to SEE_MD_NOW_LOGGED_IN.
                ActivityLauncher.openSelectPatient(PsychBioActivity.this, false);
                preferences.setFavoriteDoctorId(doctor.getProvider_type_id());
                preferences.setCurrentFlow(FlowHelper.Flow.SEE_MD_NOW_LOGGED_IN, tracker);
            }
        });

        scheduleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEvent(tracker, "FAVORITE PROVIDER BIO ACTION", AnalyticsUtils.actionProperty("SCHEDULE"));
                // Scheduling is handed to LoginHelper with the provider's id, type, name and
                // psychiatrist flag.
                LoginHelper.completeLogin(doctor.getProvider_type_id(), doctor.getProviderType(), doctor.getName(), doctor.isIs_psychiatrist(), PsychBioActivity.this, preferences, tracker);
            }
        });

        removeFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showDialogWithActions(PsychBioActivity.this,
                        "ARE YOU\nSURE?", "Are you sure you want to remove this doctor from your favorites?", "Remove",
                        "Cancel", new ActionCallback() {
                            @Override
                            public void onAction() {
                                unfavorite();
                            }
                        },null, true,null);
            }
        });
    }

    final void unfavorite() {
        // The screen closes only when removal succeeds. On error it stays open and ApiCallback
        // shows its error dialog.
        api.removeFavoriteProvider(doctor.getProvider_type_id(), doctor.getProviderType(), new ApiCallback<Boolean>() {

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onSuccess(Boolean flag) {
                finish();
            }
        });
    }

    final boolean isOwnPsychiatrist() {
        // Requires a bound doctor; an unset stored id of 0 never counts as a match.
        return preferences.getLastPsychiatristId() > 0 && preferences.getLastPsychiatristId() == doctor.getProvider_type_id();
    }

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected boolean isBackEnabled() {
        // Back navigation is turned off for this screen, while home stays enabled.
        return false;
    }
}
