/*
 * Shows the guide screen: the back button goes back, and both the next button and the text box
 * image start CharacterSelectActivity through one shared listener that init builds from
 * createAdvanceListener.
 */
package com.bravavik.aikatsufc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class GuideActivity extends CommonActivity {

    /**
     * Protected so a subclass can send the advance taps elsewhere; init calls it once and gives
     * the same instance to both views.
     */
    protected View.OnClickListener createAdvanceListener()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, CharacterSelectActivity.class));
            }
        };
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.guide);
        // Must follow setContentView, because init looks up the back button, next button and text
        // box views in that layout.
        init();
    }

    @Override
    protected void init()
    {
        super.init();
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View.OnClickListener advanceListener = createAdvanceListener();
        findViewById(R.id.nextButton).setOnClickListener(advanceListener);
        // Tapping the text box advances the guide as well
        View textBox = findViewById(R.id.guidTextBoxImageView);
        textBox.setClickable(true);
        textBox.setOnClickListener(advanceListener);
    }
}
