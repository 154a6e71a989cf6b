/*
 * Shows the language list passed in by the filter screen and lets the patient pick one. Tapping a
 * row logs the choice, saves it as the filtered language in flowStateStore, and closes the screen.
 * FilterProvidersActivity reads that stored value back in its onResume to update its label.
 */
package com.solrador.android.patient.flow.shared.provider;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.adapter.OptionListAdapter;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.AnalyticsUtils;

public class LanguagesListActivity extends BaseActivity {

    private ListView listView;
    String[] languages;

    private void setupList()
    {
        listView.setAdapter(new OptionListAdapter(this, languages, flowStateStore));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AnalyticsUtils.trackEvent(screen, "CHOOSE DOCTOR FILTER ACTION", AnalyticsUtils.actionProperty(languages[i]));
                // This store write is the only way the pick reaches the filter screen; it must
                // happen before onBackPressed so the value is there when that screen resumes.
                flowStateStore.setFilteredLanguage(languages[i]);
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_optionlistview);

        // The launching intent must carry a String array under "languages", since the row
        // positions in the click listener index straight into this array.
        languages = (String[]) getIntent().getExtras().get("languages");
        listView = (ListView) findViewById(R.id.lstOptions);
        setupList();
    }

    @Override
    protected OnClickListener createActionListener() {
        return null;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
