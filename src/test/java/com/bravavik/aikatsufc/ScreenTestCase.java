package com.bravavik.aikatsufc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.MenuBuilder;
import com.bravavik.aikatsufc.util.AppStatus;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Screen tests: the app's static state is reset and each sound lasts SOUND_MS, as a device's
 * decoder would tell from the file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestCase {
    static final int SOUND_MS = 200;
    static final String PKG = "com.bravavik.aikatsufc";

    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void resetState() throws Exception {
        Field instance = AppStatus.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        versions(1);
        ScanItems.getInstance().init();
        CommonActivity.metaData = null;
        CommonActivity.isDebugMode = false;
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0);
        });
    }

    static void versions(int version) {
        AppStatus.getInstance().setCharacterVersion(version);
        AppStatus.getInstance().setItemVersion(version);
        AppStatus.getInstance().setComboVersion(version);
    }

    static void debugMode() {
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(PKG).applicationInfo.metaData;
        metaData.putBoolean("DEBUG_MODE", true);
    }

    static <T extends Activity> T start(Class<T> screen, String key, int value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null, 0);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String nextScreen(Activity activity) {
        Intent intent = nextStarted(activity);
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    static Menu optionsMenu(Activity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    static int imageOf(Activity activity, int viewId) {
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        view.performClick();
    }

    /** True when the raw sound was started since the test began. */
    boolean played(int rawId) {
        return played.contains(DataSource.toDataSource("android.resource://" + PKG + "/" + rawId));
    }
}
