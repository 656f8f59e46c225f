/*
 * Lets the user pick the next clothing category for a character in the fixed order tops, bottoms,
 * shoes, accessory. onCreate reads the character id from the intent, and setupViews then draws
 * that character's picture for version 1 or 2 and uses the selections stored in ItemSelection to
 * enable just the next category's button. onResume re-enables taps and pulses the active
 * category's marker; a tap goes through selectCategory, which blocks further taps while the select
 * sound plays, and ItemSoundCallback gets the chosen category. Pressing back reopens the barcode
 * scan for the previous category, or returns to character selection from the first one.
 */
package com.bravavik.aikatsufc.itemSelect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.VersionHelper;
import com.bravavik.aikatsufc.model.CharacterId;
import com.bravavik.aikatsufc.model.ItemCategory;
import com.bravavik.aikatsufc.model.ItemSelection;

public class ItemSelectActivity extends BaseActivity {

    /**
     * Set in onCreate from the "Character" extra and passed on to the scan screen when going back.
     */
    protected CharacterId character;
    /**
     * The category the screen is currently asking for, worked out in setupViews; onBackPressed
     * steps back from it.
     */
    protected ItemCategory category;
    /**
     * The marker image of the enabled category, chosen in setupViews and animated in onResume.
     */
    protected ImageView activeImage;
    protected ImageButton backButton;
    protected ImageButton topsButton;
    protected ImageButton bottomsButton;
    protected ImageButton shoesButton;
    protected ImageButton accessoryButton;

    public ItemSelectActivity() {
    }

    @Override
    public void onBackPressed() {
        ItemCategory itemcategory;
        Intent intent;
        // Tops, and any category without its own case, leaves the item flow and returns to the
        // character selection screen for the running version.
        switch (category) {
            default:
                if (VersionHelper.isVersion1()) {
                    startActivity(new Intent(this, com.bravavik.aikatsufc.characterSelect.CharacterSelectActivity.class));
                } else {
                    startActivity(new Intent(this, com.bravavik.aikatsufc.characterSelect.CharacterSelectV2Activity.class));
                }
                return;

            case Bottoms:
                itemcategory = ItemCategory.Tops;
                break;

            case Shoes:
                // If bottoms were skipped, back from shoes goes to tops and clears the stored
                // tops, so setupViews will ask for tops again; otherwise it goes to bottoms.
                if (ItemSelection.isBottomsSkipped()) {
                    itemcategory = ItemCategory.Tops;
                    ItemSelection.setTops(null);
                } else {
                    itemcategory = ItemCategory.Bottoms;
                }
                break;

            case Accessory:
                itemcategory = ItemCategory.Shoes;
                break;
        }
        // The scan screen gets the same character and the category found above, so going back from
        // Accessory asks for shoes to be scanned again.
        intent = new Intent(this, com.bravavik.aikatsufc.scanBarcode.ScanBarcodeActivity.class);
        intent.putExtra("Character", character.getId());
        intent.putExtra("ScanItem", itemcategory.getId());
        startActivity(intent);
    }
    
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.item_select);
        Bundle bundle1 = getIntent().getExtras();
        int i = bundle1.getInt("Character");
        // character must be set before setupViews, whose switch statements read it; a null value
        // there would throw a NullPointerException.
        character = CharacterId.fromId(i);
        debugLog((new StringBuilder("characterId=")).append(i).append(" character=").append(character).toString());
        setupViews();
    }

    protected void onResume() {
        debugLog("onResume()");
        super.onResume();
        // Only clickability is restored; buttons that setupViews disabled with setEnabled stay
        // disabled.
        backButton.setClickable(true);
        topsButton.setClickable(true);
        bottomsButton.setClickable(true);
        shoesButton.setClickable(true);
        accessoryButton.setClickable(true);
        // The marker of the enabled category is made visible (0 is View.VISIBLE) and animated,
        // with this activity as the animation listener.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_item_button);
        animation.setAnimationListener(this);
        activeImage.setVisibility(0);
        activeImage.startAnimation(animation);
    }

    /**
     * All five buttons stop taking taps before the sparkle and sound start, so a second tap cannot
     * pick another category while the sound plays.
     */
    protected void selectCategory(View view, ItemCategory itemcategory) {
        backButton.setClickable(false);
        topsButton.setClickable(false);
        bottomsButton.setClickable(false);
        shoesButton.setClickable(false);
        accessoryButton.setClickable(false);
        startKirakiraAnimation(view);
        playSound(R.raw.se_select, new ItemSoundCallback(this, itemcategory));
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new ItemSelectBackListener(this));
        ImageView imageview = (ImageView) findViewById(R.id.characterImageView);
        // Version 1 has pictures for eight characters; a character without a case keeps the
        // picture set in the layout.
        if (VersionHelper.isVersion1()) {
            switch (character) {
                case Aoi:
                    imageview.setImageResource(R.drawable.item_aoi);
                    break;

                case Ichigo:
                    imageview.setImageResource(R.drawable.item_ichigo);
                    break;

                case Ran:
                    imageview.setImageResource(R.drawable.item_ran);
                    break;

                case Otome:
                    imageview.setImageResource(R.drawable.item_otome);
                    break;

                case Sakura:
                    imageview.setImageResource(R.drawable.item_sakura);
                    break;

                case Yurika:
                    imageview.setImageResource(R.drawable.item_yurika);
                    break;

                case Miduki:
                    imageview.setImageResource(R.drawable.item_miduki);
                    break;

                case Kaede:
                    imageview.setImageResource(R.drawable.item_kaede);
                    break;

                default:
                    break;
            }
        } else {
            switch (character) {
                case Aoi:
                    imageview.setImageResource(R.drawable.v2_character_aoi);
                    break;

                case Ichigo:
                    imageview.setImageResource(R.drawable.v2_character_ichigo);
                    break;

                case Ran:
                    imageview.setImageResource(R.drawable.v2_character_ran);
                    break;

                case Otome:
                    imageview.setImageResource(R.drawable.v2_character_otome);
                    break;

                case Sakura:
                    imageview.setImageResource(R.drawable.v2_character_sakura);
                    break;

                case Yurika:
                    imageview.setImageResource(R.drawable.v2_character_yurika);
                    break;

                case Miduki:
                    imageview.setImageResource(R.drawable.v2_character_miduki);
                    break;

                case Kaede:
                    imageview.setImageResource(R.drawable.v2_character_kaede);
                    break;

                case Seira:
                    imageview.setImageResource(R.drawable.v2_character_seira);
                    break;

                case Kii:
                    imageview.setImageResource(R.drawable.v2_character_kii);
                    break;

                case Sora:
                    imageview.setImageResource(R.drawable.v2_character_sora);
                    break;

                case Maria:
                    imageview.setImageResource(R.drawable.v2_character_maria);
                    break;

                case Miruku:
                    imageview.setImageResource(R.drawable.v2_character_mikuru);
                    break;

                case Akari:
                    imageview.setImageResource(R.drawable.v2_character_akari);
                    break;

                default:
                    break;
            }
        }
        topsButton = (ImageButton) findViewById(R.id.itemTopsButton);
        topsButton.setOnClickListener(new TopsButtonListener(this));
        ImageView imageview1 = (ImageView) findViewById(R.id.itemTopsActiveImageView);
        // Each marker starts hidden (4 is View.INVISIBLE); only the one stored in activeImage is
        // shown again, in onResume.
        imageview1.setVisibility(4);
        bottomsButton = (ImageButton) findViewById(R.id.itemBottomsButton);
        bottomsButton.setOnClickListener(new BottomsButtonListener(this));
        ImageView imageview2 = (ImageView) findViewById(R.id.itemBottomsActiveImageView);
        imageview2.setVisibility(4);
        shoesButton = (ImageButton) findViewById(R.id.itemShoesButton);
        shoesButton.setOnClickListener(new ShoesButtonListener(this));
        ImageView imageview3 = (ImageView) findViewById(R.id.itemShoesActiveImageView);
        imageview3.setVisibility(4);
        accessoryButton = (ImageButton) findViewById(R.id.itemAccessoryButton);
        accessoryButton.setOnClickListener(new AccessoryButtonListener(this));
        ImageView imageview4 = (ImageView) findViewById(R.id.itemAccessoryActiveImageView);
        imageview4.setVisibility(4);
        String s1 = ItemSelection.getTops();
        String s2 = ItemSelection.getBottoms();
        String s3 = ItemSelection.getShoes();
        // Only the category that follows the last selected one is enabled
        if (s3 == null) {
            if (s2 == null) {
                if (s1 == null) {
                    category = ItemCategory.Tops;
                    topsButton.setEnabled(true);
                    bottomsButton.setEnabled(false);
                    shoesButton.setEnabled(false);
                    accessoryButton.setEnabled(false);
                    activeImage = imageview1;
                } else {
                    category = ItemCategory.Bottoms;
                    topsButton.setEnabled(false);
                    bottomsButton.setEnabled(true);
                    shoesButton.setEnabled(false);
                    accessoryButton.setEnabled(false);
                    activeImage = imageview2;
                }
            } else {
                category = ItemCategory.Shoes;
                topsButton.setEnabled(false);
                bottomsButton.setEnabled(false);
                shoesButton.setEnabled(true);
                accessoryButton.setEnabled(false);
                activeImage = imageview3;
            }
        } else {
            category = ItemCategory.Accessory;
            topsButton.setEnabled(false);
            bottomsButton.setEnabled(false);
            shoesButton.setEnabled(false);
            accessoryButton.setEnabled(true);
            activeImage = imageview4;
        }
        // A skipped step is stored as the text of ItemCategory.None and gets the skip image, a
        // real selection gets the "on" image, and a null value keeps the layout's image.
        if (ItemCategory.None.toString().equals(s1)) {
            topsButton.setImageResource(R.drawable.item_tops_skip);
        } else if (s1 != null) {
            topsButton.setImageResource(R.drawable.item_tops_on);
        }
        if (ItemCategory.None.toString().equals(s2)) {
            bottomsButton.setImageResource(R.drawable.item_bottoms_skip);
        } else if (s2 != null) {
            bottomsButton.setImageResource(R.drawable.item_bottoms_on);
        }
        if (ItemCategory.None.toString().equals(s3)) {
            shoesButton.setImageResource(R.drawable.item_shoes_skip);
        } else if (s3 != null) {
            shoesButton.setImageResource(R.drawable.item_shoes_on);
        }
    }

}
