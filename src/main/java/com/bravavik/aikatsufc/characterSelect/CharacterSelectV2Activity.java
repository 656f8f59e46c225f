/*
 * Character selection spread over swipeable ViewPager pages, with left and right arrows and a back
 * button. setupViews inflates two pages when the player character count is 2 or less and three
 * pages otherwise, then finds each character button on its page and attaches its listener.
 * mikuruButton and akariButton exist only with three pages, so they are null-checked.
 * selectCharacter locks the buttons, animates and plays the scan sound with the caller's callback,
 * and onResume unlocks them. InvisibleBackButton hides the back button; SkipScanItem sends back to
 * ArchiveActivity.
 */
package com.bravavik.aikatsufc.characterSelect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.archive.ArchiveActivity;
import com.bravavik.aikatsufc.common.Callback;
import com.query.ViewQuery;

/**
 * キャラの選択画面クラス
 */
public class CharacterSelectV2Activity extends BaseActivity {
	
	// ボタン
	private ImageButton mikuruButton = null //　みくる
						, akariButton = null //　あかり
						, seiraButton //　セイラ
						, kiiButton //　きい
						, mariaButton //　マリア
						, soraButton //　ソラ
						;
	
	//　共通のボタンまとめ
	protected ImageButton aoiButton //　あおい
						, ichigoButton //　いちご
						, ranButton //　らん
						, otomeButton //　おとめ
						, sakuraButton //　さくら
						, yurikaButton //　ゆりか
						, midukiButton //　みづき
						, kaedeButton //　かえで
						;
	//　戻るボタン
	protected ImageButton backButton;
	//　ViewPage
	ViewPager pager;
	/**
	 * Holds two or three inflated pages, built in setupViews before the pager's adapter is
	 * created.
	 */
	View[] pageViews;
	ViewQuery viewHelper;
	
	/**
	 * Both stay false unless their extras set them. They are independent, so the back button can
	 * stay visible while back still leads to ArchiveActivity.
	 */
	protected boolean skipScanItem = false
					, invisibleBackButton = false
					;
	/**
	 * Starts on the first page, which is why setupViews hides the left arrow and shows the right
	 * one.
	 */
	int currentPage = 0;

	/**
	 * スキャン演出再生
	 * @param selectedButton 選択したキャラのボタン
	 * @param callback コールバック
	 */
	protected void selectCharacter(View selectedButton, Callback callback) {
		// ボタンを押させないようにする
		disableButtons();
		//　みくる
		if (mikuruButton != null) {
			mikuruButton.setClickable(false);
		}
		//　あかり
		if (akariButton != null) {
			akariButton.setClickable(false);
		}
		// アニメーション
		startKirakiraAnimation(selectedButton);
		// SE
		playSound(R.raw.se_scan_start, new V2ScanStartSoundListener(this, callback));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		log("onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.character_select_v2);

		// 前画面からのパラメータ
		Bundle extras = getIntent().getExtras();
		// Both flags are read before setupViews, which uses invisibleBackButton.
		if (extras != null) {
			// SCANアイテムの所持チェック無しか
			skipScanItem = extras.getBoolean("SkipScanItem", false);
			invisibleBackButton = extras.getBoolean("InvisibleBackButton", false);
		}
		//　ビューセットアップ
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
		kaedeButton.setClickable(true);
		backButton.setClickable(true);
		midukiButton.setClickable(true);
		// Null when setupViews built only two pages.
		if(mikuruButton != null) {
			mikuruButton.setClickable(true);
		}
		
		if(akariButton != null) {
			akariButton.setClickable(true);
		}
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();

		viewHelper = new ViewQuery(this);
		//　ページを次のビューとして用意
		int playerCharacterCount = characterData.getPlayerCharacterCount();
		View characterSelectV21Page01 = null;
		View characterSelectV2Page02 = null;
		View characterSelectV2Page03 = null;
		// For example, a count of 2 uses page01 and page02. A count of 3 swaps in the v2_1 first
		// page and adds page03, where Miduki and Mikuru sit.
		if(playerCharacterCount <= 2) {
			characterSelectV21Page01 = View.inflate(this, R.layout.character_select_v2_page01, null);
			characterSelectV2Page02 = View.inflate(this, R.layout.character_select_v2_page02, null);
			pageViews = new View[] {
					characterSelectV21Page01,
					characterSelectV2Page02 };
		}else {
			characterSelectV21Page01 = View.inflate(this, R.layout.character_select_v2_1_page01, null);
			characterSelectV2Page02 = View.inflate(this, R.layout.character_select_v2_page02, null);
			characterSelectV2Page03 = View.inflate(this, R.layout.character_select_v2_page03, null);
			pageViews = new View[] {
					characterSelectV21Page01,
					characterSelectV2Page02,
					characterSelectV2Page03};
		}
		
		// backButton
		backButton = (ImageButton) findViewById(R.id.backButton);
		// The back button is found on the activity layout itself, unlike the character buttons
		// below.
		backButton.setOnClickListener(new V2BackClickListener(this));
		// 専用スキャン画面からの遷移時は戻るボタンは押せないように
		if (invisibleBackButton) {
			backButton.setVisibility(View.INVISIBLE);
		}
		//　ViewPagerのセットアップ
		pager = (ViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(new CharacterPagerAdapter(this));
		pager.setOnPageChangeListener(new CharacterPageChangeListener(this));
		//　左ボタン
		viewHelper.id(R.id.leftButton)
		.clicked(new LeftClickListener(this))
		.invisible();
		//　右ボタン
		viewHelper.id(R.id.rightButton)
		.clicked(new RightClickListener(this))
		.visible();
		//　あおいちゃん
		aoiButton = (ImageButton) characterSelectV21Page01.findViewById(R.id.aoiButton);
		// The pages were inflated with no parent, so their buttons are looked up on each page view
		// rather than on the activity.
		aoiButton.setOnClickListener(new V2AoiClickListener(this));
		// いちごちゃん
		ichigoButton = (ImageButton) characterSelectV21Page01.findViewById(R.id.ichigoButton);
		ichigoButton.setOnClickListener(new V2IchigoClickListener(this));
		// らんちゃん
		ranButton = (ImageButton) characterSelectV21Page01.findViewById(R.id.ranButton);
		ranButton.setOnClickListener(new V2RanClickListener(this));
		// おとめちゃん
		otomeButton = (ImageButton) characterSelectV21Page01.findViewById(R.id.otomeButton);
		otomeButton.setOnClickListener(new V2OtomeClickListener(this));
		// さくらちゃん
		sakuraButton = (ImageButton) characterSelectV21Page01.findViewById(R.id.sakuraButton);
		sakuraButton.setOnClickListener(new V2SakuraClickListener(this));
		// ゆりかちゃん
		yurikaButton = (ImageButton) characterSelectV21Page01.findViewById(R.id.yurikaButton);
		yurikaButton.setOnClickListener(new V2YurikaClickListener(this));
		// かえでちゃん
		kaedeButton = (ImageButton) characterSelectV21Page01.findViewById(R.id.kaedeButton);
		kaedeButton.setOnClickListener(new V2KaedeClickListener(this));
		// みづきちゃん
		if(playerCharacterCount <= 2) {
			midukiButton = (ImageButton) characterSelectV21Page01.findViewById(R.id.midukiButton);
			midukiButton.setEnabled(false);
		}else {
			midukiButton = (ImageButton) characterSelectV2Page03.findViewById(R.id.midukiButton);
			midukiButton.setEnabled(true);
			midukiButton.setOnClickListener(new V2MidukiClickListener(this));
			//　みくる
			mikuruButton = (ImageButton) characterSelectV2Page03.findViewById(R.id.mikuruButton);
			mikuruButton.setOnClickListener(new MikuruClickListener(this));
			//　あかり
			akariButton = (ImageButton) characterSelectV21Page01.findViewById(R.id.akariButton);
			akariButton.setOnClickListener(new AkariClickListener(this));
		}
		//　ページ２
		//　セイラ
		seiraButton = (ImageButton) characterSelectV2Page02.findViewById(R.id.seiraButton);
		// Page02 exists in both layouts, so these four buttons are always set.
		seiraButton.setOnClickListener(new SeiraClickListener(this));
		//　きい
		kiiButton = (ImageButton) characterSelectV2Page02.findViewById(R.id.kiiButton);
		kiiButton.setOnClickListener(new KiiClickListener(this));
		//　ソラ
		soraButton = (ImageButton) characterSelectV2Page02.findViewById(R.id.soraButton);
		soraButton.setOnClickListener(new SoraClickListener(this));
		//　マリア
		mariaButton = (ImageButton) characterSelectV2Page02.findViewById(R.id.mariaButton);
		mariaButton.setOnClickListener(new MariaClickListener(this));
	}
	
	@Override
	public void onBackPressed() {
		//　スキャン画面から来たの場合
		if (skipScanItem) {
			// From the scan screen, back opens ArchiveActivity rather than the previous screen;
			// this activity is not finished here.
			Intent intent = new Intent(this, ArchiveActivity.class);
			startActivity(intent);
		}
		//　本当に戻る
		else {
			super.onBackPressed();
		}
	}
}
