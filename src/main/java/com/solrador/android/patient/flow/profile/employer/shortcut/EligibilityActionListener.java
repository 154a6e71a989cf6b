/*
 * Callbacks through which the employer list view and the eligibility web view report the user's
 * choices to their host.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

import com.solrador.android.patient.model.Employer;

public interface EligibilityActionListener {
    void onEmployerSelected(Employer employer);
    void onSkip();
    void showEligibilityError();
    void onSearch();
}
