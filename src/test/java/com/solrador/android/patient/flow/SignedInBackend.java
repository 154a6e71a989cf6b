package com.solrador.android.patient.flow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.StandInServer;

import com.fasterxml.jackson.databind.JsonNode;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.SessionManager;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;

/**
 * Test fixture: the backend stand-in on loopback, the app pointed at it, and a new member signed
 * in both in the app's session and here, so a test can read what the app saved. The server starts
 * before the app does (the app's clients read the server address when they are made).
 */
public final class SignedInBackend {
    private static StandInServer server;
    private final Map<String, String> headers = new HashMap<>();
    private JsonRpcHttpClient rpc;

    public static void startServer() throws Exception {
        server = new StandInServer();
        server.start(0);
        System.setProperty(BuildProperties.BASE_URL_PROPERTY, server.baseUrl());
    }

    public static void stopServer() throws Exception {
        server.stop();
        System.clearProperty(BuildProperties.BASE_URL_PROPERTY);
    }

    public SignedInBackend signIn() throws Throwable {
        String email = "m" + System.nanoTime() + "@example.org";
        rpc = new JsonRpcHttpClient(new URL(server.baseUrl() + "/json/"));
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/csrf/").openConnection();
        String csrf = HttpCookie.parse(conn.getHeaderField("Set-Cookie")).get(0).getValue();
        headers.put("X-CSRFToken", csrf);
        headers.put("Referer", server.baseUrl());
        headers.put("Cookie", "csrftoken=" + csrf);
        call("members.register", "email", email, "password", "Secret123", "dob", "1985-05-06", "consent", true, "app_type", 1);
        String sid = call("members.login", "email", email, "password", "Secret123", "app_type", 1).get("session_id").asText();
        headers.put("Cookie", "csrftoken=" + csrf + "; sessionid=" + sid);
        SessionManager.create(RuntimeEnvironment.getApplication()).saveSessionId(sid);
        return this;
    }

    public JsonNode call(String method, Object... kv) throws Throwable {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        p.put("api_version", 7);
        return rpc.invoke(method, p, JsonNode.class, headers);
    }

    /** Runs the main looper until the call's result passes the check (the app's calls are async). */
    public JsonNode await(Predicate<JsonNode> done, String method, Object... kv) throws Throwable {
        JsonNode result = call(method, kv);
        for (int i = 0; i < 200 && !done.test(result); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            result = call(method, kv);
        }
        return result;
    }
}
