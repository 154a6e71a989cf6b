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
            // Ten-digit numbers pass unchanged; otherwise a leading country code 1, with or
            // without "+", is dropped from a ten-digit number: "15551234567" and "+15551234567"
            // both become "5551234567". Any other number is kept as it is.
            if (telephonyManager.getLine1Number().length() == 10) {
                phoneNumber = telephonyManager.getLine1Number();
            } else {
                phoneNumber = telephonyManager.getLine1Number().replaceFirst("^\\+?1(?=\\d{10}$)", "");
            }
        } else {
            phoneNumber = "";
        }
        return phoneNumber;
    }
}
