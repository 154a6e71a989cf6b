/*
 * Builds a help screen that offers three ways to reach support: a message button that starts the
 * ask-question flow, an email link and a phone link. Each tap also sends an analytics event tagged
 * with the screen and an action name (MESSAGE, MAIL or PHONE). The email and phone taps hand off
 * to other apps through implicit intents, and both cope with no matching app being installed.
 */
package com.solrador.android.patient.flow.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.ConsultFlows;

public class HelpActivity extends BaseActivity {



    @Override
    protected String getScreenTitle() {
        // Uses the activity's own title as the screen title rather than a fixed string.
        return getTitle().toString();
    }

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Button messageButton = (Button) findViewById(R.id.send_message_button);
        TextView emailView = (TextView) findViewById(R.id.mail);
        final TextView phoneView = (TextView) findViewById(R.id.phone);

        // Forces the button visible in code, whatever visibility the layout gives it.
        messageButton.setVisibility(View.VISIBLE);

        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the ask-question flow with the source tag HELP, and only then sends the
                // analytics event.
                ConsultFlows.startAskQuestionFlow(HelpActivity.this, flowHelper, screen, "HELP");
                AnalyticsUtils.trackEvent(screen, getScreenName(), AnalyticsUtils.actionProperty("MESSAGE"));

            }
        });
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@support-desk.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Acme Health support request");
                // Start an activity only if it resolves
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                // The MAIL event is sent even when no email app resolved and nothing opened.
                AnalyticsUtils.trackEvent(screen, getScreenName(), AnalyticsUtils.actionProperty("MAIL"));
            }
        });
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two taps, this one sends its event before starting the dialer.
                AnalyticsUtils.trackEvent(screen, getScreenName(), AnalyticsUtils.actionProperty("PHONE"));
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number dialed is whatever text the phone view shows, so a view reading 0123
                // gives the URI tel:0123; ACTION_DIAL opens the dialer with it filled in rather
                // than placing the call.
                intent.setData(Uri.parse("tel:" + phoneView.getText()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No dialer, such as on a tablet: nothing opens.
                }

            }
        });
    }

    @Override
    protected View.OnClickListener getRightAction() {
        // This screen has no right-hand action.
        return null;
    }

}
