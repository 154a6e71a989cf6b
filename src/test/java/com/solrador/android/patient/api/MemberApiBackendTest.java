package com.solrador.android.patient.api;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;
import backend.StandInServer;
import com.googlecode.jsonrpc4j.JsonRpcClientException;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.model.AccountInfo;
import com.solrador.android.patient.model.AddressType;
import com.solrador.android.patient.model.LoginResponse;
import com.solrador.android.patient.model.SaveAddressRequest;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The app's MemberApi against the backend stand-in: sign-up, sign-in, account and address. */
@RunWith(RobolectricTestRunner.class)
public class MemberApiBackendTest {
    private StandInServer server;
    private Activity activity;
    private MemberApi api;

    @Before public void start() throws Exception {
        server = new StandInServer();
        server.start(0);
        System.setProperty(BuildProperties.BASE_URL_PROPERTY, server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = MemberApi.create(activity);
    }

    @After public void stop() throws Exception {
        server.stop();
        // Clearing the property keeps this test's server address from carrying over into later
        // tests.
        System.clearProperty(BuildProperties.BASE_URL_PROPERTY);
    }

    /** Runs one call and waits for its callback; returns the payload or the error. */
    private Object await(Consumer<ApiCallback<Object>> call) throws InterruptedException {
        // A one-element array lets the anonymous callback store its result, since a captured local
        // must be effectively final.
        Object[] result = new Object[1];
        call.accept(new ApiCallback<Object>() {
            @Override public void onSuccess(Object payload) { result[0] = payload; }
            @Override protected void onError(Throwable error) { result[0] = error; }
            // A null message sends the error to onError with no dialog, so a failure comes back as
            // the result object.
            @Override protected String getErrorMessage(Throwable t) { return null; }
        });
        // Waits up to 1000 rounds of 10 ms, about 10 seconds, idling the main looper so callbacks
        // posted there run. A null payload looks the same as no answer, so it waits out the full
        // time and returns null.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test public void signedInMemberSavesAndReadsHerAddress() throws Exception {
        // MemberApi.register's arguments fill RegisterRequest's email, password and dob in that order.
        await(cb -> api.register("ann@example.org", "Secret123", "1990-02-03", cb));
        LoginResponse login = (LoginResponse) await(cb -> api.login("ann@example.org", "Secret123", "device", cb));
        SessionManager.create(activity).saveLogin("ann@example.org", login);
        assertEquals("ann@example.org", ((AccountInfo) await(api::getAccountInfo)).getEmail());
        // The empty string fills the second address line.
        await(cb -> api.saveAddress("12 Elm St", "", "98101", "Seattle", "WA", AddressType.MAILING, cb));
        SaveAddressRequest address = (SaveAddressRequest) await(api::getAddress);
        assertEquals("Seattle", address.getLocality());
        assertEquals("98101", address.getPostal_code());
    }

    @Test public void wrongPasswordIsRefused() throws Exception {
        await(cb -> api.register("bob@example.org", "Secret123", "1990-02-03", cb));
        Object login = await(cb -> api.login("bob@example.org", "Secret124", "device", cb));
        // The refused login comes back as the error object. A successful login would fail here
        // with ClassCastException instead of an assertion.
        assertEquals(1001, ((JsonRpcClientException) login).getCode());
    }
}
