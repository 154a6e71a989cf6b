/*
 * Lists the patient's pharmacies and lets the patient pick one as a step in a visit or sign-up
 * flow, or manage favorites in the MY_HEALTH flow. onCreate records whether the flow is MY_HEALTH
 * and, for LC flows and PSYCH flows that are not a psych visit, leaves at once through
 * continueFlow. onResume takes the pharmacies from intent extras or fetches the favorites through
 * screenHelper, then calls showPharmacies, which attaches a PharmacyAdapter and a row click
 * handler. The click handler routes onward according to the address, payment and flow state in
 * flowStateStore. In MY_HEALTH the footer toggles the editing flag that the adapter reads.
 */
package com.solrador.android.patient.flow.shared.pharmacy;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.ParcelUtils;
import com.solrador.android.patient.model.AgreementType;
import com.solrador.android.patient.model.PharmacyResult;

public class PharmacyListActivity extends FlowProgressActivity {

    ListView listView;
    Button addButton;
    View addPharmacyRow;
    PharmacyResult[] pharmacies;
    /**
     * Both flags are read by PharmacyAdapter on every getView, so they must be set before rows are
     * drawn or followed by a redraw.
     */
    boolean myHealth;
    boolean editing;

    @Override
    protected String getScreenTitle() {
        return "Pharmacy List";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pharmacy_list);
        myHealth = flowStateStore.getCurrentFlow() == FlowHelper.Flow.MY_HEALTH;
        listView = (ListView) findViewById(R.id.listView);
        addButton = (Button) findViewById(R.id.addAddress);
        addPharmacyRow = findViewById(R.id.addPharmacyRow);
        if (myHealth) {
            // Set the header of the activity.
            setTitle("My Pharmacies");
        }
        // Flows not listed here stay on this screen.
        switch (flowStateStore.getCurrentFlow()) {
            case PSYCH_LOGGED_IN:
            case PSYCH:
                if (!flowStateStore.isPsychVisitType()) {
                    continueFlow();
                }
                break;
            case LC:
            case LC_LOGGED_IN:
                continueFlow();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With extras, the caller's list is shown as is. The add listeners below are not attached,
        // the add controls keep their layout visibility, and in MY_HEALTH getFooterListener
        // returns null.
        if (getIntent().getExtras() != null) {
            // If an argument is passed in for this activity, build the list view upon getting passed values.
            Parcelable[] parcels = (Parcelable[]) getIntent().getExtras().getSerializable("pharmacyResult");
            // The extra is read with getSerializable and cast to a Parcelable array before
            // ParcelUtils converts it to PharmacyResult objects.
            pharmacies = ParcelUtils.toObjectArray(parcels, PharmacyResult.class);
            showPharmacies();
        } else {
            // Load the pharmacies of the patient then list them.
            setLoading(true);
            screenHelper.getFavoritePharmacies(new ApiCallback<PharmacyResult[]>() {
                @Override
                public void onSuccess(PharmacyResult[] result) {
                    showResults(result);
                }

                // Left empty on purpose. Failure handling lives in deliverError, which clears
                // loading, sends the patient to pharmacy search and closes this screen.
                @Override
                protected void onError(Throwable error) {
                }

                @Override
                public void deliverError(Context context, Throwable error) {
                    setLoading(false);
                    ActivityLauncher.openPharmacySearch(PharmacyListActivity.this);
                    finish();
                }

                // A plain helper called from onSuccess, not an override.
                public void showResults(PharmacyResult[] results) {
                    setLoading(false);
                    pharmacies = results;
                    showPharmacies();
                    if (myHealth) {
                        addPharmacyRow.setVisibility(View.VISIBLE);
                    } else {
                        addButton.setVisibility(View.VISIBLE);
                    }
                    // Outside MY_HEALTH, a null or empty result skips the list and goes straight
                    // to search. Otherwise the isSecure view is shown.
                    if (!myHealth) {
                        if (results == null || results.length == 0) {
                            ActivityLauncher.openPharmacySearch(PharmacyListActivity.this);
                            finish();
                        } else {
                            findViewById(R.id.isSecure).setVisibility(View.VISIBLE);
                        }
                    }
                }

            });

            // Both buttons open the pharmacy search to add another pharmacy.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.trackEvent(trackingScreen, getTrackingName(),
                            AnalyticsUtils.actionProperty("Add Pharmacy"));
                    ActivityLauncher.openPharmacySearch(PharmacyListActivity.this);
                }
            });
            addPharmacyRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.trackEvent(trackingScreen, getTrackingName(),
                            AnalyticsUtils.actionProperty("Add Pharmacy"));
                    ActivityLauncher.openPharmacySearch(PharmacyListActivity.this);
                }
            });
        }
    }

    final void showPharmacies() {
        // A new adapter is built on each call, so it always holds the current pharmacies array.
        listView.setAdapter(new PharmacyAdapter(this, this, pharmacies));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes the same array the adapter was built from.
                final int pharmID = pharmacies[position].getPharm_id();
                AnalyticsUtils.trackEvent(trackingScreen, getTrackingName(),
                        AnalyticsUtils.actionProperty("select"));
                // The result of addFavoritePharmacy is ignored. The navigation below runs at once
                // without waiting for the call.
                screenHelper.addFavoritePharmacy(pharmID, new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // Nop
                    }

                    @Override
                    protected void onError(Throwable error) {
                        // Nop
                    }
                });
                // The selection is stored only in visit and sign-up flows. MY_HEALTH only marks
                // the favorite above.
                if (!myHealth) {
                    flowStateStore.setSelectedPharmacyId(pharmID);
                }

                // Routing order: a missing address goes first to the address screen. Next, a
                // pharmacy with payment added, or any MY_HEALTH pick, goes to visit confirmation,
                // except SIGNUP, which opens the education agreement, and MY_HEALTH, which reopens
                // the pharmacy list. Anything else goes to card entry. For example, a MY_HEALTH
                // pick with an address on file calls openPharmacyListCleared without finishing
                // this activity.
                if (!flowStateStore.isAddressAdded()) {
                    ActivityLauncher.openMyAddress(PharmacyListActivity.this);
                    finish();
                } else if (flowStateStore.isPaymentInfoAdded() || myHealth) {
                    if (!myHealth && flowStateStore.getCurrentFlow() != FlowHelper.Flow.SIGNUP) {
                        ActivityLauncher.openConfirmVisit(PharmacyListActivity.this);
                        finish();
                    } else {
                        if (flowStateStore.getCurrentFlow() == FlowHelper.Flow.SIGNUP) {
                            ActivityLauncher.openMemberEducationAgreement(PharmacyListActivity.this, AgreementType.EDUCATION);
                        } else {
                            ActivityLauncher.openPharmacyListCleared(PharmacyListActivity.this);
                        }
                    }
                } else {
                    ActivityLauncher.openCreditCardInfo(PharmacyListActivity.this);
                    finish();
                }
            }
        });
    }

    /**
     * The address screen is opened only when the address is missing and the region is known.
     * Otherwise ActivityLauncher picks the next screen from the account state. Either way this
     * activity finishes.
     */
    private void continueFlow() {
        if (!flowStateStore.isAddressAdded() && !flowStateStore.isRegionUnknown()) {
            ActivityLauncher.openMyAddress(this);
        } else {
            ActivityLauncher.routeByAccountState(this, flowStateStore);
        }
        finish();
    }

    @Override
    protected View.OnClickListener getFooterListener() {
        // In MY_HEALTH the footer works as an Edit/Done toggle. Flipping editing, invalidating the
        // options menu and notifying the adapter makes each row redraw with or without its delete
        // button.
        if (flowStateStore.getCurrentFlow() == FlowHelper.Flow.MY_HEALTH) {
            if (getIntent().getExtras() != null) {
                return null;
            } else {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editing = !editing;
                        invalidateOptionsMenu();
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                };
            }
        }
        // SIGNUP and the remaining flows use footer listeners built by ActivityLauncher.
        if (flowStateStore.getCurrentFlow() == FlowHelper.Flow.SIGNUP) {
            return ActivityLauncher.createContextClickListener(this);
        }
        return ActivityLauncher.createPharmacySkipClickListener(this, flowStateStore);
    }

    @Override
    protected String getFooterLabel() {
        // In MY_HEALTH the label is "Done" while editing and "Edit" otherwise. Every other flow
        // shows "Skip".
        return (flowStateStore.getCurrentFlow() == FlowHelper.Flow.MY_HEALTH) ? editing ? "Done" : "Edit" : "Skip";
    }

    @Override
    protected boolean isSkipVisible() {
        // False only for MY_HEALTH.
        return flowStateStore.getCurrentFlow() != FlowHelper.Flow.MY_HEALTH;
    }

    @Override
    protected boolean allowsBack() {
        return true;
    }

}
