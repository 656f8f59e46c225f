/*
 * Plays a streamed video whose URL comes from Viddler.getPath. The key is taken from the
 * "MovieKey" extra, or picked at random from Viddler.getKeys() when that extra or the whole bundle
 * is absent. Playback begins in the prepared callback. On completion, a black overlay fading in
 * over the content root offers a home button that acts as back. startVideo detaches that overlay
 * before loading a URI, so the debug menu can pick another video after one ends.
 */
package com.bravavik.aikatsufc;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bravavik.aikatsufc.util.Utils;
import com.bravavik.aikatsufc.util.Viddler;

public class MovieActivity extends CommonActivity {
    protected VideoView videoView;
    protected ViewGroup blackView;
    protected MediaController mediaController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie);

        // Inflated once with no parent and reused: completion attaches it to the content root and
        // startVideo removes it.
        blackView = (ViewGroup) getLayoutInflater().inflate(R.layout.black_screen, null);

        // Created in onCreate, so the posted completion work runs on the UI thread that owns the
        // views.
        final Handler handler = new Handler();
        videoView = (VideoView) findViewById(R.id.videoView);
        // Routes BACK to the activity's onBackPressed rather than to the controller's own key
        // handling; other keys keep the default behavior.
        mediaController = new MediaController(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return false;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            }
        };
        videoView.setMediaController(mediaController);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                handler.post(new Runnable() {
                    public void run() {
                        Animation animFadeout = AnimationUtils.loadAnimation(MovieActivity.this, R.anim.anim_combo_fadeout);
                        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                        rootView.addView(blackView);

                        // Looked up after blackView is attached, so the window search also covers
                        // the overlay's views.
                        ImageButton homeButton = (ImageButton) findViewById(R.id.homeButton);
                        homeButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        });

                        MovieActivity.this.blackView.startAnimation(animFadeout);
                    }
                });
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                MovieActivity.this.videoView.start();
            }
        });

        // Math.random() is in [0,1), so the cast gives 0 to length-1; for example, 3 keys and 0.7
        // give index 2. An empty key array would throw here.
        final String[] movieKeys = Viddler.getKeys();
        String movieKey;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            movieKey = bundle.getString("MovieKey");
            if (movieKey == null) {
                movieKey = movieKeys[(int)(Math.random() * movieKeys.length)];
            }
        } else {
            movieKey = movieKeys[(int) (Math.random() * movieKeys.length)];
        }
        startVideo(movieKey);
    }

    protected void startVideo(String movieKey) {
        // Clears any end-of-video overlay so a new video chosen from the menu is visible.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.removeView(blackView);

        String url = Viddler.getPath(movieKey);
        log("movieKey=" + movieKey + " url=" + url);

        // Setting the URI makes the VideoView prepare it, and the OnPreparedListener above then
        // calls start.
        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.cleanupView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only in debug mode, adds a submenu listing each Viddler key as an item titled with that
        // key, with ids counting up from 1.
        if (isDebugMode) {
            SubMenu subMenu = menu.addSubMenu("Select Movie");
            int id = 1;
            for (String key : Viddler.getKeys()) {
                subMenu.add(Menu.NONE, id++, Menu.NONE, key);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The "Select Movie" parent item has a submenu and is skipped, while a leaf item's title
        // is the key itself; every selection returns true without calling super.
        if (!item.hasSubMenu()) {
            String movieKey = (String) item.getTitle();
            startVideo(movieKey);
        }
        return true;
    }
}
