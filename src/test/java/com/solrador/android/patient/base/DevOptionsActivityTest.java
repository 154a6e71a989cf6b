/*
 * Drives the developer options screen under Robolectric. The test picks the second server entry,
 * cancels once and confirms once, and checks the stored preference and the shown URL. It then sets
 * the environment back to the build default and builds the launcher, which must apply the stored
 * choice again. Finally it confirms reset, which must clear the key and return both
 * BuildProperties and the on-screen label to the default URL. BuildProperties holds process-wide
 * static state, so these steps only hold in this order.
 */
package com.solrador.android.patient.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.PreferenceStore;
import com.solrador.android.patient.widget.ActionDialog;

import com.solrador.android.patient.flow.SignedInBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Developer options: a confirmed server choice is stored, the launcher restores it at the next
 * start, and reset returns to the default and shows it; a cancelled choice changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoDApplication.class)
public class DevOptionsActivityTest {

    /**
     * The most recently shown dialog, cast to the app's ActionDialog. Each step reads it right
     * after a click, so it is the confirmation that click opened.
     */
    private static ActionDialog dialog() {
        return (ActionDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void chosenServerIsRestoredAtNextStartUntilReset() throws Exception {
        // Captured before any click, so later checks can show that cancel leaves this exact URL in
        // place and reset restores it.
        String defaultUrl = BuildProperties.getBaseUrl();
        DevOptionsActivity dev = Robolectric.buildActivity(DevOptionsActivity.class).setup().get();
        LinearLayout servers = (LinearLayout) dev.findViewById(R.id.dev_env_list);
        // The list holds three server entries. Index 1 is the one the test chooses, and the stored
        // name shows it is staging.
        assertEquals(3, servers.getChildCount());

        // The first pick is cancelled and must leave the base URL untouched.
        servers.getChildAt(1).performClick();
        dialog().getNegativeButton().performClick();
        assertEquals(defaultUrl, BuildProperties.getBaseUrl());

        servers.getChildAt(1).performClick();
        // Confirming stores the environment's enum name under api_endpoint_key, not its URL.
        dialog().getPositiveButton().performClick();
        String staging = BuildProperties.DodEnv.STAGING.name();
        assertEquals(staging, PreferenceStore.getInstance(dev).getString("api_endpoint_key", null));
        // The label's text is kept as the staging URL, to compare with what the launcher restores.
        String stagingUrl = ((TextView) dev.findViewById(R.id.dev_current_env)).getText().toString();

        // The next start begins at the build's default; the launcher restores the choice.
        BuildProperties.setEnv(BuildProperties.DodEnv.fromString(null));
        // Only create() is run on the launcher; that alone must read the stored key and set the
        // environment again.
        SignedInBackend.launcher().create();
        assertEquals(stagingUrl, BuildProperties.getBaseUrl());

        // Reset also asks for confirmation. After it the key is gone, and both the static URL and
        // the label show the default.
        dev.findViewById(R.id.dev_reset).performClick();
        dialog().getPositiveButton().performClick();
        assertNull(PreferenceStore.getInstance(dev).getString("api_endpoint_key", null));
        assertEquals(defaultUrl, BuildProperties.getBaseUrl());
        assertEquals(defaultUrl, ((TextView) dev.findViewById(R.id.dev_current_env)).getText().toString());
    }
}
