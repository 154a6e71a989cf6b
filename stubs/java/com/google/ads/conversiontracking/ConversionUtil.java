// Stand-in for the AdWords conversion tracking SDK's ConversionUtil (the SDK is not served): ping
// requests, ping URLs, click referrers and a dispatcher that logs each ping instead of sending it.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public final class ConversionUtil {
    private static final String PING_URL = "https://www.googleadservices.com/pagead/conversion/";

    public enum PingType {
        GOOGLE_CONVERSION,
        DOUBLECLICK_CONVERSION
    }

    public static class PingRequest {
        String conversionId;
        String conversionLabel;
        String referrer;
        String referrerInfo;
        String pingInfo;
        Long value;
        boolean advanced;
        PingType pingType;

        public PingRequest setConversionId(String conversionId) {
            this.conversionId = conversionId;
            return this;
        }

        public PingRequest setConversionLabel(String conversionLabel) {
            this.conversionLabel = conversionLabel;
            return this;
        }

        public PingRequest setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public PingRequest setReferrerInfo(String referrerInfo) {
            this.referrerInfo = referrerInfo;
            return this;
        }

        public PingRequest setPingInfo(String pingInfo) {
            this.pingInfo = pingInfo;
            return this;
        }

        public PingRequest setValue(long value) {
            this.value = value;
            return this;
        }

        public PingRequest setAdvanced(boolean advanced) {
            this.advanced = advanced;
            return this;
        }

        public PingRequest setPingType(PingType pingType) {
            this.pingType = pingType;
            return this;
        }

        /** A request without a type is a Google conversion. */
        public PingRequest setDefaults() {
            if (pingType == null) {
                pingType = PingType.GOOGLE_CONVERSION;
            }
            return this;
        }
    }

    public static class ParsedReferrer {
        final String referrer;

        ParsedReferrer(String referrer) {
            this.referrer = referrer;
        }
    }

    public static class Dispatcher {
        public void dispatch(String url, PingRequest request, boolean debug, boolean sendNow, boolean useStoredUrl) {
            // The request and the debug, sendNow and useStoredUrl arguments are ignored here and
            // nothing reaches the network; the SDK's dispatcher uses them to send the ping.
            Log.i("GoogleConversionReporter", "Ping: " + url);
        }
    }

    private static final Dispatcher DISPATCHER = new Dispatcher();

    public static Dispatcher getDispatcher(Context context) {
        return DISPATCHER;
    }

    public static String buildPingUrl(Context context, PingRequest request) {
        if (request.conversionId == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse(PING_URL + request.conversionId + "/").buildUpon()
                .appendQueryParameter("bundleid", context.getPackageName());
        appendIfSet(builder, "label", request.conversionLabel);
        appendIfSet(builder, "value", request.value == null ? null : String.valueOf(request.value));
        appendIfSet(builder, "referrer", request.referrer);
        appendIfSet(builder, "gclid", request.referrerInfo);
        appendIfSet(builder, "ping", request.pingInfo);
        if (request.advanced) {
            builder.appendQueryParameter("adv", "1");
        }
        return builder.build().toString();
    }

    private static void appendIfSet(Uri.Builder builder, String name, String value) {
        if (value != null) {
            builder.appendQueryParameter(name, value);
        }
    }

    public static boolean shouldSendPing(Context context, PingRequest request, boolean testMode) {
        return true;
    }

    /** No stored ping info in this stand-in. */
    public static String getPingInfo(Context context, String conversionId) {
        return null;
    }

    /** The click URL's "referrer" parameter, or null when it has none. */
    public static ParsedReferrer parseClickUrl(Uri clickUrl) {
        String referrer = clickUrl.getQueryParameter("referrer");
        return referrer == null ? null : new ParsedReferrer(referrer);
    }

    public static boolean registerReferrer(Context context, ParsedReferrer parsed) {
        ReferrerStore.getInstance(context).storeReferrer(parsed.referrer);
        return true;
    }
}
