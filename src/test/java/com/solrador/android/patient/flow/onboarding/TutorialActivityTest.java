/*
 * Drives the onboarding tour in Robolectric and checks, in one pass, the pager's page count, the
 * swap of the next button and the first caption when the last page is reached, which page image
 * starts Home, and where the next and sign-in buttons lead. The main looper is drained after the
 * page change so work posted by the pager runs before any visibility is read. Each started intent
 * is popped in order, so every check sees only the start caused by the click just before it, and
 * the test ends by reading the flow stored in patient preferences.
 */
package com.solrador.android.patient.flow.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.CreateAccountActivity;
import com.solrador.android.patient.base.DoDApplication;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.base.SignInActivity;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.FlowHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The four-page tour: the last page swaps the caption for the next button; the buttons start the
 * sign-up flow at create account or sign in, and the last page's image dismisses the tour to Home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class TutorialActivityTest {

    @Test
    public void fourPagesLeadToSignUpSignInOrHome() {
        // setup() runs the activity through create, start and resume, so the pager and its first
        // page exist before any view is looked up.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.onboarding_pager);
        View next = tutorial.findViewById(R.id.next_button);
        assertEquals(4, pager.getAdapter().getCount());
        // On the first page the next button is hidden; the test later shows it only appears on the
        // last page.
        assertEquals(View.GONE, next.getVisibility());

        // Index 3 is the last of the four pages counted above.
        pager.setCurrentItem(3);
        // Idling the main looper runs callbacks the page change posted; without it the visibility
        // checks below could still see the first page's state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, tutorial.findViewById(R.id.tv_tutorial_1).getVisibility());
        // The last page's view is reached through the adapter's getItem and then getView, which is
        // non-null only if that fragment is the one the pager has already attached.
        View lastPage = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
        assertEquals("You get to skip the waiting room and feel better soon.",
                ((TextView) lastPage.findViewById(R.id.tv_tutorial)).getText().toString());

        // Only the last page's image leads on.
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.iv_step_image).performClick();
        // getNextStartedActivity returns null when nothing was started, so clicking the third
        // page's image must start no screen.
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        lastPage.findViewById(R.id.iv_step_image).performClick();
        // The intent is taken off Robolectric's queue, so the next call sees only starts that
        // happen after this click.
        Intent home = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Masking keeps only the clear-task bit, so the check passes whatever other flags are set;
        // with NEW_TASK plus CLEAR_TASK the AND still gives CLEAR_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        next.performClick();
        assertEquals(CreateAccountActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        tutorial.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        // The flow is read back from preferences after both buttons were clicked, so either click
        // leaves it as sign-up.
        assertEquals(FlowHelper.Flow.SIGNUP, PatientPreferences.create(tutorial).getFlow());
    }
}
