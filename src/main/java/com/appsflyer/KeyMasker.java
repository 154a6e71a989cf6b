/*
 * Holds a static copy of the key and a masked form of it. It logs text with the key replaced by
 * that masked form.
 */
package com.appsflyer;

public class KeyMasker {
    private static String appsFlyerKey;
    private static String maskedKey;

    public static void setKey(String appsFlyerKey) {
        KeyMasker.appsFlyerKey = appsFlyerKey;
        StringBuilder sb = new StringBuilder();

        // Keep the first two and the last four characters visible.
        for (int i = 0; i < appsFlyerKey.length(); i++) {
            // The condition i > length - 5 keeps the last four characters, so a ten-character key
            // abcdefghij becomes ab****ghij. Keys of six or fewer characters stay fully visible.
            if ((i == 0) || (i == 1) || (i > (appsFlyerKey.length() - 5))) {
                sb.append(appsFlyerKey.charAt(i));
            } else {
                sb.append("*");
            }
        }
        maskedKey = sb.toString();
    }

    public static void maskKeyInLog(String log) {
        // When no key is set yet, this call only loads the stored key and logs nothing. Later
        // calls log only text that contains the key.
        if (appsFlyerKey == null) {
            String storedKey = AppsFlyerProperties.getInstance().getString("AppsFlyerKey");
            if (storedKey != null) {
                setKey(storedKey);
            }
        } else if (appsFlyerKey != null && log.contains(appsFlyerKey)) {
            String newLog = log.replace(appsFlyerKey, maskedKey);
            AppsFlyerLogger.logInfo(newLog);
        }
    }
}
