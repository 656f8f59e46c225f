/*
 * Checks the home screen's start and help buttons, how it behaves across pause, resume and stop,
 * and its debug menu. Start locks itself, shows the sparkle image and plays its sound before the
 * guide opens, and a pause stops and releases that sound so that no screen follows. The debug menu
 * has items only after debugMode(). Its three items open the special and movie screens and switch
 * the item, character and combo versions between 1 and 2.
 */
package com.bravavik.aikatsufc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.bravavik.aikatsufc.util.AppStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class HomeActivityTest extends ScreenTestCase {

    @Test
    public void startLocksSparklesAndOpensGuideWhenItsSoundEnds() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        View startButton = home.findViewById(R.id.startButton);

        playThrough(home, () -> {
            startButton.performClick();
            // The lock and the sparkles are checked while the sound is still playing.
            assertFalse(startButton.isClickable());
            assertEquals(View.VISIBLE, home.findViewById(R.id.kirakiraImageView).getVisibility());
            assertTrue(played(R.raw.se_kettei_kigae));
        });
        assertEquals(".GuideActivity", nextScreen(home));

        // A pause and resume after leaving must undo the lock and hide the sparkles again, so that
        // start can be tapped a second time.
        controller.pause().resume();
        assertTrue(startButton.isClickable());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.kirakiraImageView).getVisibility());
    }

    @Test
    public void pauseStopsAndReleasesThePlayingSound() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        click(controller.get(), R.id.startButton);
        controller.pause();
        // END is the MediaPlayer state after release, so stopping the sound without releasing it
        // would not pass.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastSound()).getState());
        // Even after waiting as long as the sound lasts, no screen may start.
        idle(SOUND_MS);
        assertNull(nextStarted(controller.get()));
    }

    @Test
    public void stoppedScreenLetsGoOfItsImages() {
        // The screen is paused and then stopped, in lifecycle order.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().get();
        assertNull(((ImageButton) home.findViewById(R.id.startButton)).getDrawable());
        assertNull(((ImageButton) home.findViewById(R.id.helpImageButton)).getDrawable());
        // The start button's parent holds the screen background, and stop must clear that too.
        assertNull(((View) home.findViewById(R.id.startButton).getParent()).getBackground());
    }

    @Test
    public void helpButtonOpensHelpAndBackLeaves() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.helpImageButton);
        assertEquals(".HelpActivity", nextScreen(home));

        // Back on home finishes the screen without starting another one.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(nextStarted(home));
    }

    @Test
    public void debugMenuShowsOnlyInDebugMode() {
        // Without debugMode() the options menu has no items.
        assertEquals(0, optionsMenu(start(HomeActivity.class)).size());
    }

    @Test
    public void debugMenuOpensSpecialAndMovieAndSwitchesVersions() {
        debugMode();
        HomeActivity home = start(HomeActivity.class);
        Menu menu = optionsMenu(home);
        // The items are looked up by id: 1 is special, 2 is movie and 3 is the version switch.
        assertEquals(3, menu.size());

        home.onOptionsItemSelected(menu.findItem(1));
        assertEquals(".SpecialActivity", nextScreen(home));
        home.onOptionsItemSelected(menu.findItem(2));
        assertEquals(".MovieActivity", nextScreen(home));

        // The third item's title names the switch it will make, so after switching it reads the
        // other way.
        assertEquals("Ver1.0 → 1.1", menu.findItem(3).getTitle().toString());
        home.onOptionsItemSelected(menu.findItem(3));
        // A version switch restarts the program from the splash screen.
        assertEquals(".SplashActivity", nextScreen(home));
        AppStatus status = AppStatus.getInstance();
        assertEquals(2, status.getItemVersion());
        assertEquals(2, status.getCharacterVersion());
        assertEquals(2, status.getComboVersion());

        // The menu is built again to read the new title.
        menu = optionsMenu(home);
        assertEquals("Ver1.1 → 1.0", menu.findItem(3).getTitle().toString());
        home.onOptionsItemSelected(menu.findItem(3));
        assertEquals(1, status.getItemVersion());
        assertEquals(1, status.getCharacterVersion());
        assertEquals(1, status.getComboVersion());
    }

    @Test
    public void movieItemWithoutNetworkShowsErrorAndOpensNothing() {
        debugMode();
        HomeActivity home = start(HomeActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for having no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        home.onOptionsItemSelected(optionsMenu(home).findItem(2));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.network_error), shadowOf(dialog).getMessage().toString());
        // The movie screen must not open behind the error dialog.
        assertNull(nextStarted(home));
    }
}
