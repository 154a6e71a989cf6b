/*
 * Shows the post-visit screen: a follow-up message worded by the call type from the launching
 * intent, an optional store-rating prompt, and a grid of installed share targets. onCreate reads
 * the "SHOW_APP_STORE_DIALOG" and "callType" extras, then requests share info from VisitService.
 * The callback's onCouponLoaded pulls the share strings out of the result map and passes them to
 * shareCallSummary, which fills the grid and decides what each tapped target receives. The
 * uiLifecycleHelper field is set up in onCreate before that request, so it already exists when a
 * grid tap opens a Facebook share dialog.
 */
package com.solrador.android.patient.flow.visitation.call;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.ExpandableHeightGridView;
import com.solrador.android.patient.model.AppType;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.widget.ActionCallback;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.FacebookDialog.ShareDialogBuilder;
import com.facebook.widget.FacebookDialog.ShareDialogFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FinishedActivity extends BaseActivity {
	private ExpandableHeightGridView shareGrid;

	/**
	 * Created in onCreate with the saved state; the Facebook branch of the grid click handler
	 * hands it the pending call of each share dialog it presents.
	 */
	UiLifecycleHelper uiLifecycleHelper;

	// Sort order for share targets; lower values come first.
	private static Integer classifyShareTarget(ResolveInfo app) {
		// Matching is by substring of the package name, tested in this order, so a package
		// containing both "twitter" and "facebook" ranks 1. For example "com.google.android.gm"
		// contains "android.gm" and ranks 4, while an SMS or email app matches none and keeps 5.
		String appName = app.activityInfo.packageName;
		int order = 5;

		if (appName.contains("twitter"))
			order = 1;
		else if (appName.contains("facebook"))
			order = 2;
		else if (appName.contains("mms"))
			order = 3;
		else if (appName.contains("android.gm"))
			order = 4;
		return order;
	}

	/**
	 * Comes from the "SHOW_APP_STORE_DIALOG" extra; Bundle.getBoolean yields false when that key
	 * is absent.
	 */
	private boolean showStoreDialog;
	/**
	 * Comes from the "callType" extra and decides which professional the follow-up text names.
	 */
	private CallType callType;

	@Override
	protected String getScreenTitle() {
		return "POST VISIT";
	}

	@Override
	protected View.OnClickListener getDoneListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEvent(tracker, getScreenName(),
						AnalyticsUtils.actionProperty("DONE"));
				finish();
			}
		};
	}

	@Override
	protected String getButtonText() {
		return "Done";
	}

	@Override
	protected boolean showsCloseButton() {
		return false;
	}

	@Override
	protected boolean isSharingEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finished_activity);
		showStoreDialog = getIntent().getExtras().getBoolean(
				"SHOW_APP_STORE_DIALOG");
		callType = (CallType) getIntent().getExtras().get("callType");

		// The coupon-specific layout is made visible only while coupons are not disabled;
		// otherwise it keeps the visibility set in the layout file.
		if(!AppFlags.isCouponsDisabled())
					
			findViewById(R.id.appSpecificLayout) .setVisibility(View.VISIBLE);

		// Any call type other than MD, PSYCH or PSYCHIATRIST, including null, is described as a
		// lactation consultant.
		String desc;
		if(callType == CallType.MD)
		{desc = "doctor";}
		else if(callType == CallType.PSYCH || callType == CallType.PSYCHIATRIST){
			// PSYCH and PSYCHIATRIST get the same wording, chosen only by the psychiatry flag and
			// not by which of the two call types arrived.
			if(AppFlags.isPsychiatryEnabled())
				desc = "psychiatrist";
			else
				desc = "psychologist";
		}

		else{desc = "lactation consultant";}
		String str = "You will receive an email with follow-up information about your visit shortly." +
				"\n\nTo view instructions from your " +  desc + ", details of your call, or schedule a follow-up appointment, go to:";
		TextView tv = (TextView) findViewById(R.id.textView1);

		tv.setText(str);

		// Only "Rate Us" has a callback; "Not Now" passes null, so dismissing just closes the
		// dialog.
		if (showStoreDialog) {
			DialogHelper.showDialogWithActions(FinishedActivity.this,
					"Spread the Word", "Share your positive experience with others by reviewing our app in the Google Play Store.\n\nThank you for your support!",
					"Rate Us", "Not Now", new ActionCallback() {
				@Override
				public void onAction() {
					Uri uri;
					// The app type picks the store URI scheme, and both URIs carry this app's own
					// package name.
					if (AppType.getAppType(FinishedActivity.this) == AppType.Android)
						uri = Uri.parse("market://details?id="
								+ getPackageName()); //parse Google Play
					else
						uri = Uri.parse("amzn://apps/android?p="
								+ getPackageName()); //parse Amazon Appstore
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
			}, null, false, "SPREAD THE WORD");
			// Recorded as soon as the dialog is shown, whether or not the user goes on to rate.
			AppFlags.setRateOnPlayStoreShown(true);

		}




		shareGrid = (ExpandableHeightGridView) findViewById(R.id.shareGrid);
		shareGrid.setExpanded(true);

		uiLifecycleHelper = new UiLifecycleHelper(FinishedActivity.this, null);
		uiLifecycleHelper.onCreate(savedInstanceState);

		// The spinner stays up until onCouponLoaded or onError hides it; after an error the share
		// grid is left with no adapter.
		showProgress(true);
		VisitService
		.getShareInfo(new ApiCallback<Map<String, Object>>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Map<String, Object> result) {
				onCouponLoaded(result);
			}

			@Override
			protected void onError(Throwable error) {
				showProgress(false);


			}

			private void shareCallSummary(String couponCode, int discount,
					final String emailSubject, final String emailBody,
					final String facebookText, final String twitterText,
					final String smsText, final String pictureURL) {

				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// Only activities that accept plain-text ACTION_SEND are listed, then narrowed by
				// package substrings. "sms" and "email" pass this filter but rank 5 in
				// classifyShareTarget, so they sort after Gmail. Collections.sort is stable, so
				// targets with equal rank keep the query's order.
				List<ResolveInfo> resInfo = getPackageManager()
						.queryIntentActivities(share, 0);

				List<ResolveInfo> filteredResInfo = new ArrayList<ResolveInfo>();

				for (ResolveInfo resolveInfo : resInfo) {
					String packageName = resolveInfo.activityInfo.packageName;
					if (packageName.contains("twitter")
							|| packageName.contains("facebook")
							|| packageName.contains("sms")
							|| packageName.contains("mms")
							|| packageName.contains("android.gm")
							|| packageName.contains("email")) {
						filteredResInfo.add(resolveInfo);
					}
				}
				Collections.sort(filteredResInfo,
						new Comparator<ResolveInfo>() {
					@Override
					public int compare(ResolveInfo lhs, ResolveInfo rhs) {
						return classifyShareTarget(lhs)
								.compareTo(classifyShareTarget(rhs));
					}
				});

				final ResolveInfoAdapter ria = new ResolveInfoAdapter(
						FinishedActivity.this, filteredResInfo.toArray());
				shareGrid.setAdapter(ria);

				shareGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The tapped entry becomes an explicit intent aimed at that exact
						// activity, so no chooser appears.
						ResolveInfo info = (ResolveInfo) ria
								.getItem(position);

						String packageName = info.activityInfo.packageName;
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setClassName(info.activityInfo.packageName,
								info.activityInfo.name);
						share.setType("text/plain");

						//Open Facebook Messenger Dialog
						if (packageName.contains("orca")) {
							AnalyticsUtils.trackEvent(tracker, "SHARE",
									AnalyticsUtils.keyValueProperty("TYPE", "fb messenger"));
							share.putExtra(Intent.EXTRA_TEXT, twitterText);
							startActivity(share);

						} else if (packageName.contains("facebook")) {
							AnalyticsUtils.trackEvent(tracker, "SHARE",
									AnalyticsUtils.keyValueProperty("TYPE", "facebook"));

							// When the share dialog cannot be presented, the text goes to the
							// Facebook app as a plain send intent.
							if (FacebookDialog
									.canPresentShareDialog(
											FinishedActivity.this,
											ShareDialogFeature.SHARE_DIALOG)) {
								ShareDialogBuilder builder = new ShareDialogBuilder(
										FinishedActivity.this)
								.setLink("http://link.example/share-fb")
								.setCaption("www.telehealth-app.example")
								.setDescription(facebookText)
								.setName(facebookText);
								if (!com.google.api.client.util.Strings.isNullOrEmpty(
										pictureURL)) {
									builder.setPicture(
											pictureURL);
								}
								FacebookDialog shareDialog = builder.build();
								// Registers the presented dialog's pending call with the helper
								// that was created in onCreate.
								uiLifecycleHelper.trackPendingDialogCall(shareDialog
										.present());
							} else {
								share.putExtra(Intent.EXTRA_TEXT, facebookText);
								startActivity(share);
							}
						} else if (packageName.contains("twitter")) {
							AnalyticsUtils.trackEvent(tracker, "SHARE",
									AnalyticsUtils.keyValueProperty("TYPE", "Tweet"));
							share.putExtra(Intent.EXTRA_TEXT, twitterText);
							startActivity(share);

						} else if (packageName.contains("sms")
								|| packageName.contains("mms")) {
							AnalyticsUtils.trackEvent(tracker, "SHARE",
									AnalyticsUtils.keyValueProperty("TYPE", "Text"));
							share.putExtra(Intent.EXTRA_TEXT, smsText);
							startActivity(share);

						} else {
							AnalyticsUtils.trackEvent(tracker, "SHARE",
									AnalyticsUtils.keyValueProperty("TYPE", "Email"));
							share.putExtra(Intent.EXTRA_SUBJECT,
									emailSubject);
							share.putExtra(Intent.EXTRA_TEXT, emailBody);

							startActivity(share);
						}

					}
				});


			}

			@SuppressWarnings("unchecked")
			public void onCouponLoaded(Map<String, Object> info) {
				showProgress(false);

				// The "coupon" entry is read as a nested map of strings.
				Map<String, String> couponInfo = (Map<String, String>) info
						.get("coupon");
				// The discount arrives as a string, is parsed as a double, then truncated: "15.0"
				// gives 15 and "12.9" gives 12.
				int discount = Double.valueOf(couponInfo.get("discount")).intValue();
				String couponCode = (String) ((Map<String, Object>) info
						.get("coupon")).get("code");

				// Each value is cast straight from the result map, so a missing key passes null
				// through to the share intents.
				shareCallSummary(couponCode, discount,
						(String) info.get("email_subject"),
						(String) info.get("email_body"),
						(String) info.get("facebook"),
						(String) info.get("twitter"),
						(String) info.get("sms"),
						(String) info.get("fb_image_url")); 

			}
		});

		// Logs the tap under this screen's name before opening the visit notes list; this activity
		// stays open underneath.
		findViewById(R.id.historyButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsUtils.trackEvent(
								tracker,
								getScreenName(),
								AnalyticsUtils.actionProperty("VISIT HISTORY"));
						ActivityLauncher.openVisitNotesList(
								FinishedActivity.this);
					}
				});
	}

}
