/*
 * Character selection screen with a back button and eight character buttons. Three characters are
 * always active; five more get their real images and listeners only when appData's unlock level is
 * above 1. playScanAndSelect locks every button, starts the sparkle animation and plays the scan
 * sound, handing the caller's callback to the sound listener. onResume unlocks the buttons when
 * the screen comes back. The SkipScanItem extra hides the back button and makes back open
 * HomeActivity.
 */
package com.bravavik.aikatsufc.characterSelect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.common.Callback;
import com.bravavik.aikatsufc.home.HomeActivity;

public class CharacterSelectActivity extends BaseActivity {
	
	protected ImageButton backButton
						, aoiButton
						, ichigoButton
						, ranButton
						, otomeButton
						, sakuraButton
						, yurikaButton
						, midukiButton
						, kaedeButton
						;
	/**
	 * Taken from the SkipScanItem extra; stays false when there are no extras or the key is
	 * absent.
	 */
	protected boolean skipScanItem = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		log("onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.character_select);

		// 前画面からのパラメータ
		Bundle extras = getIntent().getExtras();
		// The extras are read before setupViews, which uses skipScanItem to hide the back button.
		if (extras != null) {
			// SCANアイテムの所持チェック無しか
			skipScanItem = extras.getBoolean("SkipScanItem", false);
		}

		setupViews();
	}
	
	@Override
	protected void onResume() {
		log("onResume()");
		super.onResume();
		
		// 戻ってきた時にボタンを押せる様に
		aoiButton.setClickable(true);
		ichigoButton.setClickable(true);
		ranButton.setClickable(true);
		otomeButton.setClickable(true);
		sakuraButton.setClickable(true);
		yurikaButton.setClickable(true);
		midukiButton.setClickable(true);
		kaedeButton.setClickable(true);
		// The back button is restored too, because playScanAndSelect locks it along with the
		// characters.
		backButton.setClickable(true);
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		
		// backButton
		backButton = (ImageButton) findViewById(R.id.backButton);
		// The listener is attached even when the button is then hidden; INVISIBLE keeps the
		// button's space in the layout.
		backButton.setOnClickListener(new BackClickListener(this));
		// 専用スキャン画面からの遷移時は戻るボタンは押せないように
		if (skipScanItem) {
			backButton.setVisibility(View.INVISIBLE);
		}
		// あおいちゃん
		aoiButton = (ImageButton) findViewById(R.id.aoiButton);
		aoiButton.setOnClickListener(new AoiClickListener(this));
		// いちごちゃん
		ichigoButton = (ImageButton) findViewById(R.id.ichigoButton);
		ichigoButton.setOnClickListener(new IchigoClickListener(this));
		// らんちゃん
		ranButton = (ImageButton) findViewById(R.id.ranButton);
		ranButton.setOnClickListener(new RanClickListener(this));
		// おとめちゃん
		otomeButton = (ImageButton) findViewById(R.id.otomeButton);
		// さくらちゃん
		sakuraButton = (ImageButton) findViewById(R.id.sakuraButton);
		// ゆりかちゃん
		yurikaButton = (ImageButton) findViewById(R.id.yurikaButton);
		// みづきちゃん
		midukiButton = (ImageButton) findViewById(R.id.midukiButton);
		// かえでちゃん
		kaedeButton = (ImageButton) findViewById(R.id.kaedeButton);
		// At unlock levels 1 and below, the five later characters show their "coming" images and
		// are disabled with no listener. Aoi, Ichigo and Ran are set up the same way at every
		// level.
		if(appData.getUnlockLevel() > 1) {
			//　おとめ
			otomeButton.setImageResource(R.drawable.character_otome);
			otomeButton.setOnClickListener(new OtomeClickListener(this));
			//　さくら
			sakuraButton.setImageResource(R.drawable.character_sakura);
			sakuraButton.setOnClickListener(new SakuraClickListener(this));
			//　ゆりか
			yurikaButton.setImageResource(R.drawable.character_yurika);
			yurikaButton.setOnClickListener(new YurikaClickListener(this));
			//　みづき
			midukiButton.setImageResource(R.drawable.character_miduki);
			midukiButton.setOnClickListener(new MidukiClickListener(this));
			//　かえで
			kaedeButton.setImageResource(R.drawable.character_kaede);
			kaedeButton.setOnClickListener(new KaedeClickListener(this));
		} else {
			//　おとめ
			otomeButton.setImageResource(R.drawable.character_otome_coming);
			//　さくら
			sakuraButton.setImageResource(R.drawable.character_sakura_coming);
			//　ゆりか
			yurikaButton.setImageResource(R.drawable.character_yurika_coming);
			//　みづき
			midukiButton.setImageResource(R.drawable.character_miduki_coming);
			//　かえで
			kaedeButton.setImageResource(R.drawable.character_kaede_coming);
			//　所持してない場合ボタンを押せないよう
			otomeButton.setEnabled(false);
			sakuraButton.setEnabled(false);
			yurikaButton.setEnabled(false);
			midukiButton.setEnabled(false);
			kaedeButton.setEnabled(false);
		}
	}
	
	/**
	 * スキャン演出再生
	 * @param selectedButton 選択したキャラのボタン
	 * @param callback コールバック
	 */
	protected void playScanAndSelect(View selectedButton, Callback callback) {
		// ボタンを押させないようにする
		aoiButton.setClickable(false);
		// Only clickability is turned off here, not the enabled state that marks locked
		// characters, and onResume turns it back on.
		ichigoButton.setClickable(false);
		ranButton.setClickable(false);
		otomeButton.setClickable(false);
		sakuraButton.setClickable(false);
		yurikaButton.setClickable(false);
		midukiButton.setClickable(false);
		kaedeButton.setClickable(false);
		backButton.setClickable(false);
		// アニメーション
		startKirakiraAnimation(selectedButton);
		// SE
		playSound(R.raw.se_scan_start, new ScanStartSoundListener(this, callback));
	}
	
	@Override
	public void onBackPressed() {
		// From the scan path, back starts HomeActivity instead of the default back action; this
		// activity is not finished here.
		if (skipScanItem) {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		} else {
			super.onBackPressed();
		}
	}
}
