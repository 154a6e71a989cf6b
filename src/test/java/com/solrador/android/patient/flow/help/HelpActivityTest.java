/*
 * Tests the informational screens without signing in and without the server, following the intents
 * that Robolectric records. Each test builds Meet Us, opens the next screen with openNext, and
 * then reads each click's started intent from the shadow.
 */
package com.solrador.android.patient.flow.help;

import static com.solrador.android.patient.flow.SignedInBackend.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.flow.shared.informational.MeetUsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From Meet Us (which Home's cards open): Help writes a message, mails support (only when a mail
 * app is there) and dials the number it shows; About opens its four pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class HelpActivityTest {

    @Test
    public void helpMailsDialsAndWrites() {
        MeetUsActivity meetUs = Robolectric.buildActivity(MeetUsActivity.class).setup().get();
        // Menu item 1 of Meet Us opens Help.
        shadowOf(meetUs).clickMenuItem(1);
        HelpActivity help = openNext(meetUs, HelpActivity.class);

        help.findViewById(R.id.mail).performClick();
        // No app resolves a mail intent yet, so the click starts nothing.
        assertNull(shadowOf(help).getNextStartedActivity());
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "Compose";
        // Registering an activity for ACTION_SENDTO with a mailto: uri is what lets the second
        // click start the mail intent.
        shadowOf(help.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        help.findViewById(R.id.mail).performClick();
        Intent mail = shadowOf(help).getNextStartedActivity();
        assertEquals("support@support-desk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        help.findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number is taken from the text shown in the phone view.
        assertEquals("tel:" + ((TextView) help.findViewById(R.id.phone)).getText(), dial.getData().toString());

        help.findViewById(R.id.send_message_button).performClick();
        assertEquals(AskMedicalQuestionActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutOpensItsPages() {
        MeetUsActivity meetUs = Robolectric.buildActivity(MeetUsActivity.class).setup().get();
        meetUs.findViewById(R.id.cell_about_us).performClick();
        AboutDODActivity about = openNext(meetUs, AboutDODActivity.class);
        List<String> links = new ArrayList<>();
        // The rows are clicked in the same order as the expected list, and each click starts
        // exactly one activity whose LINK_EXTRA is collected.
        for (int row : new int[] {R.id.mission_container, R.id.medical_container, R.id.team_container, R.id.privacy_container}) {
            about.findViewById(row).performClick();
            links.add(shadowOf(about).getNextStartedActivity().getStringExtra("LINK_EXTRA"));
        }
        assertEquals(List.of("file:///android_asset/content/our_mission.html", "https://www.clinic-app.example/our-medical-board/",
                "https://www.clinic-app.example/our-team/", "file:///android_asset/content/privacy.html"), links);
    }
}
