/*
 * Checks that the "breast" entry of SymptomCatalog.symptomCategories is a map holding its display
 * name and the same breastSymptoms and breastFemaleVisible objects. assertSame compares identity,
 * not equal copies.
 */
package com.solrador.android.patient.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Map;

import org.junit.Test;

public class SymptomCatalogTest {

    @Test
    public void categoriesWrapTheirOwnTablesUnderFixedKeys() {
        Map breast = (Map) SymptomCatalog.symptomCategories.get("breast");
        assertEquals("To your breast", breast.get("categoryName"));
        assertSame(SymptomCatalog.breastSymptoms, breast.get("conditions"));
        assertSame(SymptomCatalog.breastFemaleVisible, breast.get("femaleVisible"));
    }
}
