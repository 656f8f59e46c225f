package com.bravavik.aikatsufc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.util.Locale;

/**
 * ヘルプ画面
 */
public class HelpActivity extends CommonActivity {

    // ヘルプ表示用WebView
    private WebView helpWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        // バックボタン
        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 設定ボタン
        Button settingButton = (Button) findViewById(R.id.settingButton);
        settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(HelpActivity.this, SettingActivity.class));
            }
        });

        // Webビュー
        helpWebView = (WebView) findViewById(R.id.helpWebView);
        helpWebView.setVerticalScrollbarOverlay(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // ヘルプ（html）を読み込む
        // The page name is resolved again on every resume, so returning to this screen can show a
        // different page than before.
        String pageName = appStatus.getLanguage(this);

        String url;
        // The base URL depends on the app version and the page name is appended, e.g. page "en"
        // gives "<help_v1_url>en.html"; Locale.US keeps the formatting independent of the device
        // locale.
        if (((Aikatsu) getApplication()).isVersionOne()) {
            url = String.format(Locale.US, "%s%s.html", getString(R.string.help_v1_url), pageName);
        }
        else {
            url = String.format(Locale.US, "%s%s.html", getString(R.string.help_v2_url), pageName);
        }

        // キャッシュクリア
        helpWebView.clearCache(true);
        // Loading only after the cache is cleared keeps an older cached copy from being shown.
        helpWebView.loadUrl(url);
    }
}
