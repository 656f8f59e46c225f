/*
 * Shows the splash layout and opens the home screen after the configured splash delay. On first
 * run, when the stored item version is 0, it records the bundled character, item and combo version
 * numbers and starts a data update.
 */
package com.bravavik.aikatsufc;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import com.bravavik.aikatsufc.util.Viddler;

public class SplashActivity extends CommonActivity {

    /**
     * Set at the end of onCreate; the delayed runnable checks it before opening the home screen.
     */
    protected boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        Resources resource = getResources();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // check if initialization is done
                while (!initialized) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        log(e.getLocalizedMessage());
                        break;
                    }
                }

                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            }
        }, resource.getInteger(R.integer.splashDuration));

        // A stored item version of 0 is treated as not yet initialised, so the bundled versions
        // are written and the update runs only in that case.
        if (appStatus.getItemVersion() == 0) {
            appStatus.setCharacterVersion(resource.getInteger(R.integer.characterVersion));
            appStatus.setItemVersion(resource.getInteger(R.integer.itemVersion));
            appStatus.setComboVersion(resource.getInteger(R.integer.comboVersion));

            Viddler.viddlerDataUpdate(this);
        }

        // The runnable is posted to this thread's looper and cannot run until onCreate returns, so
        // the flag is already true by the time it runs.
        initialized = true;
    }
}
