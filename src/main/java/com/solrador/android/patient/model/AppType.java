package com.solrador.android.patient.model;

import android.content.Context;
import android.os.Build;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * The store build the app runs as: Google Play (Android) or the Amazon Appstore.
 */
@JsonSerialize(using = MySerializer.class)
@JsonDeserialize(using = MyDeserializer.class)
public enum AppType implements BaseEnum {
    Android(1),
    Amazon(2);

    private final int value;

    AppType(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** Amazon devices run the Appstore build; every other device the Google Play one. */
    public static AppType getAppType(Context context) {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) ? Amazon : Android;
    }
}
