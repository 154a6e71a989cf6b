/*
 * Immutable pair of the advertising ID string and the limit-ad-tracking flag, constructed only
 * inside the package.
 */
package com.appsflyer;

public final class AdvertisingIdInfo {
    private final String token;
    private final boolean limitAdTracking;

    AdvertisingIdInfo(String token, boolean limitAdTracking) {
        this.token = token;
        this.limitAdTracking = limitAdTracking;

    }

    public String getToken() {
        return token;
    }

    public boolean getLimitAdTracking() {
        return limitAdTracking;
    }
}
