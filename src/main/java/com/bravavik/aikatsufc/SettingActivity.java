/*
 * Shows the language setting as three rows, English, Traditional Chinese and Korean, each with a
 * check box. Pressing a row calls setLanguage, which keeps exactly one box checked and stores the
 * choice through appStatus. When the screen opens, the stored language is applied the same way.
 */
package com.bravavik.aikatsufc;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Display Setting Page.
 *
 */
public class SettingActivity extends CommonActivity {

    /**
     * Kept in step by setLanguage, so exactly one of the three is checked at a time.
     */
    protected CheckBox checkBoxEn;
    protected CheckBox checkBoxZhHant;
    protected CheckBox checkBoxKo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View settingEn = findViewById(R.id.setting_en);
        View settingZhHant = findViewById(R.id.setting_zh_hant);
        View settingKo = findViewById(R.id.setting_ko);
        checkBoxEn = (CheckBox) findViewById(R.id.enCheckbox);
        checkBoxZhHant = (CheckBox) findViewById(R.id.zhHantCheckbox);
        checkBoxKo = (CheckBox) findViewById(R.id.koCheckbox);

        // Reacts to ACTION_DOWN only. Any row other than the zh-Hant and ko rows, that is
        // setting_en, selects English.
        View.OnTouchListener settingOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (v == settingZhHant) {
                        setLanguage("zh-Hant");
                    } else if (v == settingKo) {
                        setLanguage("ko");
                    } else {
                        setLanguage("en");
                    }
                }
                // Returning false leaves the touch unconsumed, so the row's own handling still
                // runs.
                return false;
            }
        };

        settingEn.setOnTouchListener(settingOnTouchListener);
        settingZhHant.setOnTouchListener(settingOnTouchListener);
        settingKo.setOnTouchListener(settingOnTouchListener);

        // 设置初始应用语言。
        setLanguage(appStatus.getLanguage(this));
    }

    /**
     * Set application language and update the check boxes.
     *
     * @param language "zh-Hant", "ko" or anything else for "en".
     */
    protected void setLanguage(String language) {
        // Comparing from the literal keeps a null language from throwing; null also ends in the
        // English branch.
        if ("zh-Hant".equals(language)) {
            checkBoxZhHant.setChecked(true);
            checkBoxKo.setChecked(false);
            checkBoxEn.setChecked(false);

            appStatus.setLanguage(this, "zh-Hant");
        } else if ("ko".equals(language)) {
            checkBoxZhHant.setChecked(false);
            checkBoxKo.setChecked(true);
            checkBoxEn.setChecked(false);

            appStatus.setLanguage(this, "ko");
        } else {
            checkBoxZhHant.setChecked(false);
            checkBoxKo.setChecked(false);
            checkBoxEn.setChecked(true);

            appStatus.setLanguage(this, "en");
        }
    }
}
