/*
 * Binds an array of PharmacyResult objects to list rows for PharmacyListActivity, formatting each
 * pharmacy's name, address and phone. It reads the activity's myHealth and editing flags on every
 * bind, so the activity redraws rows after changing them. The row's delete button asks for
 * confirmation, then removes the favorite through the activity's screenHelper and hands navigation
 * back to ActivityLauncher on success.
 */
package com.solrador.android.patient.flow.shared.pharmacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.model.PharmacyResult;
import com.solrador.android.patient.widget.ActionCallback;
import com.google.api.client.repackaged.com.google.common.base.Strings;

public class PharmacyAdapter extends BaseAdapter {

    private final Context context;
    private final PharmacyResult[] pharmacies;
    private final LayoutInflater inflater;
    /**
     * Shared with the activity: supplies the mode flags, the loading indicator, screenHelper and
     * the context for dialogs.
     */
    final PharmacyListActivity activity;

    public PharmacyAdapter(PharmacyListActivity activity, Context context, PharmacyResult[] pharmacies) {
        this.activity = activity;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pharmacies = pharmacies;
    }

    @Override
    public int getCount() {
        return pharmacies.length;
    }

    /**
     * Returns the position itself, not the PharmacyResult at that position.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused only if it holds a pharmacyName. The empty FrameLayout
        // returned for null entries lacks one, so a fresh row is inflated in its place.
        if (view == null || view.findViewById(R.id.pharmacyName) == null) {
            view = inflater.inflate(R.layout.two_col_pharmacy_row, viewGroup, false);
        }

        TextView pharmacyName = (TextView) view.findViewById(R.id.pharmacyName);
        TextView pharmacyAddress = (TextView) view.findViewById(R.id.pharmacyAddress);
        TextView pharmacyPhone = (TextView) view.findViewById(R.id.pharmacyPhone);
        ImageView favoriteStar = (ImageView) view.findViewById(R.id.favoriteStar);
        View viewInMap = view.findViewById(R.id.viewInMap);

        if (activity.myHealth) {
            viewInMap.setVisibility(View.GONE);
        }
        final Button deleteButton = (Button) view.findViewById(R.id.deleteButton);

        final PharmacyResult pResult = pharmacies[i];
        // A null entry gives an empty placeholder row. The lookups above have already run against
        // the recycled or inflated row, which is then discarded.
        if (pResult == null) return new FrameLayout(activity);
        String phoneNumber = pResult.getPhone();
        // Formats the number as "(XXX) XXX-XXXX", keeping any trailing digits after a space.
        if (!Strings.isNullOrEmpty(phoneNumber) && phoneNumber.length() >= 10) {
            // For example, "1234567890" becomes "(123) 456-7890" and "123456789012" becomes "(123)
            // 456-7890 12". Numbers shorter than 10 characters are shown unchanged.
            phoneNumber = "(" + phoneNumber.substring(0, 3) + ") " + phoneNumber.substring(3, 6) +
                    "-" + phoneNumber.substring(6, 10) + (phoneNumber.length() >= 11 ? (" " + phoneNumber.substring(10, phoneNumber.length())) : "");
        }
        pharmacyName.setText(pResult.getName());
        pharmacyAddress.setVisibility(View.VISIBLE);
        pharmacyPhone.setVisibility(View.VISIBLE);
        // Only the first ", " is split, so "1 Main St, Town, ST" shows as "1 Main St" over "Town,
        // ST".
        pharmacyAddress.setText(pResult.getAddress().replaceFirst(", ", "\n"));
        pharmacyPhone.setText(phoneNumber);
        // editing is toggled by the activity's footer, which then calls notifyDataSetChanged so
        // every visible row passes through here again.
        if (activity.editing) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        if (pResult.isIs_preferred()) {
            favoriteStar.setVisibility(View.VISIBLE);
        } else {
            favoriteStar.setVisibility(View.GONE);
        }

        // A new listener is set on each bind. This replaces the one left on a recycled row, so
        // pResult always refers to the row now shown.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showDialogWithActions(activity, "DELETE\nPHARMACY?",
                        "Are you sure you want to delete this pharmacy from your favorites?",
                        "Yes", "No", new ActionCallback() {
                            @Override
                            public void onAction() {
                                // The loading state is cleared in both callbacks below, so the
                                // indicator does not stay on after either outcome.
                                activity.setLoading(true);
                                activity.screenHelper.removeFavoritePharmacy(pResult.getPharm_id(), new ApiCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        activity.setLoading(false);
                                        // The adapter's array is fixed at construction, so the
                                        // removed entry is not dropped here; navigation is passed
                                        // to ActivityLauncher instead.
                                        ActivityLauncher.openPharmacyListCleared(activity);
                                    }

                                    @Override
                                    protected void onError(Throwable error) {
                                        activity.setLoading(false);
                                    }
                                });
                            }
                        }, null, true, null);
            }
        });
        return view;
    }
}
