/*
 * Home screen that links to the guide, the puzzle mode picker, awards and the archive, and shows
 * room decorations according to award ranks. initViews binds each button to a listener and then
 * calls applyAwardLevels, which turns on level images from the AngelySugar and Cute ranks held by
 * AwardManager. In debug mode a visible reset button and an options menu item both offer a reset
 * of ArchiveData. disableButtons turns off the six main buttons; the debug reset button is not
 * among them.
 */
package com.bravavik.aikatsufc.myroom;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;

import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.archive.ArchiveData;
import com.bravavik.aikatsufc.award.AwardManager;
import com.bravavik.aikatsufc.award.AwardRank;
import com.bravavik.aikatsufc.award.AwardKind;
import com.bravavik.aikatsufc.archive.ArchiveActivity;
import com.bravavik.aikatsufc.award.AwardActivity;
import com.bravavik.aikatsufc.guide.GuideActivity;
import com.bravavik.aikatsufc.puzzle.PuzzleSelectModeActivity;

/**
 * 
 * MyRoom activity.
 * 
 */
public class MyRoomActivity extends BaseActivity {
    Bitmap photoBitmap = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myroom);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isDebugMode) {
            menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Reset Award & Archive");
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Only the debug reset item is handled; every item, handled or not, returns true.
        case Menu.FIRST:
            ArchiveData.getInstance(this).reset();
            break;
        }
        return true;
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        // The debug reset button is shown only in debug mode and removed from layout otherwise.
        if (isDebugMode) {
            viewLocator.id(R.id.debugResetButton).visible();
            viewLocator.clicked(new DebugResetListener(this));
        } else {
            viewLocator.id(R.id.debugResetButton).gone();
        }

        viewLocator.id(R.id.startButton).clicked(new NavigateListener(this, GuideActivity.class));
        viewLocator.id(R.id.puzzleButton).clicked(new NavigateListener(this, PuzzleSelectModeActivity.class));
        viewLocator.id(R.id.helpImageButton).clicked(new HelpListener(this));
        ImageButton photoImageButton = (ImageButton) findViewById(R.id.photoImageButton);
        // A global layout listener fires after layout passes, when the photo button's size is
        // known.
        photoImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new PhotoLayoutListener(this, photoImageButton));
        photoImageButton.setOnClickListener(new PhotoClickListener(this));
        viewLocator.id(R.id.awardImageButton).clicked(new NavigateListener(this, AwardActivity.class));
        viewLocator.id(R.id.archiveImageButton).clicked(new NavigateListener(this, ArchiveActivity.class));

        // Runs last, once the views it toggles are bound.
        applyAwardLevels();
    }

    protected void disableButtons() {
        viewLocator.id(R.id.startButton).enabled(false);
        viewLocator.id(R.id.puzzleButton).enabled(false);
        viewLocator.id(R.id.helpImageButton).enabled(false);
        viewLocator.id(R.id.awardImageButton).enabled(false);
        viewLocator.id(R.id.archiveImageButton).enabled(false);
        viewLocator.id(R.id.photoImageButton).enabled(false);
    }

    // Shows the room level images that match the award ranks
    private void applyAwardLevels() {
        AwardManager awardManager = AwardManager.getInstance(this);
        // The Cute rank only matters when the AngelySugar rank is at least Bronze.
        final AwardRank sugar = awardManager.getRank(AwardKind.AngelySugar);
        final AwardRank cute = awardManager.getRank(AwardKind.Cute);
        
        // All seven level images start hidden, so each call shows only the set for the current
        // ranks.
        viewLocator.id(R.id.myroomLv1ImageView).invisible();
        viewLocator.id(R.id.myroomLv2ImageView).invisible();
        viewLocator.id(R.id.myroomLv3ImageView).invisible();
        viewLocator.id(R.id.myroomLv4ImageView).invisible();
        viewLocator.id(R.id.myroomLv5ImageView).invisible();
        viewLocator.id(R.id.myroomLv6ImageView).invisible();
        viewLocator.id(R.id.myroomLv7ImageView).invisible();
        // Compares by getValue, so any rank whose value is at least Bronze's passes. Example:
        // sugar Gold and cute Platinum show Lv6 and Lv7 here, then Lv3 and Lv4 below.
        if (sugar.getValue() >= AwardRank.Bronze.getValue()) {
            if (cute == AwardRank.Platinum) {
                viewLocator.id(R.id.myroomLv7ImageView).visible();
                viewLocator.id(R.id.myroomLv6ImageView).visible();
            }
            else if (cute == AwardRank.Gold) {
                viewLocator.id(R.id.myroomLv6ImageView).visible();
            }
        }
        // At most one of these sugar branches shows images; Lv2 shows only for Bronze, and any
        // rank not listed shows Lv1.
        if (sugar == AwardRank.Platinum) {
            viewLocator.id(R.id.myroomLv5ImageView).visible();
            viewLocator.id(R.id.myroomLv4ImageView).visible();
            viewLocator.id(R.id.myroomLv3ImageView).visible();
        }
        else if (sugar == AwardRank.Gold) {
            viewLocator.id(R.id.myroomLv4ImageView).visible();
            viewLocator.id(R.id.myroomLv3ImageView).visible();
        }
        else if (sugar == AwardRank.Silver) {
            viewLocator.id(R.id.myroomLv3ImageView).visible();
        }
        else if (sugar == AwardRank.Bronze) {
            viewLocator.id(R.id.myroomLv2ImageView).visible();
        }
        else {
            viewLocator.id(R.id.myroomLv1ImageView).visible();
        }
    }
}
