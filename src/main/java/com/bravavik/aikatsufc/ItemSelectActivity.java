/*
 * Shows the item-category screen for one character and lets the user start scanning only the next
 * category that has no barcode yet. onCreate reads the character id from the intent, and then init
 * wires the buttons, sets the character picture, and reads the ScanItems singleton. From those
 * barcodes init decides the category field and the highlight view, checking shoes first, then
 * bottoms, then tops. onResume makes every button clickable again and animates that highlight, so
 * init must run first. A category tap opens ScanBarcodeActivity after a sound, and back goes to
 * the previous category's scan or to character selection.
 */
package com.bravavik.aikatsufc;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravavik.aikatsufc.listener.OnPlaySoundListener;
import com.bravavik.aikatsufc.util.ItemCategory;
import com.bravavik.aikatsufc.util.ScanItems;

public class ItemSelectActivity extends CommonActivity {
    /**
     * Written fully qualified because the simple name Character would otherwise resolve to
     * java.lang.Character.
     */
    protected com.bravavik.aikatsufc.util.Character character;

    /**
     * The one category the user may scan next, set in init; onBackPressed maps it to the step
     * before it.
     */
    protected ItemCategory itemCategory;
    protected ImageButton backButton;
    protected ImageButton topsButton;
    protected ImageButton bottomsButton;
    protected ImageButton shoesButton;
    protected ImageButton accessoryButton;
    /**
     * Whichever of the four highlight views init chose; onResume shows only this one and animates
     * it.
     */
    protected ImageView activeAnimationImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_select);

        // getInt yields 0 when the "Character" key is absent, while missing extras make getExtras
        // return null and this line throw.
        int characterId = getIntent().getExtras().getInt("Character");
        character = com.bravavik.aikatsufc.util.Character.getCharacter(characterId);
        log("characterId=" + characterId + " character=" + character);
        // Must follow the character lookup: init switches on character, and switching on a null
        // enum throws a NullPointerException.
        init();
    }

    @Override
    protected void onResume() {
        log("onResume()");
        super.onResume();

        // touchUpItemCategoryButton turns these off before leaving, so returning to this screen
        // has to turn them back on.
        backButton.setClickable(true);
        topsButton.setClickable(true);
        bottomsButton.setClickable(true);
        shoesButton.setClickable(true);
        accessoryButton.setClickable(true);

        Animation animImageButton = AnimationUtils.loadAnimation(this, R.anim.anim_item_button);
        animImageButton.setAnimationListener(this);
        activeAnimationImageView.setVisibility(View.VISIBLE);
        activeAnimationImageView.startAnimation(animImageButton);
    }

    @Override
    protected void init() {
        super.init();

        ScanItems scanItems = ScanItems.getInstance();
        log("scanItems=" + scanItems);

        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView characterImageView = (ImageView) findViewById(R.id.characterImageView);
        // A character without a case here keeps whatever image the layout gives the view.
        switch (character) {
            case Aoi:
                characterImageView.setImageResource(R.drawable.item_aoi);
                break;
            case Ichigo:
                characterImageView.setImageResource(R.drawable.item_ichigo);
                break;
            case Ran:
                characterImageView.setImageResource(R.drawable.item_ran);
                break;
            case Otome:
                characterImageView.setImageResource(R.drawable.item_otome);
                break;
            case Sakura:
                characterImageView.setImageResource(R.drawable.item_sakura);
                break;
            case Yurika:
                characterImageView.setImageResource(R.drawable.item_yurika);
                break;
            case Miduki:
                characterImageView.setImageResource(R.drawable.item_miduki);
                break;
            case Kaede:
                characterImageView.setImageResource(R.drawable.item_kaede);
                break;
        }

        topsButton = (ImageButton) findViewById(R.id.itemTopsButton);
        topsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                touchUpItemCategoryButton(v, ItemCategory.Tops);
            }
        });
        ImageView topsActiveImageView = (ImageView) findViewById(R.id.itemTopsActiveImageView);
        // Each highlight starts hidden; onResume makes only the chosen one visible.
        topsActiveImageView.setVisibility(View.INVISIBLE);

        bottomsButton = (ImageButton) findViewById(R.id.itemBottomsButton);
        bottomsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                touchUpItemCategoryButton(v, ItemCategory.Bottoms);
            }
        });
        ImageView bottomsActiveImageView = (ImageView) findViewById(R.id.itemBottomsActiveImageView);
        bottomsActiveImageView.setVisibility(View.INVISIBLE);

        shoesButton = (ImageButton) findViewById(R.id.itemShoesButton);
        shoesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                touchUpItemCategoryButton(v, ItemCategory.Shoes);
            }
        });
        ImageView shoesActiveImageView = (ImageView) findViewById(R.id.itemShoesActiveImageView);
        shoesActiveImageView.setVisibility(View.INVISIBLE);

        accessoryButton = (ImageButton) findViewById(R.id.itemAccessoryButton);
        accessoryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                touchUpItemCategoryButton(v, ItemCategory.Accessory);
            }
        });
        ImageView accessoryActiveImageView = (ImageView) findViewById(R.id.itemAccessoryActiveImageView);
        accessoryActiveImageView.setVisibility(View.INVISIBLE);

        // A null barcode means that slot is still unscanned; the text "SKIP" marks a slot the user
        // skipped.
        String tops = scanItems.getTopsBarcode();
        String bottoms = scanItems.getBottomsBarcode();
        String shoes = scanItems.getShoesBarcode();

        // The latest filled slot wins, so exactly one button is enabled. For example, tops and
        // bottoms set with shoes null falls to the second branch: category Shoes, and only
        // shoesButton is enabled.
        if (shoes != null) {
            itemCategory = ItemCategory.Accessory;
            topsButton.setEnabled(false);
            bottomsButton.setEnabled(false);
            shoesButton.setEnabled(false);
            accessoryButton.setEnabled(true);
            activeAnimationImageView = accessoryActiveImageView;
        } else if (bottoms != null) {
            itemCategory = ItemCategory.Shoes;
            topsButton.setEnabled(false);
            bottomsButton.setEnabled(false);
            shoesButton.setEnabled(true);
            accessoryButton.setEnabled(false);
            activeAnimationImageView = shoesActiveImageView;
        } else if (tops != null) {
            itemCategory = ItemCategory.Bottoms;
            topsButton.setEnabled(false);
            bottomsButton.setEnabled(true);
            shoesButton.setEnabled(false);
            accessoryButton.setEnabled(false);
            activeAnimationImageView = bottomsActiveImageView;
        } else {
            itemCategory = ItemCategory.Tops;
            topsButton.setEnabled(true);
            bottomsButton.setEnabled(false);
            shoesButton.setEnabled(false);
            accessoryButton.setEnabled(false);
            activeAnimationImageView = topsActiveImageView;
        }

        // Skipped slots get the skip icon and scanned ones the on icon, while null leaves the
        // layout default; accessory has no barcode read here, so its icon never changes.
        if ("SKIP".equals(tops)) {
            topsButton.setImageResource(R.drawable.item_tops_skip);
        } else if (tops != null) {
            topsButton.setImageResource(R.drawable.item_tops_on);
        }
        if ("SKIP".equals(bottoms)) {
            bottomsButton.setImageResource(R.drawable.item_bottoms_skip);
        } else if (bottoms != null) {
            bottomsButton.setImageResource(R.drawable.item_bottoms_on);
        }
        if ("SKIP".equals(shoes)) {
            shoesButton.setImageResource(R.drawable.item_shoes_skip);
        } else if (shoes != null) {
            shoesButton.setImageResource(R.drawable.item_shoes_on);
        }
    }

    /**
     * The parameter itemCategory shadows the field and is final so the listener can read it;
     * locationView is only handed to startKirakiraAnimation.
     */
    protected void touchUpItemCategoryButton(View locationView, final ItemCategory itemCategory) {
        // All buttons are locked so that no second tap can start another transition while the
        // select sound plays.
        backButton.setClickable(false);
        topsButton.setClickable(false);
        bottomsButton.setClickable(false);
        shoesButton.setClickable(false);
        accessoryButton.setClickable(false);

        startKirakiraAnimation(locationView);
        playSound(R.raw.se_select, new OnPlaySoundListener() {
            public void onComplete(MediaPlayer mp) {
                // The next screen is built only inside onComplete, so it opens after playSound
                // reports the sound done.
                Intent intent = new Intent(ItemSelectActivity.this, ScanBarcodeActivity.class);
                intent.putExtra("Character", character.getId());
                intent.putExtra("ScanItem", itemCategory.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        ItemCategory scanItemCategory;

        // Goes back one slot: Bottoms reopens the Tops scan, Shoes reopens Bottoms, and Accessory
        // reopens Shoes; Tops falls to default and returns to character selection.
        switch (itemCategory) {
            case Bottoms:
                scanItemCategory = ItemCategory.Tops;
                break;
            case Shoes:
                scanItemCategory = ItemCategory.Bottoms;
                break;
            case Accessory:
                scanItemCategory = ItemCategory.Shoes;
                break;
            default:
                Intent intent = new Intent(this, CharacterSelectActivity.class);
                startActivity(intent);
                return;
        }

        Intent intent = new Intent(this, ScanBarcodeActivity.class);
        intent.putExtra("Character", character.getId());
        intent.putExtra("ScanItem", scanItemCategory.getId());
        startActivity(intent);
    }
}
