/*
 * Shows the user's current primary care practice, read from flowStateStore, and offers buttons
 * that open the add-employer screen. The screen is rebuilt in onResume rather than onCreate, so
 * values the store gained while another screen was in front appear when the user returns. Either
 * the provider panel, with the practice name, or the no-provider panel is made visible, and the
 * practice logo is loaded separately from a URL built on the configured base URL.
 */
package com.solrador.android.patient.flow.profile.health;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.squareup.picasso.Picasso;

public class CurrentHealthCareProviderActivity extends BaseActivity {

    private TextView titleView;

    private Button primaryButton, secondaryButton;

    private ImageView photoView;

    @Override
    protected String getActivityTitle() {
        return getTitle().toString();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_primary_care);

        titleView = (TextView)findViewById(R.id.title_view);
        photoView = (ImageView)findViewById(R.id.photo_view);

        primaryButton = (Button)findViewById(R.id.primary_button);
        secondaryButton = (Button)findViewById(R.id.secondary_button);

        // Both buttons call openAddEmployer with identical arguments, so either one leads to the
        // same screen in the same mode.
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openAddEmployer(CurrentHealthCareProviderActivity.this, true, false);
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openAddEmployer(CurrentHealthCareProviderActivity.this, true, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the views are always
        // filled before the user sees them.
        refreshProviderView();
    }

    private void refreshProviderView() {
        // Both panels are hidden first so that exactly one of them ends up visible below, whatever
        // the previous state was.
        findViewById(R.id.provider_view).setVisibility(View.GONE);
        findViewById(R.id.no_provider_view).setVisibility(View.GONE);

        // A null or empty name both count as no provider; for example "" shows no_provider_view
        // and leaves titleView with its previous text.
        if (com.google.api.client.util.Strings.isNullOrEmpty(flowStateStore.getPracticeName())) {
            // no primary care provider
            findViewById(R.id.no_provider_view).setVisibility(View.VISIBLE);
        } else {
            // has a primary care provider
            findViewById(R.id.provider_view).setVisibility(View.VISIBLE);
            titleView.setText(flowStateStore.getPracticeName());
        }

        // The photo check is independent of the name check. When it fails, photoView is cleared
        // so it never shows an earlier provider's logo.
        if (!com.google.api.client.util.Strings.isNullOrEmpty(flowStateStore.getPracticeLogo())) {
            // set the image
            String url = BuildProperties.getBaseUrl() + flowStateStore.getPracticeLogo();
            // The stored logo is treated as a path and joined to the base URL by plain
            // concatenation, with no separator added.
            Picasso.with(this).load(url).into(photoView);
        } else {
            // Cancelling first stops a load started on an earlier resume from finishing into
            // photoView after it has been cleared.
            Picasso.with(this).cancelRequest(photoView);
            photoView.setImageDrawable(null);
        }
    }
}
