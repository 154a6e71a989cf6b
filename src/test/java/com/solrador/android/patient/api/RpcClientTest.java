/*
 * Starts a JDK HttpServer on a free loopback port. It records the body, Cookie and X-CSRFToken of
 * each request under /json/ and answers with a JSON-RPC result of true. The test stores a CSRF
 * token in PreferenceStore and a session id in SessionManager, makes one call through RpcClient,
 * and checks what the server recorded. The seen map is written on the server's handler thread and
 * read only after call has returned.
 */
package com.solrador.android.patient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.misc.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import android.content.Context;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON-RPC rule: a Map payload gains api_version 7, and the session goes in cookie and CSRF headers. */
@RunWith(RobolectricTestRunner.class)
public class RpcClientTest {
    private HttpServer server;
    /**
     * Holds the captured body, Cookie and CSRF header values. Absent headers are stored as null.
     */
    private final Map<String, String> seen = new HashMap<>();

    @After public void stop() {
        server.stop(0);
        System.clearProperty(BuildProperties.BASE_URL_PROPERTY);
    }

    @Test public void sendsVersionCookieAndCsrfHeaders() throws Exception {
        // Port 0 lets the OS pick a free port. A backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/json/", exchange -> {
            seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            seen.put("cookie", exchange.getRequestHeaders().getFirst("Cookie"));
            seen.put("csrf", exchange.getRequestHeaders().getFirst("X-CSRFToken"));
            byte[] reply = "{\"jsonrpc\":\"2.0\",\"id\":1,\"result\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length declared matches the reply's bytes exactly. Closing the body stream in
            // try-with-resources ends the exchange.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(reply); }
        });
        server.start();
        System.setProperty(BuildProperties.BASE_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort());

        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance(context).putString("CSRF_TOKEN", "tok");
        SessionManager session = SessionManager.create(context);
        session.saveSessionId("sid1");
        RpcClient client = new RpcClient(context, session, PatientPreferences.create(context), null);

        Map<String, Object> args = new HashMap<>();
        args.put("call_id", 4);
        // The canned "result":true comes back as Boolean.TRUE, and call_id 4 travels in the body
        // next to the added api_version.
        Boolean result = client.call("members.release_hold", Boolean.class, args);

        assertTrue(result);
        // The body is the failure message, so a failure shows what was actually sent.
        assertTrue(seen.get("body"), seen.get("body").contains("\"api_version\":7"));
        // The cookie is exactly the token and then the session id, joined by "; ", with the same
        // token repeated in the CSRF header.
        assertEquals("csrftoken=tok; sessionid=sid1", seen.get("cookie"));
        assertEquals("tok", seen.get("csrf"));
    }
}
