/*
 * Tests the language screen. Each row is pressed with a single touch-down, and the test checks
 * that the stored language changes and that exactly one of the three checkboxes is ticked. It also
 * checks that the back button opens the help screen.
 */
package com.bravavik.aikatsufc;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.CheckBox;

import com.bravavik.aikatsufc.util.AppStatus;

import org.junit.Test;

public class SettingActivityTest extends ScreenTestCase {

    @Test
    public void touchedRowSavesItsLanguageWithOneBoxChecked() {
        SettingActivity setting = start(SettingActivity.class);
        // With AppStatus cleared in resetState, a new screen starts with English ticked.
        assertChecked(setting, R.id.enCheckbox);

        touch(setting, R.id.setting_ko);
        assertEquals("ko", AppStatus.getInstance().getLanguage(setting));
        assertChecked(setting, R.id.koCheckbox);
        touch(setting, R.id.setting_zh_hant);
        assertEquals("zh-Hant", AppStatus.getInstance().getLanguage(setting));
        assertChecked(setting, R.id.zhHantCheckbox);

        // A second screen started after the change reads the stored language and ticks zh-Hant;
        // the first screen is then used again to switch back.
        assertChecked(start(SettingActivity.class), R.id.zhHantCheckbox);
        touch(setting, R.id.setting_en);
        assertEquals("en", AppStatus.getInstance().getLanguage(setting));
        assertChecked(setting, R.id.enCheckbox);
    }

    @Test
    public void backOpensHelp() {
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.backButton);
        assertEquals(".HelpActivity", nextScreen(setting));
    }

    private static void touch(SettingActivity setting, int rowId) {
        // Only an ACTION_DOWN at (1, 1) is sent, with no ACTION_UP, so the rows are tested as
        // reacting to the press itself.
        setting.findViewById(rowId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static void assertChecked(SettingActivity setting, int checkedId) {
        for (int id : new int[] {R.id.enCheckbox, R.id.zhHantCheckbox, R.id.koCheckbox}) {
            // For each box, the expected state is true only for checkedId; e.g. with koCheckbox
            // ticked, en and zhHant must both read false.
            assertEquals(id == checkedId, ((CheckBox) setting.findViewById(id)).isChecked());
        }
    }
}
