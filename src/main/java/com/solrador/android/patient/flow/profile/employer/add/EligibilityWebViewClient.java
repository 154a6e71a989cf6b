/*
 * Intercepts navigations in the eligibility WebView and turns matching URLs into app screens.
 * shouldOverrideUrlLoading tests the URL against the patterns on AddEmployerActivity. In most
 * matched branches it shows progress and starts account tracking with a callback that later calls
 * one of the methods here; each of these methods hides progress before opening the next screen. A
 * URL that matches no pattern is left for the WebView to load.
 */
package com.solrador.android.patient.flow.profile.employer.add;

import com.solrador.android.patient.misc.AnalyticsTracker;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.model.AgreementType;
import com.solrador.android.patient.model.PartnerInfo;

class EligibilityWebViewClient extends WebViewClient {
    final AddEmployerActivity activity;

    EligibilityWebViewClient(AddEmployerActivity activity) {
      super();
      this.activity = activity;
    }

    /**
     * onLoadError, onNetworkError and onServerError do the same thing: hide progress and open the
     * cobranding screen with false.
     */
    void onLoadError() {
      activity.showProgress(false);
      ActivityLauncher.openCobranding((Context) activity, false);
    }

    void onNetworkError() {
      activity.showProgress(false);
      ActivityLauncher.openCobranding((Context) activity, false);
    }

    void onServerError() {
      activity.showProgress(false);
      ActivityLauncher.openCobranding((Context) activity, false);
    }

    /**
     * Reached through ReferralCallback in provider mode; it opens the health care provider success
     * screen.
     */
    void onUnauthorized() {
      activity.showProgress(false);
      ActivityLauncher.openHealthCareProviderSuccess(activity);
    }

    /**
     * Partner info with its use-of-health flag set leads to the health agreement screen; otherwise
     * openHomeCleared runs.
     */
    void onPartnerInfo(PartnerInfo partnerInfo) {
      activity.showProgress(false);
      if (partnerInfo.isUse_of_health()) {
        ActivityLauncher.openMemberEducationAgreement(activity, AgreementType.HEALTH);
      } else {
        ActivityLauncher.openHomeCleared((Context) activity);
      }
    }

    /**
     * Returning true stops the WebView from loading a matched URL; returning false lets it load
     * normally.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (AddEmployerActivity.userWasEligiblePattern.matcher(url).find()) {
        // The serviceability check starts for every eligible result, and its outcome is ignored
        // through the no-op callback.
        activity.flowController.checkServiceability(NoOpActionCallback.getInstance(), false, false, false, null);
        // Pharmacy is checked before provider here, so a request with both flags set takes this
        // branch.
        if (activity.isPharmacy) {
          activity.showProgress(true);
          AnalyticsTracker.initTracking(activity.tokenStore, activity.eventTracker, activity.userPrefs, activity.mixpanel, FallbackDialogCallback.create(this));
        } else if (activity.isMedicalPractice) {
          activity.showProgress(true);
          AnalyticsTracker.initTracking(activity.tokenStore, activity.eventTracker, activity.userPrefs, activity.mixpanel, ReferralCallback.create(this));
        } else {
          // In employer mode, the stored deep-link partner info decides the path. With none,
          // account setup runs directly. With partner info, tracking starts with
          // PartnerInfoCallback in the signup flow and with ContinueEligibilityCallback otherwise.
          PartnerInfo partnerInfo = activity.userPrefs.getDeeplinkPartnerInfo();
          if (partnerInfo == null) {
            activity.showProgress(true);
            ActivityLauncher.runAccountSetup(activity, activity.tokenStore, activity.eventTracker, activity.userPrefs, activity.mixpanel, true, true);
          } else {
            if (activity.userPrefs.getCurrentFlow() == FlowHelper.Flow.SIGNUP) {
              activity.showProgress(true);
              AnalyticsTracker.initTracking(activity.tokenStore, activity.eventTracker, activity.userPrefs, activity.mixpanel, PartnerInfoCallback.create(this, partnerInfo));
            } else {
              activity.showProgress(true);
              AnalyticsTracker.initTracking(activity.tokenStore, activity.eventTracker, activity.userPrefs, activity.mixpanel, ContinueEligibilityCallback.create(this));
            }
          }
        }
        return true;
      } else if (AddEmployerActivity.userCanceledPattern.matcher(url).find()) {
        ActivityLauncher.openHomeCleared((Context) activity);
        return true;
      } else if (AddEmployerActivity.agreementYesPattern.matcher(url).find() || AddEmployerActivity.agreementNoPattern.matcher(url).find() || AddEmployerActivity.multicareNoPattern.matcher(url).find()) {
        activity.showProgress(true);
        AnalyticsTracker.initTracking(activity.tokenStore, activity.eventTracker, activity.userPrefs, activity.mixpanel, ConfirmCallback.create(this));
        return true;
      }
      return false;
    }
  }
