/*
 * Checks conversion pings by reading the URLs the reporter writes to its log, not by catching
 * network traffic. The pings helper polls the Robolectric log until the expected number of
 * distinct conversion ids has shown up, then returns each id's parsed URL. The first test checks
 * the value and adv parameters of one direct ping. The second registers a click referrer and then
 * sends one report through ConversionReporter and one through DoubleClickReporter, to show that
 * only the first carries the gclid.
 */
package com.google.ads.conversiontracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConversionPingerTest {

    /** Waits for the background pings and returns their URLs by conversion id. */
    private static Map<String, Uri> pings(int count) throws InterruptedException {
        Map<String, Uri> pings = new HashMap<>();
        // Polls up to 100 times at 50 ms, about 5 seconds, and stops early once count distinct ids
        // are in the map.
        for (int i = 0; i < 100 && pings.size() < count; i++) {
            Thread.sleep(50);
            // The whole log for the tag is read again each round, so a ping seen twice just
            // overwrites its own key.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleConversionReporter")) {
                if (item.msg.startsWith("Ping: ")) {
                    Uri url = Uri.parse(item.msg.substring("Ping: ".length()));
                    // The conversion id is the third path segment. A logged URL with fewer
                    // segments throws here.
                    pings.put(url.getPathSegments().get(2), url);
                }
            }
        }
        // Fails if too few ids arrived in time, or if more distinct ids were logged than expected.
        assertEquals(count, pings.size());
        return pings;
    }

    @Test
    public void pingsUrlBuiltFromItsRequest() throws Exception {
        new ConversionPinger(RuntimeEnvironment.getApplication()).ping("987654", 42L);
        Uri url = pings(1).get("987654");
        assertEquals("42", url.getQueryParameter("value"));
        assertEquals("1", url.getQueryParameter("adv"));
    }

    @Test
    public void onlyGoogleConversionsCarryTheRegisteredReferrer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The referrer parameter's value, gclid_abc, is what later shows up as the gclid of the
        // direct report.
        assertTrue(ConversionReporter.registerClick(context, Uri.parse("https://ads.example/click?referrer=gclid_abc")));
        ConversionReporter.report(context, "111", "signup", null, false);
        new DoubleClickReporter(context, "222", "signup", null, false).sendPing();
        Map<String, Uri> pings = pings(2);
        assertEquals("gclid_abc", pings.get("111").getQueryParameter("gclid"));
        assertEquals("signup", pings.get("222").getQueryParameter("label"));
        // The DoubleClick ping goes out after the same click was registered, yet it carries no
        // gclid.
        assertNull(pings.get("222").getQueryParameter("gclid"));
    }
}
