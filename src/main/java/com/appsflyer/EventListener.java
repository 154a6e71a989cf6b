/*
 * Callback that reports success or failure with a raw Map, or an error string.
 */
package com.appsflyer;

import java.util.Map;

public interface EventListener {
    public void onSuccess(Map data);
    public void onFailure(Map data);
    public void onError(String error);
}
