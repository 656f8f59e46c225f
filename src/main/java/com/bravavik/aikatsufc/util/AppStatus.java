/*
 * Process-wide singleton that keeps session flags in memory: whether the splash screen was shown,
 * and which data version (0 none, 1 standard, 2 limited) of characters, items and combos has been
 * loaded. It also offers helpers for the status bar height, the locale's country, the saved
 * language and network state. The in-memory flags live in a static instance, so they start again
 * at false and 0 in a new process. The language choice is kept in the default SharedPreferences
 * under the key "language".
 */
package com.bravavik.aikatsufc.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.Window;

import java.util.Locale;

/**
 * スプラッシュ画面再表示しないようにするためのフラグおよび端末言語取得処理
 */
public class AppStatus {

    /**
     * Created lazily by getInstance; nothing else assigns it.
     */
    private static AppStatus instance = null;

    protected boolean shownSplash = false;  // スタートアップ画面を表示済みか否か?
    protected int characterVersion = 0;     // キャラクタ情報取得済みVersion [ 0=未取得 1=スタンダード 2=限定 ]
    protected int itemVersion = 0;          // アイテム情報取得済みVersion [ 0=未取得 1=スタンダード 2=限定 ]
    protected int comboVersion = 0;         // コンボ情報取得済みVersion [ 0=未取得 1=スタンダード 2=限定 ]

    private AppStatus() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AppStatus getInstance() {
        if (instance == null) {
            instance = new AppStatus();
        }
        return instance;
    }

    /**
     * スプラッシュ画面を表示済みかを取得する
     */
    public boolean isShownSplash() {
        return shownSplash;
    }

    /**
     * スプラッシュ画面を表示済みかを設定する.
     */
    public void setShownSplash(boolean b) {
        shownSplash = b;
    }

    /**
     * ステータスバーの高さを取得する.
     */
    public int getStatusBarHeight(Activity activity) {
        Window window = activity.getWindow();
        Rect rectangle = new Rect();
        // The top edge of the window's visible display frame is the space taken by the status bar,
        // in pixels.
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * 端末言語を取得する.
     */
    public String getDeviceLanguage() {
        // Returns the default locale's country code (for example "JP"), not a language code.
        return Locale.getDefault().getCountry();
    }

    /**
     * 言語を変更する.
     */
    public void setLanguage(Context context, String language) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Only "zh-Hant" and "ko" are stored as given; any other value, null included, is saved as
        // "en". Comparing from the literal side avoids a NullPointerException.
        String saveLanguage = "zh-Hant".equals(language) || "ko".equals(language) ? language : "en";
        SharedPreferences.Editor e = sp.edit();
        e.putString("language", saveLanguage);
        // commit writes synchronously, so getLanguage sees the new value as soon as this returns.
        e.commit();
    }

    /**
     * 言語を取得する.
     */
    public String getLanguage(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "en" when setLanguage has never run.
        return sp.getString("language", "en");
    }

    /**
     * ネットワークに接続されているかを取得する.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Items情報の取得済みversionを設定する.
     */
    public void setItemVersion(int version) {
        // The assert is checked only when Java assertions are enabled; otherwise any int is
        // stored.
        assert version == 1 || version == 2;
        itemVersion = version;
    }

    /**
     * Items情報の取得済みversionを取得する.
     */
    public int getItemVersion() {
        return itemVersion;
    }

    /**
     * Character情報の取得済みversionを設定する.
     */
    public void setCharacterVersion(int version) {
        assert version == 1 || version == 2;
        characterVersion = version;
    }

    /**
     * Character情報の取得済みversionを取得する.
     */
    public int getCharacterVersion() {
        return characterVersion;
    }

    /**
     * Combo情報の取得済みversionを設定する.
     */
    public void setComboVersion(int version) {
        assert version == 1 || version == 2;
        comboVersion = version;
    }

    /**
     * Combo情報の取得済みversionを取得する.
     */
    public int getComboVersion() {
        return comboVersion;
    }

}
