/*
 * Runs the splash screen. On create it cancels its own earlier notification, sets two progress
 * views through viewLocator and schedules DelayedStartTask after the splash duration. On first
 * launch it stores the bundled data versions and sets up the data, and it checks for updates when
 * versionHelper reports a version above 1. downloadZip shows progress views, registers a
 * DownloadCallback with the shared ZipDownloader and starts the download. The paused flag, kept by
 * onPause and onResume, decides whether onDownloadFinished reports on screen or through a
 * notification.
 */
package com.bravavik.aikatsufc.splash;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ax;
import android.widget.ProgressBar;

import com.a.a_2;
import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.util.DataSetup;
import com.bravavik.aikatsufc.util.ContentInfo;
import com.bravavik.aikatsufc.util.HelpPageResolver;
import com.bravavik.aikatsufc.util.ZipDownloader;
import com.bravavik.aikatsufc.home.HomeActivity;
import com.bravavik.aikatsufc.start.StartActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class SplashActivity extends BaseActivity {

    protected Handler handler = new Handler();

    /**
     * Only paused is read here: true between onPause and onResume. Both flags start as false.
     */
    protected boolean paused, downloadStarted = false;

    /**
     * Posts a notification under id R.string.app_name whose tap relaunches SplashActivity, with
     * default sound and vibration added. onCreate cancels the same id.
     */
    private void showNotification(Context context, String text) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent retryIntent = PendingIntent.getActivity(this, 0,
                new Intent(context, SplashActivity.class), 0);

        Notification notification = new ax(context).a(R.drawable.ic_launcher)
                .a(System.currentTimeMillis())
                .a(context.getString(R.string.app_name))
                .b(text).a(retryIntent).a();

        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        nm.notify(R.string.app_name, notification);

    }

    final void checkUpdate() {

        ContentInfo info = ContentInfo.getInstance(getApplicationContext());

        info.fetch(new UpdateCallback(this));

    }

    /**
     * runOnUiThread runs the task at once on the UI thread, or posts it there when called from
     * another thread.
     */
    final void onDownloadFinished() {

        // while in the background, report the error as a notification instead
        if (!paused)
            runOnUiThread(new DownloadFailedTask(this));
        else
            showNotification(this, getString(R.string.zip_download_error_notification));


    }

    final void showProgressUi() {
        runOnUiThread(new ProgressTask(this));
    }

    /**
     * Downloads the content archive named by ContentInfo and shows its progress.
     */
    final void downloadZip() {

        ContentInfo info = ContentInfo.getInstance(getApplicationContext());

        log("" + info);

        String name = info.getFileName();

        URL url;

        // A malformed URL ends the method here, so the progress views stay as they were and no
        // download starts.
        try {
            url = new URL(info.getZipUrl());
        } catch (MalformedURLException e) {

            e.printStackTrace();

            return;
        }

        a_2 progressLayout = new a_2(
                findViewById(R.id.splashProgressLayout));

        progressLayout.a(R.id.splashTextView).b(R.string.splash_downloading).d();
        progressLayout.a(R.id.splashProgressBar).d();

        ProgressBar progressBar = progressLayout.a(R.id.splashProgressBar).f();

        // Progress values given to this bar are on a 0 to 100 scale.
        progressBar.setMax(100);

        ZipDownloader downloader = ZipDownloader.getInstance();

        // The listener is registered before download() is called, so it is already in place when
        // the download begins.
        downloader.setListener(new DownloadCallback(this, progressLayout, progressBar, info, name, downloader));

        downloader.download(getApplicationContext(), name, url);

    }

    private void goHome() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    final void goStart() {
        startActivity(new Intent(this, StartActivity.class));
    }

    /**
     * Goes straight to HomeActivity when versionHelper reports the current version; otherwise
     * ProceedThread runs on a new background thread.
     */
    protected void proceed() {

        if (versionHelper.isCurrent())
            goHome();
        else
            new Thread(new ProceedThread(this)).start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The notification cancelled right after this line uses the same id as showNotification,
        // so reopening the app removes an old error notification.
        setContentView(R.layout.splash);

        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(R.string.app_name);

        viewLocator = new a_2(this);

        viewLocator.a(R.id.splashTextView).c().a(R.id.splashProgressBar).c();

        HelpPageResolver resolver = HelpPageResolver.getInstance();

        Resources resources = getResources();

        // postDelayed takes milliseconds, so splashDuration is read as a delay in milliseconds.
        handler.postDelayed(new DelayedStartTask(this),
                resources.getInteger(R.integer.splashDuration));

        // first launch: store the bundled data versions and set up the data
        if (resolver.getCharacterVersion(this) == 0) {

            // The three versions are stored before DataSetup.initialize runs.
            resolver.setCharacterVersion(resources.getInteger(R.integer.characterVersion));
            resolver.setItemVersion(resources.getInteger(R.integer.itemVersion));
            resolver.setComboVersion(resources.getInteger(R.integer.comboVersion));

            DataSetup.initialize(this);
        }

        // The update check runs only when versionHelper reports a version greater than 1.
        if (versionHelper.getVersion() > 1) {

            checkUpdate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
    }

}
