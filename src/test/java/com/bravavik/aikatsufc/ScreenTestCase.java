/*
 * Base for the screen tests, run under Robolectric. Before each test it drops the AppStatus
 * singleton, sets all three catalog versions to 1, re-inits the scan selections and clears
 * CommonActivity's metadata and debug flag. It also makes every MediaPlayer prepare at once and
 * last SOUND_MS, and records each player as it is created. Subclasses start screens with build or
 * start and drive them by clicks or the main looper. They then check what a screen shows
 * (imageOf), what it played (played, lastSound) and which screen it opened (nextStarted,
 * nextScreen, assertOpens).
 */
package com.bravavik.aikatsufc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.widget.ImageView;

import com.android.internal.view.menu.MenuBuilder;
import com.bravavik.aikatsufc.util.AppStatus;
import com.bravavik.aikatsufc.util.Character;
import com.bravavik.aikatsufc.util.ScanItems;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Screen tests: the app's static state is reset and each sound lasts SOUND_MS, as a device's
 * decoder would tell from the file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestCase {
    /**
     * Length every media source reports, so a started sound completes once the looper has been
     * advanced this far.
     */
    static final int SOUND_MS = 200;
    static final String PKG = "com.bravavik.aikatsufc";

    /**
     * Players in creation order, filled by the create listener set in resetState; a fresh list per
     * test instance, so played and lastSound see only this test's sounds.
     */
    private final List<MediaPlayer> sounds = new ArrayList<>();

    @Before
    public void resetState() throws Exception {
        // Clearing first means versions(1) writes into a fresh AppStatus rather than one left by
        // an earlier test.
        clearAppStatus();
        versions(1);
        ScanItems.getInstance().init();
        CommonActivity.metaData = null;
        CommonActivity.isDebugMode = false;
        // MediaInfo takes the duration and then the preparation delay; a delay of 0 makes prepare
        // finish without advancing the looper.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
    }

    /** Forgets the stored versions and flags, as a new process starts. */
    static void clearAppStatus() throws Exception {
        // The write passes null as the target because the field is static; setAccessible lets it
        // go through whatever access the field declares.
        Field instance = AppStatus.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void versions(int version) {
        AppStatus.getInstance().setCharacterVersion(version);
        AppStatus.getInstance().setItemVersion(version);
        AppStatus.getInstance().setComboVersion(version);
    }

    static void debugMode() {
        // Edits the metadata Bundle that Robolectric's package manager holds for the app, so a
        // screen reading its metadata afterwards sees DEBUG_MODE true; tests call it before
        // starting the screen.
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(PKG).applicationInfo.metaData;
        metaData.putBoolean("DEBUG_MODE", true);
    }

    /** Sets up a screen as Android does; extras: the character id, then the scan category id. */
    static <T extends Activity> T start(Class<T> screen, int... extras) {
        // setup drives the screen through create, start, postCreate, resume and visible, as a
        // normal launch would.
        return build(screen, extras).setup().get();
    }

    static <T extends Activity> ActivityController<T> build(Class<T> screen, int... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras are positional: start(X, 3) puts only Character = 3, while start(X, 3, 2) also
        // puts ScanItem = 2.
        if (extras.length > 0) {
            intent.putExtra("Character", extras[0]);
        }
        if (extras.length > 1) {
            intent.putExtra("ScanItem", extras[1]);
        }
        return Robolectric.buildActivity(screen, intent);
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs an action that starts a sound, checks that no screen opens while it plays, and lets it
     * end and be released.
     */
    void playThrough(Activity activity, Runnable action) {
        action.run();
        // Throws IndexOutOfBoundsException if the action created no player, because the list is
        // empty.
        MediaPlayer sound = lastSound();
        // Runs one main-looper task at a time, so a screen opened at any moment during playback is
        // caught by the assertion before the next task.
        while (shadowOf(sound).getState() == ShadowMediaPlayer.State.STARTED) {
            assertNull(nextStarted(activity));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // END, not just completed, means the screen also released the player when playback
        // finished.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    MediaPlayer lastSound() {
        return sounds.get(sounds.size() - 1);
    }

    static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so a second call gives the next started
        // screen or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The intent opens the screen for the character. */
    static void assertOpens(Intent intent, Class<?> screen, Character character) {
        // Compares full class names; e.g. HomeActivity must match
        // com.bravavik.aikatsufc.HomeActivity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // An absent extra reads as 0.
        assertEquals(character.getId(), intent.getIntExtra("Character", 0));
    }

    static String nextScreen(Activity activity) {
        Intent intent = nextStarted(activity);
        // The short name drops the package prefix when it matches the app's own, giving
        // ".HomeActivity"; null when no screen was started.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    static Menu optionsMenu(Activity activity) {
        // The screen's onCreateOptionsMenu is called directly on a bare MenuBuilder;
        // onPrepareOptionsMenu is never run.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    static int imageOf(Activity activity, int viewId) {
        // Gives the resource id the ImageView's current drawable was loaded from, for comparison
        // with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
    }

    /** True when the raw sound was started since the test began. */
    boolean played(int rawId) {
        // Checks every player created this test, including ones already released.
        for (MediaPlayer sound : sounds) {
            if (shadowOf(sound).getSourceResId() == rawId) {
                return true;
            }
        }
        return false;
    }
}
