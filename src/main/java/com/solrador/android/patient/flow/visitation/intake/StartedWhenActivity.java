/*
 * Shows six radio options for a StartedWhen value, preselects the value stored for the current
 * patient key (TODAY when none is stored), and writes the chosen value back to prefs. Saving
 * happens on three paths: checking an option, tapping next, and pressing back; the first two then
 * open the medications screen through ActivityLauncher. The next button's label depends on whether
 * any option is checked.
 */
package com.solrador.android.patient.flow.visitation.intake;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.model.StartedWhen;

public class StartedWhenActivity extends FlowProgressActivity
{
    /**
     * The group whose checked id drives getNextButtonLabel; each button maps to one StartedWhen
     * constant in both saveSelection and onCreate.
     */
    private RadioGroup radioGroup;
    private RadioButton todayButton;
    private RadioButton yesterdayButton;
    private RadioButton weekButton;
    private RadioButton monthButton;
    private RadioButton yearButton;
    private RadioButton overYearButton;

    /**
     * Stores the selection before opening the medications screen; both the next button and a radio
     * change end up here.
     */
    final void saveAndContinue()
    {
        saveSelection();
        navigateNext();
    }

    private void navigateNext()
    {
        ActivityLauncher.openMedications(this);
    }

    // Tracks the checked option and stores it; nothing checked stores null.
    private void saveSelection()
    {
        // Buttons are tested in fixed order and only the first checked one is stored; each branch
        // also sends an analytics event using the same value it stores.
        if (todayButton.isChecked())
        {
            AnalyticsUtils.trackEvent(screen, getAnalyticsCategory(), AnalyticsUtils.actionProperty(StartedWhen.TODAY.value()));
            prefs.setStartedWhen(StartedWhen.TODAY.value(), getPatientKey());
        }
        else if (yesterdayButton.isChecked())
        {
            AnalyticsUtils.trackEvent(screen, getAnalyticsCategory(), AnalyticsUtils.actionProperty(StartedWhen.YESTERDAY.value()));
            prefs.setStartedWhen(StartedWhen.YESTERDAY.value(), getPatientKey());
        }
        else if (weekButton.isChecked())
        {
            AnalyticsUtils.trackEvent(screen, getAnalyticsCategory(), AnalyticsUtils.actionProperty(StartedWhen.WEEK.value()));
            prefs.setStartedWhen(StartedWhen.WEEK.value(), getPatientKey());
        }
        else if (monthButton.isChecked())
        {
            AnalyticsUtils.trackEvent(screen, getAnalyticsCategory(), AnalyticsUtils.actionProperty(StartedWhen.MONTH.value()));
            prefs.setStartedWhen(StartedWhen.MONTH.value(), getPatientKey());
        }
        else if (yearButton.isChecked())
        {
            AnalyticsUtils.trackEvent(screen, getAnalyticsCategory(), AnalyticsUtils.actionProperty(StartedWhen.YEAR.value()));
            prefs.setStartedWhen(StartedWhen.YEAR.value(), getPatientKey());
        }
        else if (overYearButton.isChecked())
        {
            AnalyticsUtils.trackEvent(screen, getAnalyticsCategory(), AnalyticsUtils.actionProperty(StartedWhen.OVER_YEAR.value()));
            prefs.setStartedWhen(StartedWhen.OVER_YEAR.value(), getPatientKey());
        }
        else
        {
            prefs.setStartedWhen((String) null, getPatientKey());
        }
    }

    @Override
    protected boolean shouldShowProgress()
    {
        return true;
    }

    @Override
    protected int getCurrentStepIndex()
    {
        // The position is looked up by PurposeOfVisitActivity's simple name in flowSteps;
        // List.indexOf yields -1 when that name is absent.
        return flowSteps.indexOf(PurposeOfVisitActivity.class.getSimpleName());
    }

    @Override
    protected String getScreenTitle()
    {
        return getTitle().toString();
    }

    @Override
    public void onBackPressed()
    {
        // Saving before super keeps the choice even when leaving backwards, since
        // super.onBackPressed may finish the activity.
        saveSelection();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.layout_started_when);
        todayButton = (RadioButton)findViewById(R.id.rd_today);
        yesterdayButton = (RadioButton)findViewById(R.id.rd_yesterday);
        weekButton = (RadioButton)findViewById(R.id.rd_week);
        monthButton = (RadioButton)findViewById(R.id.rd_month);
        yearButton = (RadioButton)findViewById(R.id.rd_year);
        overYearButton = (RadioButton)findViewById(R.id.rd_over_year);
        radioGroup = (RadioGroup)findViewById(R.id.rd_time);
        // fromValue may return null for a missing or unmatched stored string; that case falls back
        // to TODAY, so a patient with nothing stored sees TODAY selected.
        StartedWhen startedwhen = StartedWhen.fromValue(prefs.getStartedWhen(getPatientKey()));
        if (startedwhen == null)
        {
            startedwhen = StartedWhen.TODAY;
        }
        if (startedwhen != null)
        {
            switch (startedwhen)
            {
            case TODAY:
                todayButton.setChecked(true);
                break;
            case YESTERDAY:
                yesterdayButton.setChecked(true);
                break;
            case WEEK:
                weekButton.setChecked(true);
                break;
            case MONTH:
                monthButton.setChecked(true);
                break;
            case YEAR:
                yearButton.setChecked(true);
                break;
            case OVER_YEAR:
                overYearButton.setChecked(true);
                break;
            }
        }
        // The listener is attached only after the preselection above, so the programmatic
        // setChecked does not trigger saveAndContinue and skip this screen; from here on, any user
        // check saves and moves on at once.
        radioGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i)
            {
                StartedWhenActivity.this.invalidateOptionsMenu();
                saveAndContinue();
            }
        });
    }

    @Override
    protected android.view.View.OnClickListener createNextClickListener()
    {
        return new android.view.View.OnClickListener() {
            public void onClick(View view)
            {
                StartedWhenActivity.this.saveAndContinue();
            }
        };
    }

    @Override
    protected String getNextButtonLabel()
    {
        String s;
        // getCheckedRadioButtonId returns -1 when nothing is checked, giving the select-an-option
        // prompt; with the onCreate default of TODAY checked, the label is btn_next.
        if (radioGroup.getCheckedRadioButtonId() == -1)
        {
            s = getResources().getString(R.string.subtitle_select_an_option);
        } else
        {
            s = getResources().getString(R.string.btn_next);
        }
        return s;
    }

    @Override
    protected boolean isNavigationVisible()
    {
        return true;
    }

}
