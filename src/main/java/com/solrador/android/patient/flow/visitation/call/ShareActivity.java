/*
 * Shows a free-visit referral screen. On creation it fetches share info from the visit service,
 * displays the offer message and the upper-cased coupon code, and then fills a grid with installed
 * apps that accept plain-text sends. The grid is limited to messaging, mail and social apps by
 * matching package names, and it is ordered by getShareTargetType. Tapping an entry logs a share
 * event and sends the text meant for that kind of app, using the Facebook share dialog when it can
 * be shown, with facebookHelper tracking that dialog.
 */
package com.solrador.android.patient.flow.visitation.call;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.ExpandableHeightGridView;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.text.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ShareActivity extends BaseActivity
{
    TextView couponCodeView;
    TextView offerMessageView;
    private ExpandableHeightGridView shareGrid;
    /**
     * Created in onCreate and given that call's saved state; the item click handler later hands it
     * the pending Facebook dialog call.
     */
    UiLifecycleHelper facebookHelper;

    @Override
    protected boolean isHeaderVisible()
    {
        return true;
    }

    @Override
    protected String getScreenTitle()
    {
        return "Get a Free Visit";
    }

    // Sort key for share targets: lower values are listed first.
    private Integer getShareTargetType(ResolveInfo resolveInfo)
    {
        // Twitter maps to 1, Facebook to 2, MMS to 3, packages containing android.gm to 4, and
        // everything else, such as sms-only or email packages, to 5. The checks run in that order,
        // so a name that matches two keys gets the first one.
        Integer type = 5;

        String packageName = resolveInfo.activityInfo.packageName;
        if (packageName.contains("twitter")) {
            type = 1;
        } else if (packageName.contains("facebook")) {
            type = 2;
        } else if (packageName.contains("mms")) {
            type = 3;
        } else if (packageName.contains("android.gm")) {
            type = 4;
        }

        return type;
    }

    private void showShareOptions(final String couponCode, int offer, final String emailSubject, final String emailBody,
                                  final String facebookMessage, final String tweetMessage, final String smsMessage, final String fbImageUrl)
    {
        // Queries every activity that accepts ACTION_SEND for text/plain, then keeps only those
        // whose package name contains one of six keys; an app that matches none of them is left
        // out even if it can share text.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
        List<ResolveInfo> resolveInfoList = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName.contains("twitter") || packageName.contains("facebook") ||
                    packageName.contains("mms") || packageName.contains("sms") || packageName.contains("android.gm") ||
                    packageName.contains("email")) {
                resolveInfoList.add(resolveInfo);
            }
        }

        // Sorts by target type only; Collections.sort is stable, so apps of equal type keep the
        // order the package manager returned them in.
        Collections.sort(resolveInfoList, new Comparator<ResolveInfo>()
        {
            @Override
            public int compare(ResolveInfo resolveInfo1, ResolveInfo resolveInfo2)
            {
                Integer resolveInfo1Type = getShareTargetType(resolveInfo1);
                Integer resolveInfo2Type = getShareTargetType(resolveInfo2);

                return resolveInfo1Type.compareTo(resolveInfo2Type);
            }
        });

        // The click handler reads the tapped entry back from this same adapter.
        final ResolveInfoAdapter adapter = new ResolveInfoAdapter(this, resolveInfoList.toArray());
        shareGrid.setAdapter(adapter);
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                ResolveInfo resolveInfo = (ResolveInfo) adapter.getItem(position);
                String packageName = resolveInfo.activityInfo.packageName;

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                // The intent names the exact activity that was tapped, so no chooser is shown.
                intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                intent.setType("text/plain");

                // orca is tested before facebook, so a package name that contains both takes the
                // messenger branch, which sends the tweet text.
                if (packageName.contains("orca")) {
                    AnalyticsUtils.trackEvent(tracker, "SHARE", AnalyticsUtils.keyValueProperties("TYPE", "fb messenger", "FLOW", "ACCOUNT"));
                    intent.putExtra(Intent.EXTRA_TEXT, tweetMessage);
                    startActivity(intent);
                } else if (packageName.contains("facebook")) {
                    AnalyticsUtils.trackEvent(tracker, "SHARE", AnalyticsUtils.keyValueProperties("TYPE", "facebook", "FLOW", "ACCOUNT"));
                    // When the share dialog cannot be presented, the text goes to the Facebook app as
                    // a plain send intent.
                    if (FacebookDialog.canPresentShareDialog(ShareActivity.this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
                        // The dialog carries a fixed link and caption and uses the Facebook text
                        // for both name and description; a picture is added only when fbImageUrl
                        // is non-empty.
                        FacebookDialog.ShareDialogBuilder shareDialogBuilder = new FacebookDialog.ShareDialogBuilder(ShareActivity.this)
                                .setLink("http://links.example/share-fb")
                                .setCaption("www.clinic-share.example")
                                .setDescription(facebookMessage)
                                .setName(facebookMessage);

                        if (!Strings.isEmpty(fbImageUrl)) {
                            shareDialogBuilder.setPicture(fbImageUrl);
                        }

                        FacebookDialog shareDialog = shareDialogBuilder.build();

                        facebookHelper.trackPendingDialogCall(shareDialog.present());
                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, facebookMessage);
                        startActivity(intent);
                    }
                } else if (packageName.contains("twitter")) {
                    AnalyticsUtils.trackEvent(tracker, "SHARE", AnalyticsUtils.keyValueProperties("TYPE", "Tweet", "FLOW", "ACCOUNT"));
                    intent.putExtra(Intent.EXTRA_TEXT, tweetMessage);
                    startActivity(intent);
                } else if (packageName.contains("sms") || packageName.contains("mms")) {
                    AnalyticsUtils.trackEvent(tracker, "SHARE", AnalyticsUtils.keyValueProperties("TYPE", "Text", "FLOW", "ACCOUNT"));
                    intent.putExtra(Intent.EXTRA_TEXT, smsMessage);
                    startActivity(intent);
                } else {
                    AnalyticsUtils.trackEvent(tracker, "SHARE", AnalyticsUtils.keyValueProperties("TYPE", "Email", "FLOW", "ACCOUNT"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                    intent.putExtra(Intent.EXTRA_TEXT, emailBody);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        couponCodeView = (TextView)findViewById(R.id.coupon_code);
        offerMessageView = (TextView)findViewById(R.id.offer_message);
        shareGrid = (ExpandableHeightGridView) findViewById(R.id.grid_view);
        shareGrid.setExpanded(true);

        // facebookHelper exists before the grid can be clicked, which the Facebook branch of the
        // click handler relies on.
        facebookHelper = new UiLifecycleHelper(this, null);
        facebookHelper.onCreate(savedInstanceState);

        setLoading(true);

        visitService.getShareInfo(new ApiCallback<Map<String, Object>>()
        {
            @Override
            protected void onError(Throwable t)
            {
                setLoading(false);
            }

            @Override
            public void onSuccess(Map<String, Object> result)
            {
                setLoading(false);

                // The coupon's discount arrives as a numeric string and is truncated to an int,
                // e.g. "15.0" gives 15; the code is upper-cased only for display, and the raw code
                // is passed on.
                int offer = Double.valueOf((String)((Map<String, Object>) result.get("coupon")).get("discount")).intValue();
                String couponCode = (String)((Map<String, Object>) result.get("coupon")).get("code");
                offerMessageView.setText((String) result.get("offer_message"));
                couponCodeView.setText(couponCode.toUpperCase());

                // Share targets are built only after the info arrives, so the grid has no adapter
                // while the request is loading or after it fails.
                showShareOptions(couponCode, offer, (String)result.get("email_subject"),
                        (String)result.get("email_body"), (String)result.get("facebook"), (String)result.get("twitter"),
                        (String)result.get("sms"), (String)result.get("fb_image_url"));
            }
        });
    }
}
