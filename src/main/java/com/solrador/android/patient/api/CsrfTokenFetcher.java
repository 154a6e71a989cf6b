/*
 * Fetches the CSRF token by sending a GET with a Referer header to the configured token URL and
 * reading the csrftoken cookie from the Set-Cookie response headers. Every failure is thrown
 * unchecked: URL and I/O errors as RuntimeException, a missing header or cookie as
 * IllegalStateException.
 */
package com.solrador.android.patient.api;

import com.solrador.android.patient.config.BuildProperties;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class CsrfTokenFetcher {

    public static String fetchCsrfToken() {

        try {
            URL url = new URL(BuildProperties.getTokenUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Referer", BuildProperties.getBaseUrl());

                // Reading the header fields is what sends the request; the connection is
                // disconnected in finally whether parsing succeeds or throws.
                final Map<String, List<String>> headers = conn.getHeaderFields();
                return parseCsrfToken(headers);
            } finally {
                conn.disconnect();
            }

        } catch (MalformedURLException ex) {
            throw new RuntimeException(ex);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static String parseCsrfToken(Map<String, List<String>> headers) {

        if(headers.get("Set-Cookie")== null){
            throw new IllegalStateException("Set-Cookie is null");
        }

        // Each Set-Cookie header value is parsed on its own.
        for (String header : headers.get("Set-Cookie")) {
            List<HttpCookie> cookies = HttpCookie.parse(header);

            // The first cookie named csrftoken wins, searching all header values in order; the
            // name match is case-sensitive.
            for (HttpCookie cookie : cookies) {
                if (cookie.getName().equals("csrftoken")) {
                    return cookie.getValue();
                }
            }
        }

        throw new IllegalStateException("CSRF Token not found");
    }
}
