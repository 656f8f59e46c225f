/*
 * Screen for choosing the easy or normal puzzle mode. initViews binds the back button and both
 * mode buttons to listeners. The mode buttons lead to onModeSelected, which plays a sparkle on the
 * tapped view and a confirmation sound. The chosen mode string goes to ModeSelectListener, which
 * is notified when the sound ends.
 */
package com.bravavik.aikatsufc.puzzle;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.BaseActivity;

/**
 * 
 * Activity for choosing the puzzle mode.
 *
 */
public class PuzzleSelectModeActivity extends BaseActivity {
    protected ImageButton easyButton;
    protected ImageButton normalButton;
    protected Button backButton;
    
    // Plays the selection effect, then continues with the chosen mode
    protected void onModeSelected(View view, String selectedMode) {
        startKirakiraAnimation(view);
        // The mode string travels with the listener, so the next step happens only after the
        // sound.
        playSound(R.raw.se_kettei_kigae, new ModeSelectListener(this, selectedMode));
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        
        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new SelectModeBackListener(this));
        
        easyButton = (ImageButton) findViewById(R.id.easyButton);
        easyButton.setOnClickListener(new EasyButtonListener(this));
        
        normalButton = (ImageButton) findViewById(R.id.normalButton);
        normalButton.setOnClickListener(new NormalButtonListener(this));
    }
    
    /**
     * Uses setClickable rather than disabling, so the buttons keep their look but stop taking
     * clicks.
     */
    protected void disableButtons() {
        easyButton.setClickable(false);
        normalButton.setClickable(false);
        backButton.setClickable(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzle_select_mode);
        initViews();
    }
}
