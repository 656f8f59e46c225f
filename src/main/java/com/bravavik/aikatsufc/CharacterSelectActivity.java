/*
 * Shows the character picker: init binds Back and one image button per character, and unlocks five
 * of them only when the app status reports a character version above 1. A tap locks every button,
 * plays a sparkle animation at the tapped button and a scan sound. The sound's completion callback
 * then opens ItemSelectActivity with the character's id. onResume reruns the shared ScanItems init
 * and makes all buttons clickable again, so the lock lasts until the user returns to this screen.
 */
package com.bravavik.aikatsufc;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.bravavik.aikatsufc.listener.OnPlaySoundListener;
import com.bravavik.aikatsufc.util.ScanItems;

public class CharacterSelectActivity extends CommonActivity {

	/**
	 * Filled in init, which onCreate calls after setContentView; onResume and
	 * touchUpCharacterButton dereference these fields and depend on that order.
	 */
	protected ImageButton aoiButton, ichigoButton, ranButton, backButton, otomeButton, sakuraButton, yurikaButton,
			midukiButton, kaedeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		log("onCreate()");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.character_select);
		// init must follow setContentView because every button is looked up by id in that layout.
		init();
	}

	@Override
	protected void onResume() {
		log("onResume()");

		super.onResume();
		// Runs on every return to this screen, not only after creation, so coming back from the
		// item screen passes through it again.
		ScanItems.getInstance().init();
		// Undoes the disabling done in touchUpCharacterButton. Characters still to come stay
		// disabled, because setEnabled(false) is separate from clickability.
		aoiButton.setClickable(true);
		ichigoButton.setClickable(true);
		ranButton.setClickable(true);
		otomeButton.setClickable(true);
		sakuraButton.setClickable(true);
		yurikaButton.setClickable(true);
		midukiButton.setClickable(true);
		kaedeButton.setClickable(true);
		backButton.setClickable(true);
	}

	@Override
	protected void init() {
		super.init();
		backButton = (ImageButton) findViewById(R.id.backButton);
		// Back goes through CommonActivity.onBackPressed, which for this class starts
		// GuideActivity rather than simply popping the stack.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		aoiButton = (ImageButton) findViewById(R.id.aoiButton);
		aoiButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each listener passes the tapped view, used as the anchor for the sparkle,
				// together with a fixed Character constant.
				touchUpCharacterButton(v, com.bravavik.aikatsufc.util.Character.Aoi);
			}
		});

		ichigoButton = (ImageButton) findViewById(R.id.ichigoButton);
		ichigoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				touchUpCharacterButton(v, com.bravavik.aikatsufc.util.Character.Ichigo);
			}
		});

		ranButton = (ImageButton) findViewById(R.id.ranButton);
		ranButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				touchUpCharacterButton(v, com.bravavik.aikatsufc.util.Character.Ran);
			}
		});
		
		otomeButton = (ImageButton) findViewById(R.id.otomeButton);
		sakuraButton = (ImageButton) findViewById(R.id.sakuraButton);
		yurikaButton = (ImageButton) findViewById(R.id.yurikaButton);
		midukiButton = (ImageButton) findViewById(R.id.midukiButton);
		kaedeButton = (ImageButton) findViewById(R.id.kaedeButton);

		// A version of 1 or less, including 0 or negative values, shows placeholder images for the
		// last five characters; any value of 2 or more gives them real images and listeners.
		if (appStatus.getCharacterVersion() > 1) {
			otomeButton.setImageResource(R.drawable.character_otome);
			otomeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					touchUpCharacterButton(v, com.bravavik.aikatsufc.util.Character.Otome);
				}
			});

			sakuraButton.setImageResource(R.drawable.character_sakura);
			sakuraButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					touchUpCharacterButton(v, com.bravavik.aikatsufc.util.Character.Sakura);
				}
			});

			yurikaButton.setImageResource(R.drawable.character_yurika);
			yurikaButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					touchUpCharacterButton(v, com.bravavik.aikatsufc.util.Character.Yurika);
				}
			});

			midukiButton.setImageResource(R.drawable.character_miduki);
			midukiButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					touchUpCharacterButton(v, com.bravavik.aikatsufc.util.Character.Miduki);
				}
			});

			kaedeButton.setImageResource(R.drawable.character_kaede);
			kaedeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					touchUpCharacterButton(v, com.bravavik.aikatsufc.util.Character.Kaede);
				}
			});
		} else {
			// No click listeners are set in this branch, so the locked buttons have no action to
			// run at all.
			otomeButton.setImageResource(R.drawable.character_otome_coming);
			sakuraButton.setImageResource(R.drawable.character_sakura_coming);
			yurikaButton.setImageResource(R.drawable.character_yurika_coming);
			midukiButton.setImageResource(R.drawable.character_miduki_coming);
			kaedeButton.setImageResource(R.drawable.character_kaede_coming);

			otomeButton.setEnabled(false);
			sakuraButton.setEnabled(false);
			yurikaButton.setEnabled(false);
			midukiButton.setEnabled(false);
			kaedeButton.setEnabled(false);
		}
	}

	/**
	 * Disables every character and Back so a second tap cannot start another scan while the sound
	 * plays. The next screen opens only from the sound's completion callback. If the
	 * screen pauses first, stopAllSound drops that callback and nothing opens.
	 */
	protected void touchUpCharacterButton(View locationView, final com.bravavik.aikatsufc.util.Character character) {
		aoiButton.setClickable(false);
		ichigoButton.setClickable(false);
		ranButton.setClickable(false);
		otomeButton.setClickable(false);
		sakuraButton.setClickable(false);
		yurikaButton.setClickable(false);
		midukiButton.setClickable(false);
		kaedeButton.setClickable(false);
		backButton.setClickable(false);
		// The sparkle and the sound start together; the animation is only visual and does not
		// decide when navigation happens.
		startKirakiraAnimation(locationView);
		playSound(R.raw.se_scan_start, new OnPlaySoundListener() {
			@Override
			public void onComplete(MediaPlayer mp) {
				Intent intent = new Intent(CharacterSelectActivity.this, ItemSelectActivity.class);
				// Only the numeric id travels in the Intent, so the receiving screen has to use
				// the same key "Character" to get it.
				intent.putExtra("Character", character.getId());
				// This screen is not finished here, so it stays on the back stack behind the item
				// screen.
				startActivity(intent);
			}
		});
	}
}
