package com.solrador.android.patient.misc;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneNumbers {

    public static String getPhoneNumber(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String phoneNumber;

        // An empty or null number from getLine1Number gives "".
        if (!TextUtils.isEmpty(telephonyManager.getLine1Number())) {
            // Ten-digit numbers pass unchanged; otherwise the leading character is dropped.
            if (telephonyManager.getLine1Number().length() == 10) {
                phoneNumber = telephonyManager.getLine1Number();
            } else {
                // For example, "15551234567" (11 characters) becomes "5551234567", but
                // "+15551234567" becomes "15551234567", which still has 11 digits.
                phoneNumber = telephonyManager.getLine1Number().substring(1);
            }
        } else {
            phoneNumber = "";
        }
        return phoneNumber;
    }
}
