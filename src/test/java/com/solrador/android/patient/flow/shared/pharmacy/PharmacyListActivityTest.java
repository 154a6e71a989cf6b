/*
 * Checks the pharmacy flow from My Health against a signed-in backend. Two favourites are seeded
 * by backend calls and the list screen must show both. The first row is deleted through its
 * confirm dialog, and then the map page, loaded around the located device, adds the pharmacy
 * behind its first link. After each step, favourites reads the member's favourite ids back from
 * the server, so the assertions check stored state and not only the screen. The deletion has to
 * land before the map adds a pharmacy, or the final order 502, 501 would not hold.
 */
package com.solrador.android.patient.flow.shared.pharmacy;

import static com.solrador.android.patient.flow.SignedInBackend.locateDevice;
import static com.solrador.android.patient.flow.SignedInBackend.waitFor;
import static com.solrador.android.patient.flow.visitation.shared.SeeDoctorNowTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrador.android.patient.R;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * My pharmacies (My Health): the member's favourites are listed and one is deleted; the map
 * picker page around the device adds the pharmacy whose link is followed.
 */
public class PharmacyListActivityTest extends SignedInTest {
    /**
     * Collects every pharm_id field found in the response, in document order, as ints. The result
     * is an unmodifiable list, so assertEquals compares it directly with List.of.
     */
    private static List<Integer> favourites(SignedInBackend backend) throws Throwable {
        return backend.call("members.get_favorite_pharmacies").findValues("pharm_id").stream().map(JsonNode::asInt).toList();
    }

    @Test
    public void favouritesAreListedDeletedAndPickedOnTheMap() throws Throwable {
        SignedInBackend backend = new SignedInBackend().signIn();
        backend.call("members.add_favorite_pharmacy", "pharmacy_id", 501);
        backend.call("members.add_favorite_pharmacy", "pharmacy_id", 502);
        Robolectric.buildActivity(com.solrador.android.patient.flow.healthmgmt.MyHealthActivity.class).setup().get()
                .findViewById(R.id.flow_row).performClick();

        PharmacyListActivity list = com.solrador.android.patient.flow.visitation.shared.SeeDoctorNowTest.next(PharmacyListActivity.class);
        ListView rows = list.findViewById(R.id.listView);
        // The list fills asynchronously, so this polls until the adapter exists and holds both
        // seeded rows; the null check covers the time before the first load.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals(2, rows.getAdapter().getCount());
        shadowOf(list).clickMenuItem(1);
        // Builds a fresh view for position 0 with no convertView, giving it a FrameLayout parent
        // to inflate against, so the labels and delete button can be read without laying out the
        // ListView.
        View row = rows.getAdapter().getView(0, null, new FrameLayout(list));
        assertEquals("Harbor Drug", ((android.widget.TextView) row.findViewById(R.id.pharmacyName)).getText().toString());
        assertEquals("(206) 555-0501", ((android.widget.TextView) row.findViewById(R.id.pharmacyPhone)).getText().toString());
        row.findViewById(R.id.deleteButton).performClick();
        dialog("Delete\nPharmacy?").getPositiveButton().performClick();
        // The delete counts as finished once the screen starts some next activity; only then is
        // the backend read, so the removal is already stored.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Row 0 was the pharmacy whose phone ends in 0501, so only 502 remains.
        assertEquals(List.of(502), favourites(backend));

        PharmacyMapActivity map = Robolectric.buildActivity(PharmacyMapActivity.class).setup().get();
        // The map page's URL is read only after locateDevice, and it must carry that fix as
        // lat=47.61 and long=-122.33.
        locateDevice();
        WebView page = map.findViewById(R.id.map);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("&lat=47.61&long=-122.33"));
        // SignedInBackend.links gets the page's path from /static/ onward, without the host, and
        // the first link it returns is the one followed.
        String nearest = SignedInBackend.links(url.substring(url.indexOf("/static/"))).get(0);
        // True means the WebView client handles the link itself instead of letting the WebView
        // navigate; handling it is what adds the pharmacy.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, nearest));
        // The add request is asynchronous, so this waits until the server lists two favourites;
        // the new one comes after 502.
        backend.await(r -> r.size() == 2, "members.get_favorite_pharmacies");
        assertEquals(List.of(502, 501), favourites(backend));
    }
}
