/*
 * Checks that Joiner.on(',') joins a list with the separator, and that Strings.isEmpty counts null
 * and "" as empty but not a single space.
 */
package com.google.text.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class JoinerTest {

    @Test
    public void joinsWithSeparatorAndTestsEmptyStrings() {
        assertEquals("a,b,c", Joiner.on(',').join(Arrays.asList("a", "b", "c")));
        assertTrue(Strings.isEmpty(null));
        assertTrue(Strings.isEmpty(""));
        assertFalse(Strings.isEmpty(" "));
    }
}
