/*
 * Checks that the help screen loads the page for the saved language into its WebView, and that its
 * buttons open settings and home. The language is changed between a pause and a resume, so each
 * resume must load the page again.
 */
package com.bravavik.aikatsufc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.bravavik.aikatsufc.util.AppStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HelpActivityTest extends ScreenTestCase {

    @Test
    public void loadsTheSavedLanguagesPageOnEveryResume() throws Exception {
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
        HelpActivity help = controller.get();
        WebView webView = help.findViewById(R.id.helpWebView);
        assertPage(help, webView, "en");

        // The language is changed while the screen is showing, and only the pause and resume that
        // follow make the page change.
        AppStatus.getInstance().setLanguage(help, "zh-Hant");
        controller.pause().resume();
        assertPage(help, webView, "zh-Hant");
        AppStatus.getInstance().setLanguage(help, "ko");
        controller.pause().resume();
        assertPage(help, webView, "ko");
    }

    private static void assertPage(HelpActivity help, WebView webView, String language) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(help.getString(R.string.help_v1_url) + language + ".html", url);
        // the page ships in the assets
        help.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }

    @Test
    public void settingsButtonOpensSettingsAndBackOpensHome() {
        HelpActivity help = start(HelpActivity.class);
        click(help, R.id.settingButton);
        assertEquals(".SettingActivity", nextScreen(help));
        click(help, R.id.backButton);
        assertEquals(".HomeActivity", nextScreen(help));
    }
}
