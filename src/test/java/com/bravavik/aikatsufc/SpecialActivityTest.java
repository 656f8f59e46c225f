/*
 * Tests the special show screen. The helper checks the two animation images for a character and
 * the seven sparkle images, taken from that colour's block drawables in order. It also checks that
 * the voice clip played, that the home button is disabled and that the black layer is hidden while
 * the show runs. One test shows the layer and home button appearing once the screen is made
 * visible. The other picks a character from the debug menu and expects the show to replay for that
 * character.
 */
package com.bravavik.aikatsufc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.bravavik.aikatsufc.util.Character;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SpecialActivityTest extends ScreenTestCase {

    /**
     * Order matters: the i-th view here is expected to show the i-th block drawable.
     */
    static final int[] SPARKLES = {R.id.kirakiraImageView1, R.id.kirakiraImageView2, R.id.kirakiraImageView3,
            R.id.kirakiraImageView4, R.id.kirakiraImageView5, R.id.kirakiraImageView6, R.id.kirakiraImageView7};

    void assertShow(SpecialActivity special, int image1, int image2, int firstBlock, int voice) {
        assertEquals(image1, imageOf(special, R.id.animationImageView1));
        assertEquals(image2, imageOf(special, R.id.animationImageView2));
        for (int i = 0; i < SPARKLES.length; i++) {
            // Expects consecutive ids starting at firstBlock; e.g. the seventh sparkle must show
            // special_blue_1block + 6.
            assertEquals(firstBlock + i, imageOf(special, SPARKLES[i]));
        }
        assertTrue(played(voice));
        assertFalse(special.findViewById(R.id.homeButton).isEnabled());
        assertEquals(View.INVISIBLE, special.findViewById(R.id.blackLayout).getVisibility());
    }

    @Test
    public void showEndsWithTheBlackLayerAndHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialActivity.class)
                .putExtra("Character", Character.Aoi.getId());
        // Before the first frame, then on screen until the show has ended.
        ActivityController<SpecialActivity> controller = Robolectric.buildActivity(SpecialActivity.class, intent)
                .create().start().resume();
        SpecialActivity special = controller.get();
        // Checked after resume but before visible, while the show is still running.
        assertShow(special, R.drawable.special_aoi_1, R.drawable.special_aoi_2, R.drawable.special_blue_1block,
                R.raw.se_app_09);
        // Making the window visible is what ends the show in this test; home and the black layer
        // are then expected to be active.
        controller.visible();
        assertTrue(special.findViewById(R.id.homeButton).isEnabled());
        assertEquals(View.VISIBLE, special.findViewById(R.id.blackLayout).getVisibility());
        click(special, R.id.homeButton);
        assertEquals(".HomeActivity", nextScreen(special));
    }

    @Test
    public void debugMenuReplaysTheShowForTheChosenCharacter() {
        // Must come before start so the screen reads DEBUG_MODE when it is created.
        debugMode();
        SpecialActivity special = start(SpecialActivity.class, Character.Ichigo.getId());
        // The first menu item's submenu holds one entry per Character, each with the character's
        // id as its item id, which findItem relies on.
        Menu characters = optionsMenu(special).getItem(0).getSubMenu();
        assertEquals(Character.values().length, characters.size());
        // The screen was started for Ichigo, yet Kaede's images and voice are expected after the
        // pick.
        special.onOptionsItemSelected(characters.findItem(Character.Kaede.getId()));
        assertShow(special, R.drawable.special_kaede_1, R.drawable.special_kaede_2, R.drawable.special_yellow_1block,
                R.raw.se_app_19);
    }
}
