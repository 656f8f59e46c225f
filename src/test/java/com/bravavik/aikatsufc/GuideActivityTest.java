/*
 * Checks where each tap on the guide screen leads: next and the text box both open character
 * select, and back opens home.
 */
package com.bravavik.aikatsufc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GuideActivityTest extends ScreenTestCase {

    @Test
    public void nextAndTextBoxOpenCharacterSelectAndBackOpensHome() {
        GuideActivity guide = start(GuideActivity.class);
        click(guide, R.id.nextButton);
        assertEquals(".CharacterSelectActivity", nextScreen(guide));
        // The text box image works as a second next button.
        click(guide, R.id.guidTextBoxImageView);
        assertEquals(".CharacterSelectActivity", nextScreen(guide));
        click(guide, R.id.backButton);
        assertEquals(".HomeActivity", nextScreen(guide));
    }
}
