/*
 * Tests Combo.checkCombo against the app's combo catalog, with the arguments character, tops,
 * bottoms, shoes, accessory and catalog version. A match gives a ComboStatus with a type (1 for a
 * character's entry, 2 for the any-character set) and a movie key; no match gives null.
 */
package com.bravavik.aikatsufc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Combo.checkCombo against the shipped combo catalog. */
@RunWith(RobolectricTestRunner.class)
public class ComboTest {

    private final Combo combo = Combo.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void characterEntryMatchesOnlyItsCharacter() {
        // Type 1 is an entry bound to one character; the same items with Aoi give null.
        assertEquals(1, combo.checkCombo(Character.Ichigo, "T101", "B101", "S101", "A101", 1).getType());
        assertNull(combo.checkCombo(Character.Aoi, "T101", "B101", "S101", "A101", 1));
    }

    @Test
    public void anyCharacterEntryTakesEveryAccessoryAndASetWithEmptyBottoms() {
        for (Character character : Character.values()) {
            Combo.ComboStatus status = combo.checkCombo(character, "D101", "D101", "S101", "A102", 1);
            assertEquals(2, status.getType());
            // The key holds the first and shoe codes; the second slot, though also D101, is not in
            // it.
            assertEquals("D101S101", status.getMovieKey());
        }
        assertEquals(2, combo.checkCombo(Character.Kaede, "D101", null, "S101", Const.SKIP, 1).getType());
        // A real bottoms code with no accessory finds nothing, so this entry needs empty bottoms.
        assertNull(combo.checkCombo(Character.Kaede, "D101", "B101", "S101", null, 1));
    }

    @Test
    public void skippedSlotIsAnEmptySegment() {
        assertEquals(1, combo.checkCombo(Character.Aoi, "T102", "B102", "S102", Const.SKIP, 1).getType());
        // SKIP and null in the accessory slot match alike, while a real accessory A101 does not.
        assertEquals(1, combo.checkCombo(Character.Aoi, "T102", "B102", "S102", null, 1).getType());
        assertNull(combo.checkCombo(Character.Aoi, "T102", "B102", "S102", "A101", 1));
    }

    @Test
    public void entryNewerThanTheComboVersionIsAbsent() {
        // The T201 entry exists only from catalog version 2 on.
        assertNull(combo.checkCombo(Character.Ran, "T201", "B102", "S102", "A102", 1));
        assertEquals(1, combo.checkCombo(Character.Ran, "T201", "B102", "S102", "A102", 2).getType());
    }
}
