/*
 * Renders one tour page, where the "step" argument (0 to 3) picks the text and icon from two
 * parallel arrays. onAttach insists that the host implements TutorialActionListener. Only the last
 * step (3) shows a right arrow and makes its icon clickable; a click logs a DISMISS action and
 * opens the home screen, while other steps clear both.
 */
package com.solrador.android.patient.flow.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;

public class TutorialStepFragment extends Fragment {

    /**
     * Parallel to stepTexts: the same index selects from both, so the two arrays must keep the
     * same length and order.
     */
    private static final int[] stepImages = {
            R.drawable.ic_tutorial_step_speech_bubble,
            R.drawable.ic_tutorial_step_signature,
            R.drawable.ic_tutorial_step_rx,
            R.drawable.ic_tutorial_step_done,
    };

    private static final String[] stepTexts = {
            "MediCall lets you see a doctor or psychologist from the comfort of your home.",
            "Tell us your symptoms and we\u2019ll connect you to a board-certified doctor within minutes.",
            "Your doctor will send prescriptions or refills to your preferred pharmacy.",
            "You get to skip the waiting room and feel better soon."
    };

    BaseActivity activity;

    int step;

    private TutorialActionListener listener;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Rethrows with the host's name, so a wrong host fails at attach time with a readable
        // message.
        try {
            listener = (TutorialActionListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement TutorialActionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.step_tutorial, container, false);
        // Kept in a field because the step-3 click handler reads activity.mixpanel and launches
        // from it.
        this.activity = (BaseActivity) this.getActivity();
        // A step outside 0 to 3 would overrun both arrays below.
        this.step = this.getArguments().getInt("step");
        TextView tv = (TextView) v.findViewById(R.id.tv_tutorial);
        tv.setText(stepTexts[this.step]);
        ImageView image = (ImageView) v.findViewById(R.id.iv_step_image);
        image.setImageResource(stepImages[this.step]);
        if (step == 3) {
            v.findViewById(R.id.iv_step_image).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // PAGE is step + 1, so this always sends "4".
                    AnalyticsUtils.trackEvent(activity.mixpanel, "TOUR ACTION", AnalyticsUtils.keyValueProperties(
                            "ACTION", "DISMISS", "PAGE", String.valueOf(step + 1)));
                    ActivityLauncher.openHomeCleared(activity);
                }
            });
            ((ImageView)v.findViewById(R.id.arrow)).setImageResource(R.drawable.ic_arrow_right);
        }
        else {
            // Explicit reset so steps 0 to 2 never show the arrow or react to taps.
            v.findViewById(R.id.iv_step_image).setOnClickListener(null);
            ((ImageView)v.findViewById(R.id.arrow)).setImageDrawable(null);
        }
        return v;
    }
}
