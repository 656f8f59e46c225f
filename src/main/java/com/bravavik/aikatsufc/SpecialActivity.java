/*
 * Plays a full-screen character showcase: one character image animates while seven sparkle images
 * run their own animations in a colour tied to that character, and the character's sound plays
 * alongside. onCreate builds the view and animation arrays, picks a character from the "Character"
 * extra or at random, and calls startAnimation. startAnimation first runs setCharacter, which
 * fills the images and soundResource. When the sound completes, a black layer is shown with a fade
 * animation, and that animation's end callback clears every running animation. In debug mode an
 * options submenu lists each character and restarts the sequence with the chosen one.
 */
package com.bravavik.aikatsufc;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravavik.aikatsufc.listener.OnPlaySoundListener;
import com.bravavik.aikatsufc.util.Character;
import com.bravavik.aikatsufc.util.Utils;

public class SpecialActivity extends CommonActivity {

    protected ImageButton homeButton;
    protected ViewGroup blackLayout;

    /**
     * Two character images: both get a drawable in setCharacter, but only index 0 is animated.
     */
    protected ImageView[] characterView;
    /**
     * Sparkle views paired by index with kirakiraAnimation; both arrays hold seven entries, so the
     * loop in startAnimation stays in bounds for both.
     */
    protected ImageView[] kirakiraView;

    protected Animation mainAnimation;
    protected Animation[] kirakiraAnimation;
    /**
     * Raw sound id written by setCharacter and read by startAnimation, so setCharacter must run
     * before playSound. The default case of setCharacter leaves it unchanged, which is 0 before
     * any character has been set.
     */
    protected int soundResource;

    /**
     * The three sparkle palettes; setCharacter maps each character to one of them.
     */
    protected enum CharacterColor {
        Yellow,
        Blue,
        Pink
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.special);

        characterView = new ImageView[]{
                (ImageView) findViewById(R.id.animationImageView1),
                (ImageView) findViewById(R.id.animationImageView2)};

        kirakiraView = new ImageView[]{
                (ImageView) findViewById(R.id.kirakiraImageView1),
                (ImageView) findViewById(R.id.kirakiraImageView2),
                (ImageView) findViewById(R.id.kirakiraImageView3),
                (ImageView) findViewById(R.id.kirakiraImageView4),
                (ImageView) findViewById(R.id.kirakiraImageView5),
                (ImageView) findViewById(R.id.kirakiraImageView6),
                (ImageView) findViewById(R.id.kirakiraImageView7)};

        mainAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_special);
        kirakiraAnimation = new Animation[]{
                AnimationUtils.loadAnimation(this, R.anim.anim_special_kirakira1),
                AnimationUtils.loadAnimation(this, R.anim.anim_special_kirakira2),
                AnimationUtils.loadAnimation(this, R.anim.anim_special_kirakira3),
                AnimationUtils.loadAnimation(this, R.anim.anim_special_kirakira4),
                AnimationUtils.loadAnimation(this, R.anim.anim_special_kirakira5),
                AnimationUtils.loadAnimation(this, R.anim.anim_special_kirakira6),
                AnimationUtils.loadAnimation(this, R.anim.anim_special_kirakira7)};

        Bundle bundle = getIntent().getExtras();
        Character character;
        if (bundle != null) {
            // The random fallback yields 1..N for N characters, so ids are treated as 1-based. For
            // example, with 8 values, Math.random() of 0.99 gives (int) 7.92 + 1 = 8. The same
            // fallback is used when no extras exist at all.
            character = Character.getCharacter(bundle.getInt("Character", (int) (Math.random() * Character.values().length) + 1));
        } else {
            character = Character.getCharacter((int) (Math.random() * Character.values().length) + 1);
        }

        blackLayout = (ViewGroup) findViewById(R.id.blackLayout);
        homeButton = (ImageButton) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        startAnimation(character);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.cleanupView(this);
    }

    /**
     * Must be called after the views and animations from onCreate exist. The home button stays
     * disabled from here until the sound finishes.
     */
    public void startAnimation(Character character) {
        setCharacter(character);
        blackLayout.setVisibility(View.INVISIBLE);

        homeButton.setEnabled(false);

        characterView[0].startAnimation(mainAnimation);
        for (int index = 0, size = kirakiraView.length; index < size; ++index) {
            kirakiraView[index].startAnimation(kirakiraAnimation[index]);
        }

        // The handler is bound to the thread that calls startAnimation, which is the UI thread
        // from onCreate or the menu. Posting through it keeps the view changes in onComplete on
        // that thread, whatever thread the sound callback arrives on.
        final Handler handler = new Handler();
        playSound(soundResource, new OnPlaySoundListener() {

            @Override
            public void onComplete(MediaPlayer mp) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Animation animFadeout = AnimationUtils.loadAnimation(SpecialActivity.this, R.anim.anim_combo_fadeout);
                        // Registering this activity means onAnimationEnd runs when the fade
                        // finishes, which clears all animations.
                        animFadeout.setAnimationListener(SpecialActivity.this);
                        homeButton.setEnabled(true);
                        // The black layer was hidden at the start of the sequence and is only made
                        // visible here, once the sound has ended.
                        blackLayout.setVisibility(View.VISIBLE);
                        blackLayout.startAnimation(animFadeout);
                    }
                });
            }
        });
    }

    /**
     * Sets both character drawables, the sparkle colour and the sound id for the given character.
     * Characters without a case change nothing, so they keep the previous images and sound.
     */
    protected void setCharacter(Character character) {
        switch (character) {
        case Aoi:
            characterView[0].setImageResource(R.drawable.special_aoi_1);
            characterView[1].setImageResource(R.drawable.special_aoi_2);
            setKirakiraColor(CharacterColor.Blue);
            soundResource = R.raw.se_app_09;
            break;
        case Ichigo:
            characterView[0].setImageResource(R.drawable.special_ichigo_1);
            characterView[1].setImageResource(R.drawable.special_ichigo_2);
            setKirakiraColor(CharacterColor.Pink);
            soundResource = R.raw.se_app_08;
            break;
        case Ran:
            characterView[0].setImageResource(R.drawable.special_ran_1);
            characterView[1].setImageResource(R.drawable.special_ran_2);
            setKirakiraColor(CharacterColor.Pink);
            soundResource = R.raw.se_app_10;
            break;
        case Otome:
            characterView[0].setImageResource(R.drawable.special_otome_1);
            characterView[1].setImageResource(R.drawable.special_otome_2);
            setKirakiraColor(CharacterColor.Yellow);
            soundResource = R.raw.se_app_11;
            break;
        case Sakura:
            characterView[0].setImageResource(R.drawable.special_sakura_1);
            characterView[1].setImageResource(R.drawable.special_sakura_2);
            setKirakiraColor(CharacterColor.Pink);
            soundResource = R.raw.se_app_17;
            break;
        case Yurika:
            characterView[0].setImageResource(R.drawable.special_yurika_1);
            characterView[1].setImageResource(R.drawable.special_yurika_2);
            setKirakiraColor(CharacterColor.Blue);
            soundResource = R.raw.se_app_16;
            break;
        case Miduki:
            characterView[0].setImageResource(R.drawable.special_miduki_1);
            characterView[1].setImageResource(R.drawable.special_miduki_2);
            setKirakiraColor(CharacterColor.Pink);
            soundResource = R.raw.se_app_20;
            break;
        case Kaede:
            characterView[0].setImageResource(R.drawable.special_kaede_1);
            characterView[1].setImageResource(R.drawable.special_kaede_2);
            setKirakiraColor(CharacterColor.Yellow);
            soundResource = R.raw.se_app_19;
            break;
        default:
            break;
        }
    }

    /**
     * Gives all seven sparkle views the numbered block drawables of one palette. Index i gets
     * block i+1.
     */
    protected void setKirakiraColor(CharacterColor color) {
        switch (color) {
        case Yellow:
            kirakiraView[0].setImageResource(R.drawable.special_yellow_1block);
            kirakiraView[1].setImageResource(R.drawable.special_yellow_2block);
            kirakiraView[2].setImageResource(R.drawable.special_yellow_3block);
            kirakiraView[3].setImageResource(R.drawable.special_yellow_4block);
            kirakiraView[4].setImageResource(R.drawable.special_yellow_5block);
            kirakiraView[5].setImageResource(R.drawable.special_yellow_6block);
            kirakiraView[6].setImageResource(R.drawable.special_yellow_7block);
            break;
        case Blue:
            kirakiraView[0].setImageResource(R.drawable.special_blue_1block);
            kirakiraView[1].setImageResource(R.drawable.special_blue_2block);
            kirakiraView[2].setImageResource(R.drawable.special_blue_3block);
            kirakiraView[3].setImageResource(R.drawable.special_blue_4block);
            kirakiraView[4].setImageResource(R.drawable.special_blue_5block);
            kirakiraView[5].setImageResource(R.drawable.special_blue_6block);
            kirakiraView[6].setImageResource(R.drawable.special_blue_7block);
            break;
        case Pink:
            kirakiraView[0].setImageResource(R.drawable.special_pink_1block);
            kirakiraView[1].setImageResource(R.drawable.special_pink_2block);
            kirakiraView[2].setImageResource(R.drawable.special_pink_3block);
            kirakiraView[3].setImageResource(R.drawable.special_pink_4block);
            kirakiraView[4].setImageResource(R.drawable.special_pink_5block);
            kirakiraView[5].setImageResource(R.drawable.special_pink_6block);
            kirakiraView[6].setImageResource(R.drawable.special_pink_7block);
            break;
        default:
            break;
        }
    }

    /**
     * Clears the animations on the black layer, the first character view and every sparkle view,
     * which stops any that are still running. The sound is not touched here.
     */
    public void stopAnimation() {
        blackLayout.clearAnimation();
        characterView[0].clearAnimation();
        for (ImageView animView : kirakiraView) {
            animView.clearAnimation();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the fade animation is shown registering this activity as its listener, so this runs
        // when the black layer's fade ends.
        stopAnimation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each submenu item's id is the character's id, so onOptionsItemSelected can map it
        // straight back through Character.getCharacter.
        if (isDebugMode) {
            SubMenu subMenu = menu.addSubMenu("Select Character");
            for (Character chara : Character.values()) {
                subMenu.add(Menu.NONE, chara.getId(), Menu.NONE, chara.toString());
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting the submenu header itself only opens the submenu; only leaf items restart the
        // show.
        if (!item.hasSubMenu()) {
            // The order is: stop the animations and sound, clean up the animation layout, then
            // start again. This keeps the old sound and animations from overlapping the new
            // character's.
            stopAnimation();
            stopAllSound();
            Utils.cleanupView(findViewById(R.id.animationLayout));
            Character chara = Character.getCharacter(item.getItemId());
            startAnimation(chara);
        }
        // Returns true for every item, including the header, so the event is always reported as
        // handled.
        return true;
    }
}
