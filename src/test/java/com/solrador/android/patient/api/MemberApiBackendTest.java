package com.solrador.android.patient.api;

import static org.junit.Assert.*;

import backend.StandInServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.googlecode.jsonrpc4j.JsonRpcClientException;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Talks JSON-RPC to the backend stand-in the way ApiClient does (same headers). */
public class MemberApiBackendTest {
    private StandInServer server;
    private JsonRpcHttpClient client;
    private final Map<String, String> headers = new HashMap<>();

    @Before public void start() throws Exception {
        server = new StandInServer();
        server.start(0);
        client = new JsonRpcHttpClient(new URL(server.baseUrl() + "/json/"));
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/csrf/").openConnection();
        String csrf = HttpCookie.parse(conn.getHeaderField("Set-Cookie")).get(0).getValue();
        headers.put("Cookie", "csrftoken=" + csrf);
        headers.put("X-CSRFToken", csrf);
        headers.put("Referer", server.baseUrl());
    }

    @After public void stop() throws Exception {
        server.stop();
    }

    private JsonNode call(String method, Object... kv) throws Throwable {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        p.put("api_version", 7);
        return client.invoke(method, p, JsonNode.class, headers);
    }

    @Test public void registerLoginAndAddressRoundTrip() throws Throwable {
        call("members.register", "email", "ann@example.org", "password", "Secret123", "dob", "1990-02-03", "consent", true, "app_type", 1);
        String sid = call("members.login", "email", "ann@example.org", "password", "Secret123", "app_type", 1).get("session_id").asText();
        headers.put("Cookie", headers.get("Cookie") + "; sessionid=" + sid);
        assertEquals("ann@example.org", call("members.get_account_info").get("email").asText());
        call("members.save_address", "street_address", "12 Elm St", "locality", "Seattle", "state_code", "WA", "postal_code", "98101", "address_type", 1);
        JsonNode address = call("members.get_address", "address_type", 1);
        assertEquals("Seattle", address.get("locality").asText());
        assertEquals("98101", address.get("postal_code").asText());
    }

    @Test public void wrongPasswordIsRefused() throws Throwable {
        call("members.register", "email", "bob@example.org", "password", "Secret123", "app_type", 1);
        try {
            call("members.login", "email", "bob@example.org", "password", "Secret124", "app_type", 1);
            fail();
        } catch (JsonRpcClientException e) {
            assertEquals(1001, e.getCode());
        }
    }
}
