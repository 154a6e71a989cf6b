package com.solrador.android.patient.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {
    private Throwable received;

    /** A callback that overrides getErrorMessage with null gets onError and no error dialog. */
    @Test public void nullErrorMessageSuppressesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RuntimeException failure = new RuntimeException("down");
        new ApiCallback<String>() {
            @Override public void onSuccess(String payload) { }
            @Override protected void onError(Throwable error) { received = error; }
            @Override protected String getErrorMessage(Throwable t) { return null; }
        }.deliverError(activity, failure);
        // A dialog would need a BaseActivity and throw ClassCastException here.
        assertEquals(failure, received);
    }
}
