package com.solrador.android.patient.config;

import com.solrador.android.patient.di.PatientPreferences;

/**
 * Server settings. Every URL hangs off one base URL: the chosen environment's, or the value of the
 * system property {@value #BASE_URL_PROPERTY} when set (tests point it at the loopback stand-in).
 */
public final class BuildProperties {

    public static final String BASE_URL_PROPERTY = "solrador.server.url";

    /** The websocket port of the Pusher-protocol endpoint, beside the base URL's host. */
    public static final String PUSHER_PORT_PROPERTY = "solrador.pusher.port";

    /** The server environments DevOptions offers; the name is what "api_endpoint_key" stores. */
    public enum DodEnv {
        PROD("https://www.solrador.example"),
        STAGING("https://staging.solrador.example"),
        DEV("http://localhost:8000");

        final String baseUrl;

        DodEnv(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        /** Unknown or empty names give DEV. */
        public static DodEnv fromString(String name) {
            for (DodEnv env : values()) {
                if (env.name().equalsIgnoreCase(name)) {
                    return env;
                }
            }
            return DEV;
        }
    }

    private static DodEnv env = DodEnv.DEV;

    private BuildProperties() {
    }

    public static void setEnv(DodEnv newEnv) {
        env = newEnv;
    }

    public static boolean isProd() {
        return env == DodEnv.PROD;
    }

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, env.baseUrl);
    }

    public static String getJsonUrl() {
        return getBaseUrl() + "/json/";
    }

    public static String getTokenUrl() {
        return getBaseUrl() + "/csrf/";
    }

    public static String getPictureUploadUrl() {
        return getBaseUrl() + "/members/upload_picture/";
    }

    public static String getDocumentUploadPath() {
        return "/members/upload_document/";
    }

    /** Experian hosts; callers append paths without a leading slash. */
    public static String getApiHost() {
        return getBaseUrl() + "/experian/";
    }

    public static String getXtsHost() {
        return getBaseUrl() + "/experian/";
    }

    /** Mixpanel token: the one the server sent in get_settings, else the build's own. */
    public static String getApiKey(PatientPreferences prefs) {
        String token = prefs.getMixpanelToken();
        return token == null || token.isEmpty() ? "mixpanel-" + env.name().toLowerCase(java.util.Locale.US) : token;
    }

    /** Card encryption key: base64 X.509 RSA public key; the server holds the private half. */
    public static String getPublicKey() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtD0ZS08cHnpaXFASjZDILjDAlJPSf19t9ooRzXq1qFjdoTGbkbWKGMXfNubh9Bc7cstWr49Z60lQD9ktYfH5BK0KVxszwmJOr8nMyUPdlR+D4vYYTjRrPBbWmYNeTqpPrg3N8YjU4AoDApZn1qwLCT6xXFDjPMneNBtvIFQv1G52Ve+3SJV566INEXYVQNOEcGYF2h/oAmXuK9AGzYTmQPIR3v2oWK1YlKtX6q+8BHw8Nk5BsCHqChTe5KWbjuRxGA/PQRP82CnIZVU7jaEE/dv9z5h6JNBwmp63tmsbQU2aHsYC0M0LutuYgnnmFr4zpcQ1v4PTfWyIlBK+kji0nQIDAQAB";
    }

    public static String getPusherHost() {
        return java.net.URI.create(getBaseUrl()).getHost();
    }

    public static int getPusherPort() {
        return Integer.getInteger(PUSHER_PORT_PROPERTY, 8001);
    }

    public static String getPusherKey() {
        return "stand-in-pusher-key";
    }

    public static String getPartnerCode() {
        return "solrador-partner";
    }

    public static String getAccessKey() {
        return "solrador-access-key";
    }

    public static String getPlatformId() {
        return "android";
    }

    public static String getProductId() {
        return "1001";
    }

    public static String getCategoryId() {
        return "2001";
    }

    public static String getOrgId() {
        return "solrador";
    }

    public static String getClientUuid() {
        return "3f2b8c1e-5d4a-4e7b-9c60-1a2b3c4d5e6f";
    }
}
