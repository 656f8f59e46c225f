/*
 * Builds the outfit result screen from the items held in the static ItemSelection. onCreate reads
 * the character and stage extras into fields and then calls setupResultView. That method composes
 * the character bitmap, sets the stage background and starts the sparkle and fade-in animations.
 * showComboResult looks up a combo for the same items and inflates one of three outcome layouts.
 * In debug mode the options menu lists the stored combos: onCreateOptionsMenu fills comboByMenuId,
 * and onOptionsItemSelected reads it back to put the chosen combo into ItemSelection and restart
 * this activity.
 */
package com.bravavik.aikatsufc.result;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.archive.ArchiveData;
import com.bravavik.aikatsufc.model.AnimationHelper;
import com.bravavik.aikatsufc.model.CharacterId;
import com.bravavik.aikatsufc.model.ComboRepository;
import com.bravavik.aikatsufc.model.ComboResult;
import com.bravavik.aikatsufc.model.ItemCategory;
import com.bravavik.aikatsufc.model.ItemSelection;
import com.bravavik.aikatsufc.model.StageImages;

import java.util.HashMap;
import java.util.Locale;

public class ResultActivity extends BaseActivity
{
	/**
	 * Set in onCreate from the "Character" extra and read by the body image switch, the archive
	 * update, the combo lookup and the debug menu.
	 */
	protected CharacterId character;
	/**
	 * Comes from the "Stage" extra; getInt gives 0 when that extra is absent, which selects the
	 * default finish background.
	 */
	protected int stageId;
	/**
	 * Keys are debug menu item IDs starting at 1; onCreateOptionsMenu fills it and
	 * onOptionsItemSelected reads it.
	 */
	private SparseArray<ComboResult> comboByMenuId = new SparseArray<ComboResult>();
	
	/** Get drawable resource ID by resource name */
	private int getDrawableId(String resourceName)
	{
		// Lowercasing with Locale.US keeps the lookup independent of the device locale, for
		// example the Turkish dotless i. getIdentifier returns 0 when no drawable has that name,
		// and setupResultView checks for that.
		Resources resources = getResources();
		String packageName = getPackageName();
		return resources.getIdentifier(resourceName.toLowerCase(Locale.US), "drawable", packageName);
	}
	
	/**
	 * Reads character and stageId, so onCreate must set both before calling this.
	 */
	@Override
	protected void setupResultView()
	{
		super.setupResultView();
		
		// Log scanned items
		log("ScanItems=" + ItemSelection.getScanItemsText());
		
		// Update archive data when not in release mode and items were scanned
		if (!VersionHelper.isRelease() && ItemSelection.hasScanItems())
		{
			ArchiveData.getInstance(this).add(ItemSelection.getScanItems(), character);
			// Log contents of archive data if debug mode is enabled
			if (isDebugMode) log(ArchiveData.getInstance(this).toString());
		}
		
		ImageButton nextButton = (ImageButton)findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new NextButtonListener(this));
		
		// Get drawable resource ID for clothing item
		Integer topsId;
		// Missing tops or shoes fall back to a default image rather than leaving the layer empty.
		if (ItemSelection.hasTops())
			topsId = getDrawableId(ItemSelection.getTopsName());
		else
			topsId = R.drawable.default_tops;
		Integer bottomsId;
		// An explicit "none" for bottoms gives -1, unlike missing bottoms, which get the default
		// image. -1 stays apart from 0, which the checks below treat as a failed name lookup.
		if (ItemSelection.isBottomsNone())
			bottomsId = -1;
		else if (ItemSelection.hasBottoms())
			bottomsId = getDrawableId(ItemSelection.getBottomsName());
		else
			bottomsId = R.drawable.default_bottoms;
		Integer shoesId;
		if (ItemSelection.hasShoes())
			shoesId = getDrawableId(ItemSelection.getShoesName());
		else
			shoesId = R.drawable.default_shoes;
		Integer accessoryId;
		if (ItemSelection.hasAccessory())
			accessoryId = getDrawableId(ItemSelection.getAccessoryName());
		else
			accessoryId = -1;
		
		// Get character body image
		Integer body = 0;
		// Aoi, Ichigo, Seira and Kii switch to a second body image when an accessory is worn; the
		// other listed characters ignore the accessory. Any other value leaves body at 0.
		switch (character)
		{
			case Aoi:
				if (ItemSelection.hasAccessory())
					body = R.drawable.aoi_body_2;
				else
					body = R.drawable.aoi_body;
				break;
			case Ichigo:
				if (ItemSelection.hasAccessory())
					body = R.drawable.ichigo_body_2;
				else
					body = R.drawable.ichigo_body;
				break;
			case Ran:
				body = R.drawable.ran_body;
				break;
			case Otome:
				body = R.drawable.otome_body;
				break;
			case Sakura:
				body = R.drawable.sakura_body;
				break;
			case Yurika:
				body = R.drawable.yurika_body;
				break;
			case Miduki:
				body = R.drawable.miduki_body;
				break;
			case Kaede:
				body = R.drawable.kaede_body;
				break;
			case Seira:
				if (ItemSelection.hasAccessory())
					body = R.drawable.seira_body_2;
				else
					body = R.drawable.seira_body;
				break;
			case Kii:
				if (ItemSelection.hasAccessory())
					body = R.drawable.kii_body_2;
				else
					body = R.drawable.kii_body;
				break;
			case Sora:
				body = R.drawable.sora_body;
				break;
			case Maria:
				body = R.drawable.maria_body;
				break;
			case Miruku:
				body = R.drawable.mikuru_body;
				break;
			case Akari:
				body = R.drawable.akari_body;
				break;
		}
		
		// If resource ID is not found, use the item name instead
		Object topsImage = topsId;
		// Each layer is either an Integer resource ID or, after a failed lookup, the item's String
		// name, hence Object. Example: a tops name with no matching drawable gives topsId 0, so
		// topsImage becomes that name.
		if (topsId == 0)
			topsImage = ItemSelection.getTopsName();
		Object bottomsImage = bottomsId;
		if (bottomsId == 0)
			bottomsImage = ItemSelection.getBottomsName();
		Object shoesImage = shoesId;
		if (shoesId == 0)
			shoesImage = ItemSelection.getShoesName();
		Object accessoryImage = accessoryId;
		if (accessoryId == 0)
			accessoryImage = ItemSelection.getAccessoryName();
		
		// Display character
		ImageView characterImageView = (ImageView)findViewById(R.id.characterImageView);
		// The array order is body, accessory, shoes, bottoms, tops; reordering changes which layer
		// composeBitmap receives in each position.
		characterImageView.setImageBitmap(AnimationHelper.composeBitmap(this, new Object[]{body, accessoryImage, shoesImage, bottomsImage, topsImage}));
		
		// Set up stage background image
		ImageView stageImageView = (ImageView)findViewById(R.id.stageImageView);
		if (stageId > 0)
			stageImageView.setImageBitmap(StageImages.loadStageBitmap(this, stageId));
		else
			stageImageView.setImageResource(R.drawable.finish_background);
		
		// Set up animated kirakira effect
		ImageView image[] = new ImageView[8];
		// Each of the eight sparkle views gets its own drawable and its own Animation instance.
		image[0] = (ImageView)findViewById(R.id.kirakiraImageView1);
		image[1] = (ImageView)findViewById(R.id.kirakiraImageView2);
		image[2] = (ImageView)findViewById(R.id.kirakiraImageView3);
		image[3] = (ImageView)findViewById(R.id.kirakiraImageView4);
		image[4] = (ImageView)findViewById(R.id.kirakiraImageView5);
		image[5] = (ImageView)findViewById(R.id.kirakiraImageView6);
		image[6] = (ImageView)findViewById(R.id.kirakiraImageView7);
		image[7] = (ImageView)findViewById(R.id.kirakiraImageView8);
		image[0].setImageResource(R.drawable.finish_kira_1);
		image[1].setImageResource(R.drawable.finish_kira_2);
		image[2].setImageResource(R.drawable.finish_kira_3);
		image[3].setImageResource(R.drawable.finish_kira_4);
		image[4].setImageResource(R.drawable.finish_kira_5);
		image[5].setImageResource(R.drawable.finish_kira_6);
		image[6].setImageResource(R.drawable.finish_kira_7);
		image[7].setImageResource(R.drawable.finish_kira_8);
		// Separate instances are needed because each carries its own start offset; one shared
		// instance would give every view the same offset.
		Animation anim[] = new Animation[8];
		anim[0] = AnimationUtils.loadAnimation(this, R.anim.anim_result_kirakira);
		anim[1] = AnimationUtils.loadAnimation(this, R.anim.anim_result_kirakira);
		anim[2] = AnimationUtils.loadAnimation(this, R.anim.anim_result_kirakira);
		anim[3] = AnimationUtils.loadAnimation(this, R.anim.anim_result_kirakira);
		anim[4] = AnimationUtils.loadAnimation(this, R.anim.anim_result_kirakira);
		anim[5] = AnimationUtils.loadAnimation(this, R.anim.anim_result_kirakira);
		anim[6] = AnimationUtils.loadAnimation(this, R.anim.anim_result_kirakira);
		anim[7] = AnimationUtils.loadAnimation(this, R.anim.anim_result_kirakira);
		// Offsets step by 100 ms, so the eighth sparkle starts 700 ms after the first.
		anim[0].setStartOffset(0L);
		anim[1].setStartOffset(100L);
		anim[2].setStartOffset(200L);
		anim[3].setStartOffset(300L);
		anim[4].setStartOffset(400L);
		anim[5].setStartOffset(500L);
		anim[6].setStartOffset(600L);
		anim[7].setStartOffset(700L);
		image[0].startAnimation(anim[0]);
		image[1].startAnimation(anim[1]);
		image[2].startAnimation(anim[2]);
		image[3].startAnimation(anim[3]);
		image[4].startAnimation(anim[4]);
		image[5].startAnimation(anim[5]);
		image[6].startAnimation(anim[6]);
		image[7].startAnimation(anim[7]);

	   // Set up fade-in animation
	   Animation fadein = AnimationUtils.loadAnimation(this, R.anim.anim_result_fadein);
	   // The overlay is made visible before its fade-in animation is started.
	   View blackView = (View)findViewById(R.id.blackView);
	   blackView.setVisibility(View.VISIBLE);
	   blackView.startAnimation(fadein);
	}
	
	/**
	 * Hides the next button, then picks the outcome from the combo lookup: perfect, excellent, or
	 * a plain result when none is found.
	 */
	public void showComboResult()
	{
		findViewById(R.id.nextButton).setVisibility(View.INVISIBLE);
		
		// Look up the combo for the selected items
		ComboRepository repository = ComboRepository.getInstance(this);
		// A null result means no combo matches this character, these four items and the current
		// version.
		ComboResult comboStatus = repository.findCombo(character, ItemSelection.getTopsName(),
			ItemSelection.getBottomsName(), ItemSelection.getShoesName(), ItemSelection.getAccessoryName(),
			versionPreferences.getVersion());
		
		log("combStatus=" + comboStatus);
		
		// Get a random number to select the text message
		final int CHOICE_1 = 0;
		final int CHOICE_2 = 1;
		double rand = Math.random();
		
		if (comboStatus != null)
		{
			// Types 1 and 3 count as perfect and every other type as excellent;
			// onCreateOptionsMenu applies the same test.
			if (comboStatus.getComboType() == 1 || comboStatus.getComboType() == 3)
			{
				// Perfect combo
				playSound(R.raw.se_rank_max);
				
				ViewStub stub = (ViewStub)findViewById(R.id.stubResultPerfectView);
				// Inflating replaces the stub in the view hierarchy, so textImageView and the
				// outcome buttons can only be found after this call. A second call would no longer
				// find the stub.
				stub.inflate();
				
				ImageView textImageView = (ImageView)findViewById(R.id.textImageView);
				switch ((int)(rand * 3))
				{
					case CHOICE_1:
						textImageView.setImageResource(R.drawable.finish_perfect_text1);
						break;
					case CHOICE_2:
						textImageView.setImageResource(R.drawable.finish_perfect_text2);
						break;
					default:
						textImageView.setImageResource(R.drawable.finish_perfect_text3);
				}
				ImageButton movieButton = (ImageButton)findViewById(R.id.movieButton);
				// The listener gets the matched combo, so the button acts on that result.
				movieButton.setOnClickListener(new MovieButtonListener(this, comboStatus));
			}
			else
			{
				// Excellent combo
				playSound(R.raw.se_kansei_lv2);
				
				ViewStub stub = (ViewStub)findViewById(R.id.stubResultExcellentView);
				stub.inflate();
				
				ImageView textImageView = (ImageView)findViewById(R.id.textImageView);
				switch ((int)(rand * 3))
				{
					case CHOICE_1:
						textImageView.setImageResource(R.drawable.finish_excellent_text1);
						break;
					case CHOICE_2:
						textImageView.setImageResource(R.drawable.finish_excellent_text2);
						break;
					default:
						textImageView.setImageResource(R.drawable.finish_excellent_text3);
				}
				ImageButton specialButton = (ImageButton)findViewById(R.id.specialButton);
				// The listener receives the matched combo, as in the perfect branch.
				specialButton.setOnClickListener(new SpecialButtonListener(this, comboStatus));
			}
		}
		else
		{
			// No combo
			playSound(R.raw.se_appeal_g1_cute);
			
			ViewStub stub = (ViewStub)findViewById(R.id.stubResultNiceView);
			stub.inflate();
			
			ImageView textImageView = (ImageView)findViewById(R.id.textImageView);
			switch ((int)(rand * 3))
			{
				case CHOICE_1:
					textImageView.setImageResource(R.drawable.finish_nice_text1);
					break;
				case CHOICE_2:
					textImageView.setImageResource(R.drawable.finish_nice_text2);
					break;
				default:
					textImageView.setImageResource(R.drawable.finish_nice_text3);
			}
		}
		// Wired after any of the three outcomes.
		ImageButton homeButton = (ImageButton)findViewById(R.id.homeButton);
		homeButton.setOnClickListener(new HomeButtonListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.result);
		// The restart from onOptionsItemSelected puts only "Character" in the intent, so there
		// stageId reads as 0 and the finish background is shown.
		int characterId = getIntent().getExtras().getInt("Character");
		character = CharacterId.fromId(characterId);
		log("characterId=" + characterId + " character=" + character);
		stageId = getIntent().getExtras().getInt("Stage");
		
		setupResultView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The combo list is added only in debug mode; otherwise the menu is left to the
		// superclass.
		if (isDebugMode)
		{
			int maxVersion = versionPreferences.getVersion();
			SubMenu sub = menu.addSubMenu("Select combo costume");
			HashMap<String, ComboResult> comboMap = ComboRepository.getInstance(this).getCombos();
			log("comboMap=" + comboMap);
			int i = 1;
			for (String comboKey: comboMap.keySet())
			{
				String[] fields = comboKey.split("/", -1);
				ComboResult comboResult = comboMap.get(comboKey);
				// Combos newer than the stored version are left out.
				if (comboResult.getVersion() <= maxVersion)
				{
					HashMap<ItemCategory, String> clothingSet = new HashMap<ItemCategory, String>();
					clothingSet.put(ItemCategory.Tops, fields[1].equals("") ? ItemCategory.None.toString() : fields[1]);
					clothingSet.put(ItemCategory.Bottoms, fields[2].equals("") ? ItemCategory.None.toString() : fields[2]);
					clothingSet.put(ItemCategory.Shoes, fields[3].equals("") ? ItemCategory.None.toString() : fields[3]);
					clothingSet.put(ItemCategory.Accessory, fields[4].equals("") || fields[4].equals("*") ? ItemCategory.None.toString() : fields[4]);
					// i starts at 1 and grows only for combos actually added, so menu item IDs and
					// map keys stay in step.
					comboByMenuId.put(i, comboResult);
					// "*" marks a combo for any character and is shown as ALL; otherwise the
					// numeric ID is turned into its CharacterId.
					String characterName = fields[0].equals("*") ? "ALL" :
						CharacterId.fromId(Integer.parseInt(fields[0])).toString();
					String comboSummary = "V" + comboResult.getVersion() + " " + comboResult.getTitle() + " " +
						comboResult.getSubtitle();
					if (comboResult.getComboType() == 1 || comboResult.getComboType() == 3)
						comboSummary += " Perfect ";
					else
						comboSummary += " Excellent ";
					// Uses group 0 and order 0, with i as the item ID that onOptionsItemSelected
					// looks up.
					sub.add(0, i++, 0, comboSummary + characterName +
						"-" + fields[1] + "-" + fields[2] + "-" + fields[3] + "-" + fields[4]);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only leaf items are combo entries; the submenu parent itself has a submenu and is
		// skipped.
		if (!item.hasSubMenu())
		{
			ComboResult comboResult = comboByMenuId.get(item.getItemId());
			String comboKey = comboResult.getComboKey();
			// Only fields[0] is read here, so dropping trailing empty fields does no harm.
			String[] fields = comboKey.split("/");
			// The choice goes through the static ItemSelection rather than the intent, so the new
			// activity instance sees it.
			ItemSelection.setSelectedCombo(comboKey);
			ItemSelection.setResultPending(true);
			Intent intent = new Intent(this, ResultActivity.class);
			// A "*" combo keeps the current character; otherwise the combo's own character ID is
			// passed.
			intent.putExtra("Character", fields[0].equals("*") ? character.getId() : Integer.parseInt(fields[0]));
			startActivity(intent);
		}
		return true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Animation resources tied to this activity are released whenever it is paused.
		AnimationHelper.releaseAnimations(this);
	}
}
