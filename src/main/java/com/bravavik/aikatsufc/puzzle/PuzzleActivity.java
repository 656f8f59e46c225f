/*
 * Runs a timed 3x3 outfit-card puzzle in easy or normal mode, with the mode read from the launch
 * intent. onCreate sets the mode and layout, and initViews binds views, plays the start sound and
 * opens the start popup. startTimer schedules a countdown from 180, and the popup listeners and
 * tasks call back into the protected methods here. PuzzleView reports taps, category progress
 * (easy mode) and completion through the PuzzleViewListener callbacks. When a puzzle ends, the
 * timer is cancelled and nulled, the cards are locked, sparkles play and a delayed task runs after
 * one second.
 */
package com.bravavik.aikatsufc.puzzle;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.BaseActivity;

import java.util.Timer;

/**
 * 
 * Puzzle activity.
 *
 */
public class PuzzleActivity extends BaseActivity implements PuzzleViewListener {
    protected View startPopup = null;
    protected View timeupPopup = null;
    protected View extraView = null;
    /**
     * Category states from the previous callback, used to spot categories that have just become
     * ready.
     */
    protected boolean topsDone = false;
    protected boolean bottomsDone = false;
    protected boolean shoesDone = false;
    protected GameMode gameMode;
    protected TextView timerText;
    protected PuzzleView puzzleView;
    /**
     * Non-null only while a countdown runs; callbacks check it so an end is handled once.
     */
    protected Timer timer;
    protected int timeLeft;
    /**
     * Assigned only in easy mode; they stay null in normal mode.
     */
    protected ImageView topsIcon, bottomsIcon, shoesIcon;
    protected ImageView topsBackground, bottomsBackground, shoesBackground;
    
    // Plays the sparkle animation over the given panel
    protected void showKirakira(View panel, int key) {
        // Sparkle views are looked up by name, so the layout needs ids kirakiraImageView0,
        // kirakiraImageView1 and so on for each key used.
        String kirakiraImageView = "kirakiraImageView" + String.valueOf(key);
        ImageView kirakira = (ImageView) findViewById(getResources().getIdentifier(kirakiraImageView, "id", getPackageName()));
        int[] location = new int[2];
        
        // Screen coordinates of the panel, from which the sparkle position is derived.
        panel.getLocationOnScreen(location);
        
        log(location[0] + "," + location[1] + " " + kirakira);
        
        // The double result is narrowed back to int: a width of 100 moves the sparkle right by 40.
        location[0] += panel.getWidth() / 2.5;
        // Moves the sparkle up by the version offset plus a third of its own height; a
        // 90-pixel-high sparkle rises 30 pixels plus the offset.
        location[1] -= VersionPreferences.getOffset(this) + kirakira.getHeight() / 3;
        
        log(location[0] + "," + location[1] + " " + (location[0] + kirakira.getWidth()) + "x" + (location[1] + kirakira.getHeight()));
        
        // Sets the sparkle's bounds directly, keeping its current size.
        kirakira.layout(location[0], location[1], location[0] + kirakira.getWidth(), location[1] + kirakira.getHeight());
        
        Animation anime = AnimationUtils.loadAnimation(this, R.anim.anim_touch_kirakira);
        
        kirakira.setVisibility(View.VISIBLE);
        kirakira.startAnimation(anime);
    }

    @Override
    public void onCardTapped(PuzzleCard card) {
        // The key is the card's correct slot in row-major order: correct column 2 in row 1 gives 1
        // * 3 + 2 = 5.
        showKirakira(card, (card.getCorrectY() * 3) + card.getCorrectX());
    }
    
    // Updates the category icons; when all categories are done the puzzle ends
    @Override
    public void onCategoryStateChanged(boolean isTopsReady, boolean isBottomsReady, boolean isShoesReady) {
        int key = 0;
        final PuzzleCard[][] panel = puzzleView.getPanel();
        
        if (isTopsReady && isBottomsReady && isShoesReady) {
            // Keys 0 to 7 map to panel[key % 3][key / 3]; key 5, for example, gives panel[2][1].
            for (key = 0; key < 8; key++) {
                showKirakira(panel[key % 3][key / 3], key);
            }
        }
        else {
            // Sparkles play only when a category changes from not ready to ready, not on every
            // call while it stays ready.
            if (isTopsReady && !topsDone) {
                showKirakira(panel[0][0], 0);
                showKirakira(panel[0][1], 1);
                showKirakira(panel[0][2], 2);
            }
            if (isBottomsReady && !bottomsDone) {
                showKirakira(panel[1][0], 3);
                showKirakira(panel[1][1], 4);
                showKirakira(panel[1][2], 5);
            }
            if (isShoesReady && !shoesDone) {
                showKirakira(panel[2][0], 6);
                showKirakira(panel[2][1], 7);
            }
        }

        // Saved after the sparkles so the next call compares against this state.
        topsDone = isTopsReady;
        bottomsDone = isBottomsReady;
        shoesDone = isShoesReady;

        topsIcon.setImageResource(isTopsReady ? R.drawable.puzzle_icon_tops_on : R.drawable.puzzle_icon_tops_off);
        bottomsIcon.setImageResource(isBottomsReady ? R.drawable.puzzle_icon_bottoms_on : R.drawable.puzzle_icon_bottoms_off);
        shoesIcon.setImageResource(isShoesReady ? R.drawable.puzzle_icon_shoes_on : R.drawable.puzzle_icon_shoes_off);
        topsBackground.setVisibility(isTopsReady ? View.VISIBLE : View.INVISIBLE);
        bottomsBackground.setVisibility(isBottomsReady ? View.VISIBLE : View.INVISIBLE);
        shoesBackground.setVisibility(isShoesReady ? View.VISIBLE : View.INVISIBLE);
        
        // Nulling the timer makes later calls with all categories ready skip this block.
        if (isTopsReady && isBottomsReady && isShoesReady && timer != null) {
            timer.cancel();
            timer = null;
            for (key = 0; key < 8; key++) {
                panel[key % 3][key / 3].setClickable(false);
            }
            // The finish task runs one second later, on the thread that made the Handler.
            new Handler().postDelayed(new PanelFinishedTask(this), 1000);
        }
    }
    
    // Stops the timer and locks the panels once the puzzle is solved
    @Override
    public void onPuzzleComplete(boolean completed) {
        // Ignored unless the puzzle is complete and the timer is still running, so a second report
        // does nothing.
        if (completed && timer != null) {
            timer.cancel();
            timer = null;
            
            final PuzzleCard[][] panel = puzzleView.getPanel();
            // Counts only non-null cells, so sparkle keys stay consecutive: with slot 4 empty,
            // slots 5 to 8 get keys 4 to 7.
            int key = 0;
            
            for (int pos = 0; pos < 9; pos++) {
                View view = panel[pos % 3][pos / 3];
                if (view != null) {
                    view.setClickable(false);
                    showKirakira(panel[pos % 3][pos / 3], key++);
                }
            }
            
            // The reset task runs one second later, after the sparkles have started.
            new Handler().postDelayed(new PanelResetTask(this), 1000);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new BackButtonListener(this));
        timerText = (TextView) findViewById(R.id.timerTextView);
        puzzleView = (PuzzleView) findViewById(R.id.puzzleView);
        // gameMode must already be set, which onCreate does before calling this method.
        puzzleView.setGameMode(gameMode);
        puzzleView.setPuzzleViewListener(this);
        
        if (gameMode == GameMode.GameModeEasy) {
            topsIcon = (ImageView) findViewById(R.id.topsIconImageView);
            bottomsIcon = (ImageView) findViewById(R.id.bottomsIconImageView);
            shoesIcon = (ImageView) findViewById(R.id.shoesIconImageView);
            topsBackground = (ImageView) findViewById(R.id.topsCategoryBgImageView);
            bottomsBackground = (ImageView) findViewById(R.id.bottomsCategoryBgImageView);
            shoesBackground = (ImageView) findViewById(R.id.shoesCategoryBgImageView);
        }
        
        // The start popup opens right away, while the start sound plays.
        playStartSound();
        showStartPopup();
    }

    // Shows the start popup, inflating it on first use
    protected void showStartPopup() {
        // The timer text shows 180 whenever the start popup appears.
        resetTimer();
        
        // A ViewStub can be inflated only once because it replaces itself in the layout, so later
        // calls just show the inflated view again.
        if (startPopup == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.stubPuzzleStartPopupView);
            startPopup = stub.inflate();
            
            ImageButton okButton = (ImageButton) findViewById(R.id.startOkButton);
            okButton.setOnClickListener(new StartOkListener(this));
            ImageButton cancelButton = (ImageButton) findViewById(R.id.startCancelButton);
            cancelButton.setOnClickListener(new StartCancelListener(this));
        }
        else {
            startPopup.setVisibility(View.VISIBLE);
        }
    }

    // Resets the remaining time and shows it
    protected void resetTimer() {
        // Starting value of the countdown; it appears in timerText.
        timeLeft = 180;
        timerText.setText(Integer.toString(timeLeft));
    }
    
    // Starts the countdown, ticking once a second
    protected void startTimer() {
        // Made on the calling thread, since Timer runs its tasks on its own background thread.
        Handler handler = new Handler();
        
        resetTimer();
        
        // Cancels a running countdown so two timers never tick at once; a cancelled Timer can't be
        // reused, so a new one is made.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        
        timer = new Timer();
        // The first tick comes one second after the start, then one every second.
        timer.schedule(new TimerTickTask(this, handler), 1000, 1000);
    }
    
    // Stops the timer and shows the time-up popup
    protected void showTimeupPopup() {
        // Precondition: the timer is running; it is cancelled without a null check.
        timer.cancel();
        timer = null;
        
        // Inflated on first use, like the start popup; later calls only show it again.
        if (timeupPopup == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.stubPuzzleTimeupPopupView);
            timeupPopup = stub.inflate();
            
            ImageButton okButton = (ImageButton) findViewById(R.id.timeupOkButton);
            ImageButton cancelButton = (ImageButton) findViewById(R.id.timeupCancelButton);
            
            okButton.setOnClickListener(new TimeupOkListener(this));
            cancelButton.setOnClickListener(new TimeupCancelListener(this));
        }
        else {
            timeupPopup.setVisibility(View.VISIBLE);
        }
    }

    // Plays the start sound for the current game mode
    protected void playStartSound() {
        // Easy mode uses s19 and normal mode s23; the listener is notified when the sound
        // finishes.
        playSound((gameMode == GameMode.GameModeEasy) ?
                R.raw.s19 : R.raw.s23, new SoundCompleteListener(this));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Requires intent extras with a GameMode string; any value other than "GameModeEasy" gives
        // normal mode.
        String modeKey = getIntent().getExtras().getString("GameMode");
        gameMode = modeKey.equals("GameModeEasy") ? GameMode.GameModeEasy : GameMode.GameModeNormal;
        
        // Each mode has its own layout, which is why easy-mode-only views are looked up just in
        // easy mode.
        if (gameMode == GameMode.GameModeEasy) {
            setContentView(R.layout.puzzle_easy);
        }
        else {
            setContentView(R.layout.puzzle_normal);
        }
        
        initViews();
    }
    
    @Override
    protected void onStop() {
        log("onStop()");
        // Cancelling here stops background ticks while the activity is not visible.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onStop();
    }
}
