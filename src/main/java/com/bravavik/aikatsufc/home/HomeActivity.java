/*
 * Runs the home screen: the start, puzzle and help buttons each get a listener object built with
 * this activity. Each animate method places the sparkle image over its button, plays the decision
 * sound with a callback and starts an animation that reports back to this activity as its
 * listener. A debug options menu, shown only when debugMenuEnabled is set, opens test screens or
 * flips the stored app, content and data versions and restarts from the splash screen.
 */
package com.bravavik.aikatsufc.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.VersionPreferences;

public class HomeActivity extends BaseActivity {

    private ImageButton startButton;
    private ImageButton puzzleButton;
    private ImageButton helpButton;
    private ImageView kirakiraImage;

    public HomeActivity() {
    }

    /**
     * Aligns the sparkle image with the puzzle button before animating it; the sound's follow-up
     * is left to PuzzleSoundCallback.
     */
    protected void animatePuzzleButton() {
        int ai[] = new int[2];
        // getLocationOnScreen includes the status bar, so a button drawn at screen y=300 under a
        // 50 px status bar ends up with a layout top of 250.
        puzzleButton.getLocationOnScreen(ai);
        // Convert the screen position into layout coordinates
        ai[1] = ai[1] - VersionPreferences.getStatusBarHeight(this);
        kirakiraImage.layout(ai[0], ai[1], ai[0] + puzzleButton.getWidth(), ai[1] + puzzleButton.getHeight());
        // 0 is View.VISIBLE; onResume hides the image again with 4, View.INVISIBLE.
        kirakiraImage.setVisibility(0);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_start_puzzle_button);
        animation.setAnimationListener(this);
        playSound(R.raw.se_kettei_kigae, new PuzzleSoundCallback(this));
        kirakiraImage.startAnimation(animation);
    }

    /**
     * Same steps as animatePuzzleButton, but with the start-button animation and
     * StartSoundCallback.
     */
    protected void animateStartButton() {
        int ai[] = new int[2];
        startButton.getLocationOnScreen(ai);
        // Convert the screen position into layout coordinates
        ai[1] = ai[1] - VersionPreferences.getStatusBarHeight(this);
        kirakiraImage.layout(ai[0], ai[1], ai[0] + startButton.getWidth(), ai[1] + startButton.getHeight());
        kirakiraImage.setVisibility(0);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_start_button);
        animation.setAnimationListener(this);
        playSound(R.raw.se_kettei_kigae, new StartSoundCallback(this));
        kirakiraImage.startAnimation(animation);
    }

    /**
     * Uses setClickable rather than setEnabled, so the buttons keep their normal look while taps
     * are ignored.
     */
    protected void disableButtons() {
        startButton.setClickable(false);
        puzzleButton.setClickable(false);
        helpButton.setClickable(false);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.home);
        // setupViews needs the layout set first, because it looks up every button and the sparkle
        // image in it.
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (debugMenuEnabled) {
            menu.add(0, 1, 0, "\u901A\u5E38\u30B3\u30F3\u30DC");
            menu.add(0, 2, 0, "\u8D85\u30B3\u30F3\u30DC");
            // The label of item 3 shows which way the switch in onOptionsItemSelected will go.
            if (VersionPreferences.getVersion(this) == 1) {
                menu.add(0, 3, 0, "Ver1.0 \u2192 1.1");
            } else {
                menu.add(0, 3, 0, "Ver1.1 \u2192 1.0");
            }
            menu.add(0, 4, 0, "Ver1.x \u2192 2.1");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        // The item ids are the ones added in onCreateOptionsMenu; any other id falls to default
        // and is still reported as handled.
        switch (menuitem.getItemId()) {
            default:
                break;

            case 1:
                startActivity(new Intent(this, com.bravavik.aikatsufc.special.SpecialActivity.class));
                break;

            case 2:
                // With no network the movie screen is never started; the dialog's OK button has no
                // listener, so it only closes the dialog.
                if (VersionPreferences.isNetworkAvailable(this)) {
                    startActivity(new Intent(this, com.bravavik.aikatsufc.movie.MovieActivity.class));
                } else {
                    (new android.app.AlertDialog.Builder(this)).setMessage(com.bravavik.aikatsufc.R.string.network_error).setPositiveButton("OK", null).show();
                }
                break;

            case 3:
                // Version 1 switches all three stored versions to 2, and any other value switches
                // them to 1; the splash screen is then started so the new version is read again.
                if (VersionPreferences.getVersion(this) == 1) {
                    VersionPreferences.setAppVersion(2);
                    VersionPreferences.setContentVersion(2);
                    VersionPreferences.setDataVersion(2);
                } else {
                    VersionPreferences.setAppVersion(1);
                    VersionPreferences.setContentVersion(1);
                    VersionPreferences.setDataVersion(1);
                }
                startActivity(new Intent(this, com.bravavik.aikatsufc.splash.SplashActivity.class));
                break;

            case 4:
                startActivity(new Intent(this, com.bravavik.aikatsufc.myroom.MyRoomActivity.class));
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the start button is made clickable again here, and the sparkle image left over from
        // the last animation is hidden.
        startButton.setClickable(true);
        kirakiraImage.setVisibility(4);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        startButton = (ImageButton) findViewById(R.id.startButton);
        startButton.setOnClickListener(new StartClickListener(this));
        puzzleButton = (ImageButton) findViewById(R.id.puzzleButton);
        puzzleButton.setOnClickListener(new PuzzleClickListener(this));
        helpButton = (ImageButton) findViewById(R.id.helpImageButton);
        helpButton.setOnClickListener(new HelpClickListener(this));
        kirakiraImage = (ImageView) findViewById(R.id.kirakiraImageView);
    }

}
