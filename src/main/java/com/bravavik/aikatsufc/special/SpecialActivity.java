/*
 * Plays a short special animation for one of eight characters. onCreate collects the views, loads
 * one character animation and seven glow animations, and picks the character from the intent
 * extras or at random. playCharacter then runs setCharacterImages, which sets the two character
 * frames, the glow colour and seResId. Next it hides the black layout, disables the home button,
 * starts all animations and plays the sound effect in seResId. In debug mode an options submenu
 * replays any character, clearing the running animations and sound first.
 */
package com.bravavik.aikatsufc.special;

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

import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.util.AnimationHelper;
import com.bravavik.aikatsufc.util.CharacterId;

public class SpecialActivity extends BaseActivity {

    /**
     * Two character frames; only index 0 is animated and cleared here, index 1 only gets its image
     * set.
     */
    protected ImageView[] animationImageViews;
    /**
     * Seven glow views paired by index with kirakiraAnimations; setKirakiraColor writes indices 0
     * to 6, so this array needs at least seven entries.
     */
    protected ImageView[] kirakiraImageViews;
    protected ViewGroup blackLayout;
    protected ImageButton homeButton;

    protected Animation characterAnimation;
    protected Animation[] kirakiraAnimations;

    /**
     * Sound-effect raw resource written by setCharacterImages and read by playCharacter; it stays
     * 0 until a character has been set.
     */
    protected int seResId;

    /**
     * Starts one full run for the given character; the home button stays disabled after this call,
     * since nothing here enables it again.
     */
    public void playCharacter(CharacterId character) {

        // Must come first, because it assigns seResId, which playSound reads at the end of this
        // method.
        setCharacterImages(character);

        blackLayout.setVisibility(View.INVISIBLE);
        homeButton.setEnabled(false);

        animationImageViews[0].startAnimation(characterAnimation);

        // Glow view i runs glow animation i, so kirakiraAnimations must be at least as long as
        // kirakiraImageViews.
        int len = kirakiraImageViews.length;
        for (int i = 0; i < len; ++i) {
            ImageView imageView = kirakiraImageViews[i];
            Animation animation = kirakiraAnimations[i];

            imageView.startAnimation(animation);

        }

        // A Handler made with no arguments is bound to the calling thread's looper, here the UI
        // thread when called from onCreate or the options menu.
        Handler handler = new Handler();

        playSound(seResId, new AnimationEndHandler(this, handler));

    }

    /**
     * Sets all seven glow views to the numbered block images of one colour. A colour that none of
     * the three cases matches leaves the images as they were, and a null colour throws
     * NullPointerException at the switch.
     */
    protected void setKirakiraColor(GlowColor color) {

        switch (color) {
            case Yellow:

                kirakiraImageViews[0].setImageResource(R.drawable.special_yellow_1block);
                kirakiraImageViews[1].setImageResource(R.drawable.special_yellow_2block);
                kirakiraImageViews[2].setImageResource(R.drawable.special_yellow_3block);
                kirakiraImageViews[3].setImageResource(R.drawable.special_yellow_4block);
                kirakiraImageViews[4].setImageResource(R.drawable.special_yellow_5block);
                kirakiraImageViews[5].setImageResource(R.drawable.special_yellow_6block);
                kirakiraImageViews[6].setImageResource(R.drawable.special_yellow_7block);

                break;
            case Blue:

                kirakiraImageViews[0].setImageResource(R.drawable.special_blue_1block);
                kirakiraImageViews[1].setImageResource(R.drawable.special_blue_2block);
                kirakiraImageViews[2].setImageResource(R.drawable.special_blue_3block);
                kirakiraImageViews[3].setImageResource(R.drawable.special_blue_4block);
                kirakiraImageViews[4].setImageResource(R.drawable.special_blue_5block);
                kirakiraImageViews[5].setImageResource(R.drawable.special_blue_6block);
                kirakiraImageViews[6].setImageResource(R.drawable.special_blue_7block);

                break;
            case Pink:

                kirakiraImageViews[0].setImageResource(R.drawable.special_pink_1block);
                kirakiraImageViews[1].setImageResource(R.drawable.special_pink_2block);
                kirakiraImageViews[2].setImageResource(R.drawable.special_pink_3block);
                kirakiraImageViews[3].setImageResource(R.drawable.special_pink_4block);
                kirakiraImageViews[4].setImageResource(R.drawable.special_pink_5block);
                kirakiraImageViews[5].setImageResource(R.drawable.special_pink_6block);
                kirakiraImageViews[6].setImageResource(R.drawable.special_pink_7block);

                break;
        }

    }

    /**
     * Maps each of the eight characters to its two frame images, a glow colour and a sound effect.
     * Several characters share a colour, for example Ichigo, Ran, Sakura and Miduki all use Pink.
     * A character outside these cases leaves the images, glow and seResId from the previous call.
     */
    protected void setCharacterImages(CharacterId character) {

        switch (character) {

            case Aoi:

                animationImageViews[0].setImageResource(R.drawable.special_aoi_1);
                animationImageViews[1].setImageResource(R.drawable.special_aoi_2);

                setKirakiraColor(GlowColor.Blue);
                seResId = R.raw.se_app_09;

                break;
            case Ichigo:

                animationImageViews[0].setImageResource(R.drawable.special_ichigo_1);
                animationImageViews[1].setImageResource(R.drawable.special_ichigo_2);

                setKirakiraColor(GlowColor.Pink);
                seResId = R.raw.se_app_08;

                break;
            case Ran:

                animationImageViews[0].setImageResource(R.drawable.special_ran_1);
                animationImageViews[1].setImageResource(R.drawable.special_ran_2);

                setKirakiraColor(GlowColor.Pink);
                seResId = R.raw.se_app_10;

                break;
            case Otome:

                animationImageViews[0].setImageResource(R.drawable.special_otome_1);
                animationImageViews[1].setImageResource(R.drawable.special_otome_2);

                setKirakiraColor(GlowColor.Yellow);
                seResId = R.raw.se_app_11;

                break;
            case Sakura:

                animationImageViews[0].setImageResource(R.drawable.special_sakura_1);
                animationImageViews[1].setImageResource(R.drawable.special_sakura_2);

                setKirakiraColor(GlowColor.Pink);
                seResId = R.raw.se_app_17;

                break;
            case Yurika:

                animationImageViews[0].setImageResource(R.drawable.special_yurika_1);
                animationImageViews[1].setImageResource(R.drawable.special_yurika_2);

                setKirakiraColor(GlowColor.Blue);
                seResId = R.raw.se_app_16;

                break;
            case Miduki:

                animationImageViews[0].setImageResource(R.drawable.special_miduki_1);
                animationImageViews[1].setImageResource(R.drawable.special_miduki_2);

                setKirakiraColor(GlowColor.Pink);
                seResId = R.raw.se_app_20;

                break;
            case Kaede:

                animationImageViews[0].setImageResource(R.drawable.special_kaede_1);
                animationImageViews[1].setImageResource(R.drawable.special_kaede_2);

                setKirakiraColor(GlowColor.Yellow);
                seResId = R.raw.se_app_19;

                break;
        }

    }

    /**
     * Cancels animations on the black layout, the animated character frame and every glow view, so
     * a new run starts from a clean state.
     */
    public void clearAnimations() {

        blackLayout.clearAnimation();
        animationImageViews[0].clearAnimation();

        for (ImageView v : kirakiraImageViews) {
            v.clearAnimation();
        }

    }

    /**
     * When an animation reported through this callback ends, every animation in this screen is
     * cleared, not only the one that ended.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        clearAnimations();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.special);

        // The order here sets the indices used elsewhere: index 0 is the frame that gets
        // characterAnimation.
        animationImageViews = new ImageView[]{
                (ImageView) findViewById(R.id.animationImageView1),
                (ImageView) findViewById(R.id.animationImageView2),
        };

        kirakiraImageViews = new ImageView[]{
                (ImageView) findViewById(R.id.kirakiraImageView1),
                (ImageView) findViewById(R.id.kirakiraImageView2),
                (ImageView) findViewById(R.id.kirakiraImageView3),
                (ImageView) findViewById(R.id.kirakiraImageView4),
                (ImageView) findViewById(R.id.kirakiraImageView5),
                (ImageView) findViewById(R.id.kirakiraImageView6),
                (ImageView) findViewById(R.id.kirakiraImageView7),
        };

        characterAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_special);

        kirakiraAnimations = new Animation[]{
                AnimationUtils.loadAnimation(this, R.anim.anim_special_kirakira1),
                AnimationUtils.loadAnimation(this, R.anim.anim_special_kirakira2),
                AnimationUtils.loadAnimation(this, R.anim.anim_special_kirakira3),
                AnimationUtils.loadAnimation(this, R.anim.anim_special_kirakira4),
                AnimationUtils.loadAnimation(this, R.anim.anim_special_kirakira5),
                AnimationUtils.loadAnimation(this, R.anim.anim_special_kirakira6),
                AnimationUtils.loadAnimation(this, R.anim.anim_special_kirakira7),
        };

        // The random fallback computes Math.random() * 8 in [0, 8), truncates it to 0 through 7
        // and adds 1, so ids run from 1 to 8. For example, 0.93 gives 7.44, then 7, then 8. It is
        // also used when extras exist but hold no "Character" key.
        Bundle bundle = getIntent().getExtras();

        CharacterId character;

        // without an explicit character, pick one of the eight at random
        if (bundle != null)
            character = CharacterId.fromId(bundle.getInt("Character",
                    (int) (Math.random() * 8) + 1));
        else
            character = CharacterId.fromId((int) (Math.random() * 8) + 1);

        // These lookups must come before playCharacter below, which uses both fields.
        blackLayout = (ViewGroup) findViewById(R.id.blackLayout);
        homeButton = (ImageButton) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new HomeClickListener(this));

        playCharacter(character);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Without debugMode no extra items are added, so onOptionsItemSelected sees only what the
        // superclass adds.
        if (debugMode) {

            SubMenu characterMenu = menu.addSubMenu("Select Character");

            for (CharacterId character : CharacterId.values()) {
                // Each item's id is the character id, which lets onOptionsItemSelected turn the
                // choice back into a character with fromId.
                characterMenu.add(0, character.getId(), 0,
                        character.toString());
            }

        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The "Select Character" parent item has a submenu and only opens it; a leaf item replays
        // the chosen character.
        if (!item.hasSubMenu()) {

            // The running animations and sound are stopped and the animation layout is reset
            // before the replay, so the old run does not overlap the new one.
            clearAnimations();
            stopSound();

            AnimationHelper.reset(findViewById(R.id.animationLayout));

            playCharacter(CharacterId.fromId(item.getItemId()));

        }

        // Returns true for every item, including the submenu parent, so the selection is always
        // treated as handled here.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        AnimationHelper.reset(this);
    }

}
