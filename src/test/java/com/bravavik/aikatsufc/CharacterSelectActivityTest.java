/*
 * Drives the character select screen through Robolectric and checks which buttons are enabled,
 * which images they show and which screen each tap opens. A pick must make the other picks and
 * back unclickable as well as the tapped button, and the intent that follows carries the chosen
 * character. The five later characters are disabled and show "coming" images until the version is
 * raised to 2 with versions(2); after that they show their real images and can be picked.
 */
package com.bravavik.aikatsufc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravavik.aikatsufc.util.Character;

import org.junit.Test;

public class CharacterSelectActivityTest extends ScreenTestCase {

    /**
     * The five characters that need version 2. The coming and shown arrays in the second test
     * follow this same order, index for index.
     */
    static final int[] LATER_BUTTONS = {R.id.otomeButton, R.id.sakuraButton, R.id.yurikaButton, R.id.midukiButton,
            R.id.kaedeButton};

    @Test
    public void pickLocksButtonsAndOpensItemSelectWhenItsSoundEnds() {
        CharacterSelectActivity select = start(CharacterSelectActivity.class);
        playThrough(select, () -> {
            click(select, R.id.ichigoButton);
            // The lock covers the other pick buttons and back, not only the button that was
            // tapped.
            for (int id : new int[] {R.id.aoiButton, R.id.ichigoButton, R.id.ranButton, R.id.backButton}) {
                assertFalse(select.findViewById(id).isClickable());
            }
            assertTrue(played(R.raw.se_scan_start));
        });
        // The next screen's intent must carry Ichigo, the character tapped above.
        assertOpens(nextStarted(select), ItemSelectActivity.class, Character.Ichigo);
    }

    @Test
    public void laterCharactersComeOnlyWithVersionTwo() {
        CharacterSelectActivity select = start(CharacterSelectActivity.class);
        int[] coming = {R.drawable.character_otome_coming, R.drawable.character_sakura_coming,
                R.drawable.character_yurika_coming, R.drawable.character_miduki_coming, R.drawable.character_kaede_coming};
        for (int i = 0; i < LATER_BUTTONS.length; i++) {
            assertFalse(select.findViewById(LATER_BUTTONS[i]).isEnabled());
            assertEquals(coming[i], imageOf(select, LATER_BUTTONS[i]));
        }
        // Aoi is not one of the later characters, so it is already enabled at version 1.
        assertTrue(select.findViewById(R.id.aoiButton).isEnabled());

        // The version is raised before a fresh screen is started, because the first screen already
        // set its images and enabled states.
        versions(2);
        CharacterSelectActivity unlocked = start(CharacterSelectActivity.class);
        int[] shown = {R.drawable.character_otome, R.drawable.character_sakura, R.drawable.character_yurika,
                R.drawable.character_miduki, R.drawable.character_kaede};
        for (int i = 0; i < LATER_BUTTONS.length; i++) {
            assertTrue(unlocked.findViewById(LATER_BUTTONS[i]).isEnabled());
            assertEquals(shown[i], imageOf(unlocked, LATER_BUTTONS[i]));
        }
        playThrough(unlocked, () -> {
            click(unlocked, R.id.kaedeButton);
            for (int id : LATER_BUTTONS) {
                assertFalse(unlocked.findViewById(id).isClickable());
            }
        });
        // The pick travels as the int extra "Character". The 0 is only what getIntExtra returns
        // when that extra is absent.
        assertEquals(Character.Kaede.getId(), nextStarted(unlocked).getIntExtra("Character", 0));
    }

    @Test
    public void backOpensGuide() {
        CharacterSelectActivity select = start(CharacterSelectActivity.class);
        click(select, R.id.backButton);
        assertEquals(".GuideActivity", nextScreen(select));
    }
}
