package com.solrador.android.patient.misc;

import android.os.Parcelable;

import java.lang.reflect.Array;

/**
 * Turns the Parcelable[] an intent hands back into an array of the element type it was built from.
 */
public class ParcelUtils {

    @SuppressWarnings("unchecked")
    public static <T> T[] toObjectArray(Parcelable[] parcels, Class<T> type) {
        if (parcels == null) {
            return null;
        }
        T[] result = (T[]) Array.newInstance(type, parcels.length);
        for (int i = 0; i < parcels.length; i++) {
            result[i] = type.cast(parcels[i]);
        }
        return result;
    }
}
