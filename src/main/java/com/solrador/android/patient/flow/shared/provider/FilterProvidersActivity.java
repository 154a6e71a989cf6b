package com.solrador.android.patient.flow.shared.provider;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.google.text.util.Strings;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;

/**
 * <p>
 * Lets the patient filter providers by preference type and language.
 * </p>
 */
public class FilterProvidersActivity extends BaseActivity {

    TextView languageView;
    String[] languages;
    MultiStateToggleButton filterToggle;

    /**
     * Tracks the cancel action before closing the screen.
     */
    @Override
    public void onBackPressed() {
        // Back press records a CANCEL and leaves without writing the toggle or the label into
        // flowStateStore, so edits made here are dropped.
        AnalyticsUtils.trackEvent(screen, "CHOOSE DOCTOR FILTER DONE ACTION", AnalyticsUtils.actionProperty(
                "CANCEL"));
        super.onBackPressed();
    }

    /**
     * Calls the parent activity to initialize basic content
     * view. Then continues to initialize all of the android views that we need to display.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_providers);

		languageView = (TextView) findViewById(R.id.lblLanguage);
		// The launcher must supply a "languages" extra with at least one entry, because index 0 is
		// the label used for reset and for the fallback in onResume.
		languages = getIntent().getExtras().getStringArray("languages");
		filterToggle = (MultiStateToggleButton) findViewById(R.id.toggleDoctorFilter);

		// The stored value must be a valid index into R.array.doctor_preferences_types, since the
		// change listener below looks the name up by state value.
		filterToggle.setValue(flowStateStore.getFilteredGender());
		findViewById(R.id.btnReset).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEvent(screen, "CHOOSE DOCTOR FILTER DONE ACTION", AnalyticsUtils
                        .actionProperty("RESET"));
				// Reset only changes the views; nothing reaches flowStateStore until Apply is
				// pressed.
				filterToggle.setValue(0);
				languageView.setText(languages[0]);
			}
		});

		findViewById(R.id.lstLanguage).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityLauncher.openLanguagesList(FilterProvidersActivity.this, languages);
			}
		});

        filterToggle.setOnValueChangedListener(new MultiStateToggleButton.OnValueChangedListener()
        {
            @Override
            public void onValueChanged(int stateValue)
            {
                AnalyticsUtils.trackEvent(screen, "CHOOSE DOCTOR FILTER ACTION", AnalyticsUtils
                        .actionProperty(getResources().getStringArray(R.array.doctor_preferences_types)[stateValue]));
            }
        });
	}

    /**
     * <p>
     * When our main view gains focus, updates the view to reflect changes that occurred
     * since the last rendering/navigation from another activity. In this case, it updates
     * the language selection label.
     * </p>
     */
    @Override
	protected void onResume() {
		super.onResume();
		// This also runs on return from the language list, which writes the pick to
		// flowStateStore, so the label updates here. When the Strings.isEmpty check holds, languages[0] is
		// shown.
		if (Strings.isEmpty(flowStateStore.getFilteredLanguage())) {
			languageView.setText(languages[0]);
		} else {
			languageView.setText(flowStateStore.getFilteredLanguage());
		}
	}

	@Override
	protected OnClickListener createActionListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
                AnalyticsUtils.trackEvent(screen, "CHOOSE DOCTOR FILTER DONE ACTION", AnalyticsUtils
                        .actionProperty("APPLY"));
				// Both filters are saved before closing. super.onBackPressed is called directly so
				// that this class's CANCEL tracking is skipped.
				flowStateStore.setFilteredGender(filterToggle.getValue());
				flowStateStore.setFilteredLanguage(languageView.getText().toString());
				FilterProvidersActivity.super.onBackPressed();
			}
		};
	}

    @Override
    protected String getActionLabel() {
        return "Apply";
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected boolean isAutoFinish() {
        return false;
    }
}
