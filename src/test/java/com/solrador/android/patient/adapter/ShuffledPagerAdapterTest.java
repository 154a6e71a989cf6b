/*
 * Builds a ShuffledPagerAdapter over four tips and creates every page in a spare FrameLayout. It
 * reads each page's TextView and checks that page 0 always shows the first tip. It also checks
 * that the texts across all pages equal the set of tips, so the other tips may come in any order.
 */
package com.solrador.android.patient.adapter;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShuffledPagerAdapterTest {

    @Test
    public void firstEntryStaysFirstAndEveryEntryGetsAPage() {
        List<String> tips = Arrays.asList("welcome", "a", "b", "c");
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        ShuffledPagerAdapter adapter = new ShuffledPagerAdapter(tips, inflater);
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

        assertEquals(4, adapter.getCount());
        Set<String> shown = new HashSet<>();
        for (int page = 0; page < adapter.getCount(); page++) {
            // The cast needs instantiateItem to return the page's View itself. The text view is
            // found by a raw resource id.
            TextView text = (TextView) ((android.view.View) adapter.instantiateItem(container, page)).findViewById(2131624712);
            shown.add(text.getText().toString());
            if (page == 0) assertEquals("welcome", text.getText().toString());
        }
        // Four pages and four distinct tips: the sets are equal only if no tip is missing or
        // repeated.
        assertEquals(new HashSet<>(tips), shown);
    }
}
