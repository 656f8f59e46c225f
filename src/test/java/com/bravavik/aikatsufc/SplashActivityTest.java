/*
 * Tests the splash screen on first launch. It checks that the three catalog versions are stored
 * from resources and that home opens only after the splash duration has passed.
 */
package com.bravavik.aikatsufc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;

import com.bravavik.aikatsufc.util.AppStatus;

import org.junit.Test;

public class SplashActivityTest extends ScreenTestCase {

    @Test
    public void firstLaunchStoresVersionsAndOpensHomeAfterSplashDuration() throws Exception {
        // A second clear undoes the versions(1) set in resetState, so no versions are stored, as
        // on a first launch.
        clearAppStatus();

        long before = SystemClock.uptimeMillis();
        SplashActivity splash = start(SplashActivity.class);
        long after = SystemClock.uptimeMillis();
        int duration = splash.getResources().getInteger(R.integer.splashDuration);
        AppStatus status = AppStatus.getInstance();
        assertEquals(splash.getResources().getInteger(R.integer.characterVersion), status.getCharacterVersion());
        assertEquals(splash.getResources().getInteger(R.integer.itemVersion), status.getItemVersion());
        assertEquals(splash.getResources().getInteger(R.integer.comboVersion), status.getComboVersion());

        // The delay starts in onCreate, somewhere between before and after.
        idle(before + duration - 1 - after);
        assertNull(nextStarted(splash));
        // Adds after - before + 1 ms, reaching after + duration, the latest the delay can end, so
        // home must have opened by now.
        idle(after - before + 1);
        assertEquals(".HomeActivity", nextScreen(splash));
    }
}
