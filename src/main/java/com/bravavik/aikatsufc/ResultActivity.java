/*
 * Shows the outfit result for one character. On creation it reads the character id from the
 * launching intent. It then builds the character image from the scanned barcodes held in the
 * shared ScanItems instance, and starts staggered sparkle animations and a fade-in. Tapping the
 * next button asks Combo whether the character and items form a combo, then inflates one of three
 * result layouts from stubs and wires up their buttons. In debug mode the options menu lists every
 * known combo, and picking one writes its barcodes into ScanItems and relaunches this screen to
 * replay the result.
 */
package com.bravavik.aikatsufc;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravavik.aikatsufc.util.Character;
import com.bravavik.aikatsufc.util.Combo;
import com.bravavik.aikatsufc.util.Combo.ComboStatus;
import com.bravavik.aikatsufc.util.ScanItems;
import com.bravavik.aikatsufc.util.Utils;

import java.util.HashMap;
import java.util.Locale;

public class ResultActivity extends CommonActivity {
	/**
	 * Resolved in onCreate from the "Character" extra; picks the body drawable, goes to the combo
	 * check, and is forwarded as an id to SpecialActivity and to debug relaunches.
	 */
	protected Character character;
	
	/**
	 * Keys are the debug submenu item ids, starting at 1; filled in onCreateOptionsMenu and read
	 * back in onOptionsItemSelected, so an item id must equal its key here.
	 */
	protected SparseArray<HashMap<String, String>> debugCombStatusList = new SparseArray<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);

		// Expects the launching intent to carry an int "Character" extra, as the relaunch in
		// onOptionsItemSelected does with character.getId().
		Bundle extras = getIntent().getExtras();
		int characterId = extras.getInt("Character");
		character = Character.getCharacter(characterId);
		
		log("characterId=" + characterId + " character=" + character);
		
		init();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Utils.cleanupView(this);
	}

	@Override
	protected void init() {
		super.init();

		// 保存したアイテム情報を取得
		ScanItems scanItems = ScanItems.getInstance();

		log("scanItems=" + scanItems);

		// コンプリートの文字とボタンの初期化
		ImageButton nextButton = (ImageButton) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				touchUpNextButton();
			}
		});

		// 撮った絵をキャラクタと合成
		int tops;
		int bottoms;
		int shoes;
		int accessory;
		
		// Each slot uses the drawable named after its scanned barcode, or a default part;
		// getIdentifier yields 0 when no drawable has that name, and 0 is also what an unscanned
		// accessory or a set's bottoms pass to mergeBitmap.
		if(scanItems.hasTops()) {
			tops = getId(scanItems.getTopsBarcode());
		} else {
			tops = R.drawable.default_tops;
		}
		// A set is checked before hasBottoms, so a scanned bottoms barcode is ignored when the
		// items form a set.
		if(scanItems.isSet()) {
			bottoms = 0;
		} else {
			if(scanItems.hasBottoms()) {
				bottoms = getId(scanItems.getBottomsBarcode());
			} else {
				bottoms = R.drawable.default_bottoms;
			}
		}
		if(scanItems.hasShoes()) {
			shoes = getId(scanItems.getShoesBarcode());
		} else {
			shoes = R.drawable.default_shoes;
		}
		if(scanItems.hasAccessory()) {
			accessory = getId(scanItems.getAccessoryBarcode());
		} else {
			accessory = 0;
		}
		
		int characterDrawableId;
		// Only Ichigo and Aoi switch to a second body when an accessory was scanned; any constant
		// not listed falls to the yurika body.
		switch(character) {
		case Ichigo:
			if(scanItems.hasAccessory()) {
				characterDrawableId = R.drawable.ichigo_body_2;
			} else {
				characterDrawableId = R.drawable.ichigo_body;
			}
			break;
		case Ran:
			characterDrawableId = R.drawable.ran_body;
			break;
		case Aoi:
			if(scanItems.hasAccessory()) {
				characterDrawableId = R.drawable.aoi_body_2;
			} else {
				characterDrawableId = R.drawable.aoi_body;
			}
			break;
		case Otome:
			characterDrawableId = R.drawable.otome_body;
			break;
		case Sakura:
			characterDrawableId = R.drawable.sakura_body;
			break;
		case Miduki:
			characterDrawableId = R.drawable.miduki_body;
			break;
		case Kaede:
			characterDrawableId = R.drawable.kaede_body;
			break;
		default:
			characterDrawableId = R.drawable.yurika_body;
			break;
		}
		
		ImageView characterImageView = (ImageView) findViewById(R.id.characterImageView);
		// Layers are passed as body, accessory, shoes, bottoms, tops.
		characterImageView.setImageBitmap(Utils.mergeBitmap(this,
				characterDrawableId, accessory, shoes, bottoms, tops));

		// キラキラアニメーションの貼り付け
		ImageView kirakiraImageView1 = (ImageView) findViewById(R.id.kirakiraImageView1);
		ImageView kirakiraImageView2 = (ImageView) findViewById(R.id.kirakiraImageView2);
		ImageView kirakiraImageView3 = (ImageView) findViewById(R.id.kirakiraImageView3);
		ImageView kirakiraImageView4 = (ImageView) findViewById(R.id.kirakiraImageView4);
		ImageView kirakiraImageView5 = (ImageView) findViewById(R.id.kirakiraImageView5);
		ImageView kirakiraImageView6 = (ImageView) findViewById(R.id.kirakiraImageView6);
		ImageView kirakiraImageView7 = (ImageView) findViewById(R.id.kirakiraImageView7);
		ImageView kirakiraImageView8 = (ImageView) findViewById(R.id.kirakiraImageView8);

		kirakiraImageView1.setImageResource(R.drawable.finish_kira_1);
		kirakiraImageView2.setImageResource(R.drawable.finish_kira_2);
		kirakiraImageView3.setImageResource(R.drawable.finish_kira_3);
		kirakiraImageView4.setImageResource(R.drawable.finish_kira_4);
		kirakiraImageView5.setImageResource(R.drawable.finish_kira_5);
		kirakiraImageView6.setImageResource(R.drawable.finish_kira_6);
		kirakiraImageView7.setImageResource(R.drawable.finish_kira_7);
		kirakiraImageView8.setImageResource(R.drawable.finish_kira_8);

		// Each view gets its own Animation instance because the start offset is stored on the
		// animation; one shared instance would leave all eight with the last offset set.
		Animation animKira1 = AnimationUtils.loadAnimation(this,
				R.anim.anim_result_kirakira);
		Animation animKira2 = AnimationUtils.loadAnimation(this,
				R.anim.anim_result_kirakira);
		Animation animKira3 = AnimationUtils.loadAnimation(this,
				R.anim.anim_result_kirakira);
		Animation animKira4 = AnimationUtils.loadAnimation(this,
				R.anim.anim_result_kirakira);
		Animation animKira5 = AnimationUtils.loadAnimation(this,
				R.anim.anim_result_kirakira);
		Animation animKira6 = AnimationUtils.loadAnimation(this,
				R.anim.anim_result_kirakira);
		Animation animKira7 = AnimationUtils.loadAnimation(this,
				R.anim.anim_result_kirakira);
		Animation animKira8 = AnimationUtils.loadAnimation(this,
				R.anim.anim_result_kirakira);

		// Offsets are in milliseconds, 100 apart, so sparkle 8 starts 700 ms after sparkle 1.
		animKira1.setStartOffset(0);
		animKira2.setStartOffset(100);
		animKira3.setStartOffset(200);
		animKira4.setStartOffset(300);
		animKira5.setStartOffset(400);
		animKira6.setStartOffset(500);
		animKira7.setStartOffset(600);
		animKira8.setStartOffset(700);

		kirakiraImageView1.startAnimation(animKira1);
		kirakiraImageView2.startAnimation(animKira2);
		kirakiraImageView3.startAnimation(animKira3);
		kirakiraImageView4.startAnimation(animKira4);
		kirakiraImageView5.startAnimation(animKira5);
		kirakiraImageView6.startAnimation(animKira6);
		kirakiraImageView7.startAnimation(animKira7);
		kirakiraImageView8.startAnimation(animKira8);
		
		// 結果画面のフェードイン
		Animation animResultFadein = AnimationUtils.loadAnimation(this,
				R.anim.anim_result_fadein);
		
		View blackView = findViewById(R.id.blackView);
		// The view is made visible first so the fade-in animation has something to draw.
		blackView.setVisibility(View.VISIBLE);
		blackView.startAnimation(animResultFadein);
	}
	/**
	 * バーコードからドロワブルIdを取得
	 */
	private int getId(String barcode) {
		// Lowercasing with Locale.US keeps the lookup independent of the device language; a
		// barcode "AB12" looks up drawable "ab12".
		Resources res = getResources();
		String pkgName = getPackageName();
		return res
				.getIdentifier(barcode.toLowerCase(Locale.US), "drawable", pkgName);
	}

	/**
	 * NEXTボタンタッチイベントハンドラ
	 */
	public void touchUpNextButton() {

		// Invisible views receive no taps, so this runs once per screen; a second run would find
		// the already inflated stub gone and fail.
		findViewById(R.id.nextButton).setVisibility(View.INVISIBLE);

		ScanItems scanItems = ScanItems.getInstance();
		Combo combo = Combo.getInstance(this);
		// A null status is the Nice result, type 1 Excellent, type 2 Perfect; a non-null status of
		// any other type matches no branch, so no sound plays and no layout is inflated.
		final ComboStatus combStatus = combo.checkCombo(
				character,
				scanItems.getTopsBarcode(), 
				scanItems.getBottomsBarcode(), 
				scanItems.getShoesBarcode(),
				scanItems.getAccessoryBarcode(), 
				appStatus.getComboVersion());
		
		log("combStatus=" + combStatus);

		// ランダムでテキストの種類を指定
		int randText = (int) (Math.random() * 3);

		if (combStatus != null) {
			if (combStatus.getType() == 1) {
				// エクセレント
				playSound(R.raw.se_kansei_lv2);

				// エクセレントの画面表示領域をスタブから表示させる
				ViewStub stubResultExcellentView = (ViewStub) findViewById(R.id.stubResultExcellentView);
				// inflate replaces the stub with its layout, so textImageView and specialButton
				// only exist after this call.
				stubResultExcellentView.inflate();

				// エクセレントの画像をセット

				ImageView textImageView = (ImageView) findViewById(R.id.textImageView);

				switch (randText) {
				case 0:
					textImageView
							.setImageResource(R.drawable.finish_excellent_text1);
					break;
				case 1:
					textImageView
							.setImageResource(R.drawable.finish_excellent_text2);
					break;
				default:
					textImageView
							.setImageResource(R.drawable.finish_excellent_text3);
					break;
				}

				ImageButton specialButton = (ImageButton) findViewById(R.id.specialButton);
				specialButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentSpecial = new Intent(
								ResultActivity.this, SpecialActivity.class);
						// The special screen receives the same character id this screen was
						// started with.
						intentSpecial.putExtra("Character", character.getId());
						startActivity(intentSpecial);
					}
				});

			} else if (combStatus.getType() == 2) {
				// パーフェクト
				playSound(R.raw.se_rank_max);

				// パーフェクトの画面表示領域をスタブから表示させる
				ViewStub stubResultPerfectView = (ViewStub) findViewById(R.id.stubResultPerfectView);
				stubResultPerfectView.inflate();

				// パーフェクトの画像をセット
				ImageView textImageView = (ImageView) findViewById(R.id.textImageView);

				switch (randText) {
				case 0:
					textImageView
							.setImageResource(R.drawable.finish_perfect_text1);
					break;
				case 1:
					textImageView
							.setImageResource(R.drawable.finish_perfect_text2);
					break;
				default:
					textImageView
							.setImageResource(R.drawable.finish_perfect_text3);
					break;
				}

				ImageButton movieButton = (ImageButton) findViewById(R.id.movieButton);
				movieButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Network state is checked at tap time, not when the result is shown;
						// combStatus is final so this listener can read its movie key later.
						if (appStatus.isNetworkConnected(ResultActivity.this)) {
							// 再生するキーの引数をつけて再生Activityに遷移
							Intent movieIntent = new Intent(
									ResultActivity.this, MovieActivity.class);
							movieIntent.putExtra("MovieKey",
									combStatus.getMovieKey());
							startActivity(movieIntent);
						} else {
							// The null listener makes OK only dismiss the dialog.
							new AlertDialog.Builder(ResultActivity.this).setMessage(R.string.network_error)
									.setPositiveButton("OK", null).show();
						}
					}
				});
			}
		} else {
			// ナイス
			playSound(R.raw.se_appeal_g1_cute);

			// ナイスの画面表示領域をスタブから表示させる
			ViewStub stubResultNiceView = (ViewStub) findViewById(R.id.stubResultNiceView);
			stubResultNiceView.inflate();

			// ナイスの画像をセット
			ImageView textImageView = (ImageView) findViewById(R.id.textImageView);

			switch (randText) {
			case 0:
				textImageView.setImageResource(R.drawable.finish_nice_text1);
				break;
			case 1:
				textImageView.setImageResource(R.drawable.finish_nice_text2);
				break;
			default:
				textImageView.setImageResource(R.drawable.finish_nice_text3);
				break;
			}
		}

		// Looked up after the stub inflation, so a home button inside an inflated result layout is
		// found here; this activity is not finished when home starts.
		ImageButton homeButton = (ImageButton) findViewById(R.id.homeButton);
		homeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentHome = new Intent(ResultActivity.this,
						HomeActivity.class);
				startActivity(intentHome);
			}
		});

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Outside debug mode only the superclass menu is built.
		if (isDebugMode) {
			SubMenu subMenu = menu.addSubMenu("Select combo costume");
			
			Combo combo = Combo.getInstance(this);
			HashMap<String, ComboStatus> comboMap = combo.getMap();
			int count = 1;
			
			// HashMap iteration order is unspecified, so item ids 1..n follow that order rather
			// than any combo order.
			for(String comboKey : comboMap.keySet()) {
				
				String[] codes = comboKey.split("/", -1);
				ComboStatus comboStatus = comboMap.get(comboKey);
				HashMap<String, String> itemMap = new HashMap<String, String>();
				
				itemMap.put("Tops", codes[1].equals("") ? "SKIP" : codes[1]);
				itemMap.put("Bottoms", codes[2].equals("") ? "SKIP" : codes[2]);
				itemMap.put("Shoes", codes[3].equals("") ? "SKIP" : codes[3]);
				itemMap.put("Accessory", !codes[4].equals("") && !codes[4].equals("*") ? codes[4] : "SKIP");

				debugCombStatusList.put(count, itemMap);
				String chara;
				// "*" stands for every character; any other first field must parse as an int id,
				// or parseInt throws NumberFormatException.
				if(codes[0].equals("*")) {
					chara = "ALL";
				} else {
					Character character = Character.getCharacter(Integer.parseInt(codes[0]));
					chara = character.toString();
				}
				
				String menuStr = "V" + comboStatus.getVersion() + (comboStatus.getType() == 1 ? "(N)" : "(SP)") + chara + "-" +
								 codes[1] + "-" + codes[2] + "-" + codes[3] + "-" + codes[4];
	
				// The item id is count, the key just stored in debugCombStatusList.
				subMenu.add(Menu.NONE, count, Menu.NONE, menuStr);
				count++;
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * デバッグ用に選択したサブメニューのコンボをスキャン結果として再表示するメソッド
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Tapping the submenu header opens the list, so only leaf entries replay a combo.
		if (item.hasSubMenu() == false) {
			HashMap<String, String> itemMap = debugCombStatusList.get(item
					.getItemId());

			// スキャンクラスに保存する
			ScanItems scanItems = ScanItems.getInstance();
			// Empty slots are written as the string "SKIP", not cleared, and overwrite what was
			// actually scanned.
			scanItems.setTopsBarcode(itemMap.get("Tops"));
			scanItems.setBottomsBarcode(itemMap.get("Bottoms"));
			scanItems.setShoesBarcode(itemMap.get("Shoes"));
			scanItems.setAccessoryBarcode(itemMap.get("Accessory"));

			// Resultを再度表示させる
			Intent intent = new Intent(ResultActivity.this,
					ResultActivity.class);
			intent.putExtra("Character", character.getId());
			startActivity(intent);
			Utils.cleanupView(this);

		}

		// Returns true for every item, so each selection counts as handled here.
		return true;
	}
}
