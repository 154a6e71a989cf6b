package com.solrador.android.patient.misc;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.solrador.android.patient.model.CallType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mixpanel event helpers: events go out under the given name with an optional property object.
 */
public class AnalyticsUtils {

    public static void trackEvent(MixpanelAPI mixpanel, String eventName, JSONObject properties) {
        mixpanel.track(eventName, properties);
    }

    /**
     * The label of the clicked control, sent as the ACTION property.
     */
    public static JSONObject actionProperty(String label) {
        return keyValueProperty("ACTION", label);
    }

    public static JSONObject keyValueProperty(String key, Object value) {
        return keyValueProperties(key, value);
    }

    /**
     * Alternating keys and values: ("PROVIDER", "MD", "VISIT TYPE", "INITIAL").
     */
    public static JSONObject keyValueProperties(Object... keysAndValues) {
        JSONObject properties = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                properties.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // put only fails on a null key or a non-finite number; the property is then left out
        }
        return properties;
    }

    /**
     * The provider label the events use: PSYCHOLOGIST for psych visits, LACTATION for LC, else MD.
     */
    public static String getCallTypeLabel(CallType callType) {
        if (callType == CallType.PSYCH || callType == CallType.PSYCHIATRIST) {
            return "PSYCHOLOGIST";
        }
        return callType == CallType.LC ? "LACTATION" : "MD";
    }
}
