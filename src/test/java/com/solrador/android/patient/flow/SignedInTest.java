package com.solrador.android.patient.flow;

import com.solrador.android.patient.base.DoDApplication;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Base of the tests that run the app under Robolectric against the backend stand-in, one server a class. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public abstract class SignedInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SignedInBackend.startServer();
    }

    /** FileProvider keeps each authority's folders in a static map; each test has its own app folders. */
    @Before
    public void forgetPhotoFolders() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        SignedInBackend.stopServer();
    }
}
