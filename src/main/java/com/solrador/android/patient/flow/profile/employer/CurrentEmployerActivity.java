/*
 * Shows the employer saved in user preferences, with its logo, and sends the user on to add or
 * pick an employer. Each resume re-reads the preferences through updateEmployerInfo, so changes
 * made on later screens show up when the user returns. The select button asks the injected
 * employerRepository whether an eligibility check is needed. If so, a background fetch of
 * potential employers is delivered on the main thread to EmployerListConsumer or
 * EmployerErrorConsumer, which call back into showEmployers or showError. The app component
 * injection in onCreate runs before any click listener is attached.
 */
package com.solrador.android.patient.flow.profile.employer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.appointments.api.EligibilityRepository;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CurrentEmployerActivity extends BaseActivity {
    private TextView employerNameView;
    private ImageView logoView;
    private Button selectEmployerButton, helpButton;
    /**
     * Package-private so an injector in this package, such as EmployerActivityInjector, can assign
     * it directly.
     */
    EligibilityRepository employerRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_employer);
        ((DoDApplication)getApplicationContext()).getAppComponent().inject(this);
        employerNameView = (TextView)findViewById(R.id.employer_name);
        logoView = (ImageView)findViewById(R.id.employer_logo);
        selectEmployerButton = (Button)findViewById(R.id.select_employer);
        helpButton = (Button)findViewById(R.id.get_help);
        selectEmployerButton.setOnClickListener(SelectEmployerClickListener.create(this));
        helpButton.setOnClickListener(CurrentEmployerHelpClickListener.create(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than only in onCreate means a name or logo saved on a screen
        // opened from here shows once the user comes back.
        updateEmployerInfo();
    }

    private void updateEmployerInfo() {
        // Both panels are hidden first, so exactly one of them ends up visible whichever branch
        // runs below.
        findViewById(R.id.employer_info_box).setVisibility(View.GONE);
        findViewById(R.id.no_employer_type).setVisibility(View.GONE);
        // A null or empty name counts as no employer. An empty string shows the no-employer panel
        // and leaves the name view untouched.
        if (com.google.api.client.util.Strings.isNullOrEmpty(userPrefs.getEmployerName())) {
            (findViewById(R.id.no_employer_type)).setVisibility(View.VISIBLE);
        } else {
            (findViewById(R.id.employer_info_box)).setVisibility(View.VISIBLE);
            employerNameView.setText(userPrefs.getEmployerName());
        }

        // The logo path is appended to the base URL, so it is used as a relative path. Nothing
        // loads when it is null or empty.
        if (!com.google.api.client.util.Strings.isNullOrEmpty(userPrefs.getEmployerLogo())) {
            String logoUrl = BuildProperties.getBaseUrl() + userPrefs.getEmployerLogo();
            Picasso.with(this).load(logoUrl).into(logoView);
        }
    }

    void onSelectEmployerClicked(View v) {
        // The employer list is fetched only when the repository asks for a check. The fetch runs
        // on the io scheduler and results return on the main thread, where the consumers start
        // activities.
        if (employerRepository.needsEligibilityCheck()) {
            employerRepository.getPotentialEmployers()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(EmployerListConsumer.create(this),
                   EmployerErrorConsumer.create(this));
        } else {
            ActivityLauncher.openAddEmployer(this, false, false);
        }
    }

    void onHelpClicked(View v) {
        ActivityLauncher.openAddEmployer(this, false, false);
    }

    @Override
    public void onBackPressed() {
        // Back opens settings and does not call super, so the default finish of this activity does
        // not run here.
        ActivityLauncher.openSettings(this);
    }

    @Override protected String getScreenTitle() { return getTitle().toString(); }
    @Override protected boolean hasBackNavigation() { return true; }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 17 with result code 2 is handled. Any other pair falls through both
        // switches and does nothing.
        switch (requestCode) {
            case 17:
                switch (resultCode) {
                    case 2:
                        // The repository is reset before the covered provider types are fetched.
                        // The result screen opens with the fetched ids, or with an empty array on
                        // error, so the user moves on either way.
                        employerRepository.reset();
                        eventTracker.getCoveredProviderTypes(new ApiCallback<Integer[]>() {
                            @Override
                            protected void onError(Throwable e) {
                                ActivityLauncher.openInsuranceEmployerResult(CurrentEmployerActivity.this, new Integer[0], true, true);
                            }

                            @Override
                            public void onSuccess(Integer[] employerIds) {
                                ActivityLauncher.openInsuranceEmployerResult(CurrentEmployerActivity.this, employerIds, true, true);
                            }
                        });
                        break;
                }
                break;
        }
    }

    /**
     * A list of exactly four names opens the shortcut screen for a result. Any other size,
     * including an empty list, opens the add-employer screen.
     */
    void showEmployers(List employerNames) {
        if (employerNames.size() == 4) {
            ActivityLauncher.openEmployerShortcutForResult(this, employerNames);
        } else {
            ActivityLauncher.openAddEmployer(this, false, false);
        }
    }

    /**
     * The error itself is not used: any failure sends the user to the add-employer screen, the
     * same as when no check is needed.
     */
    void showError(Throwable error) {
        ActivityLauncher.openAddEmployer(this, false, false);
    }
}
