/*
 * Checks the informational link hubs without signing in, using a plain Robolectric runner with the
 * app class. Three helpers do the work: open builds a screen, tap clicks a view and returns the
 * intent it started, and page builds the page viewer from that intent. page checks the viewer's
 * title, and for bundled pages it checks that the asset file exists in the source tree. A page
 * link that names a missing file therefore fails here instead of showing a blank page.
 */
package com.solrador.android.patient.flow.shared.informational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.io.File;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.flow.help.HelpActivity;
import com.solrador.android.patient.flow.legacy.lactation.WhatWeTreatLCActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.util.HtmlViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The link hubs open their screens, and every page link opens the page viewer on a page that is
 * there (a bundled one, or the server's pricing page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class InformationalScreensTest {

    /**
     * Builds the screen with an empty intent and runs it through create, start and resume.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent()).setup().get();
    }

    /** Taps the view and returns the screen the app starts. */
    static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity returns the intent the click started; nothing is launched.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the page viewer with the app's intent; returns the page it loaded, checking bundled pages exist. */
    static String page(Intent intent) throws Exception {
        // Every page link must target HtmlViewActivity; tap results that open other screens are
        // checked by class instead.
        assertEquals(HtmlViewActivity.class.getName(), intent.getComponent().getClassName());
        HtmlViewActivity viewer = Robolectric.buildActivity(HtmlViewActivity.class, intent).setup().get();
        String url = shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl();
        // The viewer's title must equal the TITLE_EXTRA it was given.
        assertEquals(intent.getStringExtra("TITLE_EXTRA"), viewer.getTitle().toString());
        if (url.startsWith("file:///android_asset/")) {
            assertTrue(url, new File("src/main/assets/" + url.substring(22)).isFile());
        }
        // Server pages such as pricing are returned without a file check, and callers assert their
        // form.
        return url;
    }

    @Test
    public void meetUsOpensItsScreensAndPages() throws Exception {
        MeetUsActivity meetUs = open(MeetUsActivity.class);
        assertEquals(HowItWorksActivity.class.getName(), tap(meetUs, R.id.cell_how_it_works).getComponent().getClassName());
        assertEquals(PressTVActivity.class.getName(), tap(meetUs, R.id.cell_press_media).getComponent().getClassName());
        page(tap(meetUs, R.id.cell_faq));
        // Menu item 1 opens help.
        shadowOf(meetUs).clickMenuItem(1);
        assertEquals(HelpActivity.class.getName(), shadowOf(meetUs).getNextStartedActivity().getComponent().getClassName());
        // Back from this hub starts Home rather than only finishing.
        meetUs.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(meetUs).getNextStartedActivity().getComponent().getClassName());

        HowItWorksActivity howItWorks = open(HowItWorksActivity.class);
        for (int id : new int[] {R.id.youtube_what_is_telehealth, R.id.cell_first_visit, R.id.cell_prepare_for_visit,
                R.id.cell_screening_training, R.id.cell_quality_and_oversight}) {
            page(tap(howItWorks, id));
        }
        // Pricing comes from the server, so only its path ending is checked.
        assertTrue(page(tap(howItWorks, R.id.product_pricing)).endsWith("/marketing/pricing/"));

        PressTVActivity press = open(PressTVActivity.class);
        assertEquals("file:///android_asset/content/media_inquiries.html", page(tap(press, R.id.cell_media_inquiry)));
    }

    @Test
    public void whatWeTreatPagesAreBundled() throws Exception {
        page(tap(open(WhatWeTreatMDActivity.class), R.id.btn_incompetent));
        WhatWeTreatPedsActivity peds = open(WhatWeTreatPedsActivity.class);
        for (int id : new int[] {R.id.allergies, R.id.btn_child_coldflu, R.id.btn_pediatric_triage, R.id.btn_rashes, R.id.btn_dont_treat}) {
            page(tap(peds, id));
        }
        WhatWeTreatLCActivity lc = open(WhatWeTreatLCActivity.class);
        page(tap(lc, R.id.momImageView));
        page(tap(lc, R.id.babyImageView));
        PsychHowItWorksActivity psych = open(PsychHowItWorksActivity.class);
        page(tap(psych, R.id.how_we_can_help_btn));
        page(tap(psych, R.id.its_effective_btn));
    }

    @Test
    public void healthTopicPagesAreBundled() throws Exception {
        MeetUsActivity screen = open(MeetUsActivity.class);
        // Each topic method takes a BaseActivity and starts one page viewer, and the MeetUs screen
        // is used to launch them. Each intent is read right after its call, so every topic is
        // checked against its own page.
        for (java.util.function.Consumer<BaseActivity> topic : java.util.List.<java.util.function.Consumer<BaseActivity>>of(
                ActivityLauncher::showAllergiesTopic, ActivityLauncher::showColdFluTopic, ActivityLauncher::showSoreThroatTopic,
                ActivityLauncher::showUtisTopic, ActivityLauncher::showTravelTopic, ActivityLauncher::showSportsTopic,
                ActivityLauncher::showRashesTopic, ActivityLauncher::showDiarrheaTopic, ActivityLauncher::showEyesTopic)) {
            topic.accept(screen);
            page(shadowOf(screen).getNextStartedActivity());
        }
    }
}
