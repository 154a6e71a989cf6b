/*
 * Holds the outcome of saving insurance: a success flag, an error, a status, a redirect URL,
 * whether to show a name form and its contents, the payer, and whether to collect a policy holder
 * along with that holder. Callers read it through getters only. It implements Parcelable, so
 * writeToParcel flattens it and CREATOR rebuilds it through the protected Parcel constructor, and
 * those two must read and write in the same order.
 */
package com.solrador.android.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class SaveInsuranceResponse implements Parcelable {
    private boolean was_successful;
    private boolean display_name_form;
    private boolean collect_policy_holder;
    private String error;
    private String insurance_status;
    private String redirect_url;
    private Payer payer;
    private Map name_form;
    private PolicyHolder policy_holder;

    public SaveInsuranceResponse() {
    }

    public String getError() {
        return error;
    }

    public String getInsurance_status() {
        return insurance_status;
    }

    public Map getName_form() {
        return name_form;
    }

    public Payer getPayer() {
        return payer;
    }

    public PolicyHolder getPolicy_holder() {
        return policy_holder;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public boolean isCollect_policy_holder() {
        return collect_policy_holder;
    }

    public boolean isDisplay_name_form() {
        return display_name_form;
    }

    public boolean isWas_successful() {
        return was_successful;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * mirrored on the other or every later field is misread. Each boolean comes back from a byte,
     * with any nonzero value meaning true.
     */
    protected SaveInsuranceResponse(Parcel in) {
        was_successful = in.readByte() != 0;
        error = in.readString();
        insurance_status = in.readString();
        redirect_url = in.readString();
        display_name_form = in.readByte() != 0;
        name_form = (Map) in.readValue(SaveInsuranceResponse.class.getClassLoader());
        payer = (Payer) in.readValue(Payer.class.getClassLoader());
        collect_policy_holder = in.readByte() != 0;
        policy_holder = (PolicyHolder) in.readValue(PolicyHolder.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as a single byte of 1 or 0. writeValue adds a type tag so readValue
     * can rebuild the map, payer and holder, but it throws a RuntimeException for types a Parcel
     * cannot handle.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (was_successful ? 1 : 0));
        dest.writeString(error);
        dest.writeString(insurance_status);
        dest.writeString(redirect_url);
        dest.writeByte((byte) (display_name_form ? 1 : 0));
        dest.writeValue(name_form);
        dest.writeValue(payer);
        dest.writeByte((byte) (collect_policy_holder ? 1 : 0));
        dest.writeValue(policy_holder);
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling, and newArray builds
     * typed arrays of the given size.
     */
    public static final Creator<SaveInsuranceResponse> CREATOR = new Creator<SaveInsuranceResponse>() {
        @Override
        public SaveInsuranceResponse createFromParcel(Parcel in) {
            return new SaveInsuranceResponse(in);
        }

        @Override
        public SaveInsuranceResponse[] newArray(int size) {
            return new SaveInsuranceResponse[size];
        }
    };
}
