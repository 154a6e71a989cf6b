/*
 * Hosts the onboarding tour: a four-page ViewPager of TutorialStepFragment pages, built through
 * createStepFragment, with sign-in and sign-up buttons underneath. Each page change updates
 * currentPage, logs a "TOUR n" analytics event and swaps the shared header image. On the last page
 * (index 3), the change also replaces the tv_tutorial_1 text with the next button. The next
 * button, the sign-up button and the sign-in button all set the SIGNUP flow and log a "TOUR
 * ACTION" event with the 1-based page before opening the next screen. The Timer is created in
 * onCreate and only cancelled in onDestroy.
 */
package com.solrador.android.patient.flow.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.base.SignInActivity;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;

import java.util.Timer;

public class TutorialActivity extends BaseActivity implements TutorialActionListener {

    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    private Timer timer;
    /**
     * Zero-based index of the visible page; it starts at 0, only onPageSelected changes it, and
     * analytics report it as currentPage + 1.
     */
    int currentPage;
    long pageStartTime = System.currentTimeMillis();
    ImageView pageImage;
    Button nextButton;

    /**
     * Header images indexed by page position in onPageSelected, so there must be one entry per
     * adapter page (four).
     */
    Integer[] imageResIds = {
            R.drawable.tutorial_1,
            R.drawable.tutorial_2,
            R.drawable.tutorial_4,
            R.drawable.tutorial_4
    };

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // Logs the first page up front; onPageSelected logs later pages with the same "TOUR n"
        // naming.
        AnalyticsUtils.trackEvent(mixpanel, "TOUR 1", null);

        pager = (ViewPager) findViewById(R.id.onboarding_pager);
        pageImage = (ImageView) findViewById(R.id.tutorial_image);
        nextButton = (Button) findViewById(R.id.next_button);
        // The activity passes itself so the adapter can build its pages with createStepFragment.
        pagerAdapter = new TutorialPagerAdapter(this, this.getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });

        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                AnalyticsUtils.trackEvent(mixpanel, "TOUR "+(position+1), null);
                pageStartTime = System.currentTimeMillis();

                pageImage.setImageResource(imageResIds[position]);

                Animation slideInAnimation = AnimationUtils.loadAnimation(TutorialActivity.this, R.anim.slide_in_left);
                Animation slideOutAnimation = AnimationUtils.loadAnimation(TutorialActivity.this, R.anim.slide_out_left);

                // Animations are attached only when the last-page state actually changes. Arriving
                // on page 3 while the button is hidden slides the button in, and leaving page 3
                // while it is shown slides the text back. Moving among pages 0 to 2 attaches none.
                if (position == 3) {
                    if (!nextButton.isShown()) {
                        findViewById(R.id.tv_tutorial_1).setAnimation(slideOutAnimation);
                        nextButton.setAnimation(slideInAnimation);
                    }
                } else {
                    if (nextButton.isShown()) {
                        findViewById(R.id.tv_tutorial_1).setAnimation(slideInAnimation);
                        nextButton.setAnimation(slideOutAnimation);
                    }
                }

                // Visibility is set after the animations, so the text and button always match the
                // page whether or not an animation ran.
                findViewById(R.id.tv_tutorial_1).setVisibility(position == 3 ?
                        View.GONE :View.VISIBLE);

                nextButton.setVisibility(position == 3 ?
                        View.VISIBLE :View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        timer = new Timer();
    }

    final void signUp() {
        // The sign-up and sign-in actions both record the SIGNUP flow in flowStateStore before
        // navigating.
        flowStateStore.setCurrentFlow(FlowHelper.Flow.SIGNUP, mixpanel);

        // The page is reported 1-based, e.g. tapping on the third page (index 2) sends PAGE "3".
        AnalyticsUtils.trackEvent(mixpanel, "TOUR ACTION", AnalyticsUtils.keyValueProperties(
                "ACTION", "SIGN UP", "PAGE", String.valueOf(currentPage + 1)));

        ActivityLauncher.openCreateAccount(this);
    }

    final void signIn() {
        flowStateStore.setCurrentFlow(FlowHelper.Flow.SIGNUP, mixpanel);

        AnalyticsUtils.trackEvent(mixpanel, "TOUR ACTION", AnalyticsUtils.keyValueProperties(
                "ACTION", "SIGN IN", "PAGE", String.valueOf(currentPage + 1)));

        startActivity(new Intent(this, SignInActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the Timer's background thread so it does not outlive the activity.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Builds a step page whose "step" argument is read back in TutorialStepFragment.onCreateView;
     * step must be 0 to 3 to index that fragment's arrays.
     */
    final Fragment createStepFragment(int step) {
        TutorialStepFragment f = new TutorialStepFragment();
        Bundle args = new Bundle();
        args.putInt("step", step);
        f.setArguments(args);
        return f;
    }
}
