package com.solrador.android.patient.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.flow.FlowHelper;

import java.util.List;

/**
 * Base for flow screens. It puts a step indicator built from the current flow's steps into the
 * action bar.
 */
public class FlowProgressActivity extends BaseActivity {

	/**
	 * Static, so every instance shares it. Each onCreate overwrites it with the current flow's
	 * steps.
	 */
	protected static List flowSteps;
	public MemberApi screenHelper;
	
	/**
	 * Lays out a first circle, one bar per middle step and a last circle, with a divider between
	 * neighbours. Five steps give 2 circles, 3 bars and 4 dividers.
	 */
	private View buildProgressBar() {
		// Create a linear layout in which we will house our circles.
		LinearLayout progressBar = new LinearLayout(this);
		progressBar.setOrientation(LinearLayout.HORIZONTAL);
		
		// Create the linear layouts for the progressBar, to format them with weights and place them in the center.
		LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lay.weight = 1;
		lay.gravity = Gravity.CENTER_HORIZONTAL;
		progressBar.setLayoutParams(lay);
		
		// Sizes are in pixels: 55 by 15.
		LayoutParams param = new LayoutParams(55, 15);
		
		// First part: Step circle.
		View stepView = new View(this);
		stepView.setLayoutParams(param);
		stepView.setBackgroundResource(R.drawable.step_circle);
		progressBar.addView(stepView);
		
		// Middle steps are indices 1 to size-2. Bar i turns dark cyan once the current index
		// reaches i.
		for (int i = 1; i < flowSteps.size() - 1; i++) {
			// Add divider.
			progressBar.addView(createDivider());
			View progressStep = new View(this);
			progressStep.setLayoutParams(param);
			// An index of -1, meaning this screen is not in the list, leaves every bar grey.
			if (i <= getCurrentStepIndex()) {
				progressStep.setBackgroundColor(getResources().getColor(R.color.darkcyan));
			} else {
				progressStep.setBackgroundColor(getResources().getColor(R.color.light_grey));
			}
			progressBar.addView(progressStep);
		}
		
		// Add divider.
		progressBar.addView(createDivider());
		
		// Last part: Step circle.
		View progressStep = new View(this);
		progressStep.setLayoutParams(param);
		// The final-circle drawable is used only when this screen is the last step.
		if (flowSteps.size() == getCurrentStepIndex() + 1) {
			progressStep.setBackgroundResource(R.drawable.step_circle_f);
		} else {
			progressStep.setBackgroundResource(R.drawable.step_circle_other);
		}
		progressBar.addView(progressStep);
		
		return progressBar;
	}
	
	/**
	 * The indicator is hidden for the SIGNUP, SETTINGS and MY_HEALTH flows and shown for every
	 * other flow.
	 */
	protected boolean shouldShowProgress() {
		switch (patientInfoStore.getFlow()) {
		case SIGNUP:
		case SETTINGS:
		case MY_HEALTH:
			return false;
		}
		return true;
	}
	
	protected View createDivider() {
		LayoutParams param = new LayoutParams(2, 15);
		View divider = new View(this);
		divider.setLayoutParams(param);
		divider.setBackgroundColor(getResources().getColor(R.color.light_grey));
		return divider;
	}
	
	/**
	 * Looks up this class's simple name in the step list. Returns -1 when it is not listed.
	 */
	protected int getCurrentStepIndex() {
		return flowSteps.indexOf(this.getClass().getSimpleName());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenHelper = MemberApi.create(this);
		// Must be set here, because onPostCreate builds the bar from it.
		flowSteps = FlowHelper.stepsFor(patientInfoStore.getFlow());
	}

	/**
	 * Reloads the step list for the current flow, for screens that change the flow after onCreate.
	 */
	protected void setupFlowSteps() {
		flowSteps = FlowHelper.stepsFor(patientInfoStore.getFlow());
	}

	/**
	 * On the way back the step list is reloaded for the current flow, so the screen returned to
	 * finds its step again (flowSteps is shared and the next screen may have replaced it).
	 */
	protected void stepBack() {
		setupFlowSteps();
	}

	protected void resetFlowProgress() {
		setupFlowSteps();
	}

	protected void finishFlow() {
		setupFlowSteps();
	}
	
	@Override
	protected void onPostCreate(Bundle state) {
		super.onPostCreate(state);
		// onPostCreate runs after onCreate, so flowSteps is already set for this flow.
		if (shouldShowProgress()) {
			ActionBar bar = getActionBar();
			LayoutInflater inflater = getLayoutInflater();
			ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.action_bar_progress_title, null);
			((TextView)vg.findViewById(R.id.action_bar_title)).setText(getTitle().toString().toUpperCase());
			vg.addView(buildProgressBar());
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			bar.setCustomView(vg, lp);
			bar.setDisplayShowCustomEnabled(true);
			bar.setDisplayShowTitleEnabled(false);
		}
	}

}
