/*
 * Reads a Code 128 card barcode through the camera for one clothing category and records it as
 * that category's selection before moving the user on. onCreate opens the camera, sets up the ZBar
 * scanner and attaches a CameraPreview wired to previewCallback and autoFocusCallback; each frame
 * passed to previewCallback is scanned, and any decoded text goes to handleBarcode. A successful
 * autofocus reposts scanRunnable after 500 ms, which asks for focus again, so scanning repeats
 * until previewActive is cleared. handleBarcode either shows an error dialog that returns to
 * ItemSelectActivity, or stores the item in ItemSelection and, after a sound, opens
 * SelectStageActivity or ResultActivity. onPause releases the camera and onResume reopens it.
 */
package com.bravavik.aikatsufc.scanBarcode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.VersionHelper;
import com.bravavik.aikatsufc.VersionPreferences;
import com.bravavik.aikatsufc.archive.ArchiveData;
import com.bravavik.aikatsufc.common.AnimationHelper;
import com.bravavik.aikatsufc.common.CharacterId;
import com.bravavik.aikatsufc.common.ClothingItem;
import com.bravavik.aikatsufc.common.ItemCategory;
import com.bravavik.aikatsufc.common.ItemManager;
import com.bravavik.aikatsufc.common.ItemSelection;
import com.bravavik.aikatsufc.camera.CameraPreview;
import com.bravavik.aikatsufc.itemSelect.ItemSelectActivity;
import com.bravavik.aikatsufc.result.ResultActivity;
import com.bravavik.aikatsufc.selectStage.SelectStageActivity;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

public class ScanBarcodeActivity extends BaseActivity {
	private CameraPreview cameraPreview;
	ImageScanner scanner;
	Handler handler;
	Camera camera;
	/**
	 * Gates previewCallback, autoFocusCallback and scanRunnable. releaseCamera clears it so that
	 * no frame is scanned and no refocus is queued once the camera is gone, and onResume sets it
	 * again.
	 */
	boolean previewActive = true;
	/**
	 * Category being scanned, read from the ScanItem extra; it picks the prompt icon, the mismatch
	 * message and which ItemSelection slot is written.
	 */
	ItemCategory scanItem;
	private ItemManager cardRegistry;
	/**
	 * Character from the Character extra, passed along in every intent this screen starts.
	 */
	CharacterId character;
	
	protected ImageButton backButton;
	protected ImageButton skipButton;
	
	static { 
		// Loads the native iconv library once, when the class is initialised, so it is in place
		// before onCreate builds the ImageScanner.
		System.loadLibrary("iconv"); 
	}

	/**
	 * Refocus step of the scan loop: it runs 500 ms after a successful focus and asks for focus
	 * again, but only while the preview is live and the camera is still open.
	 */
	Runnable scanRunnable = new Runnable() {
		@Override
		public void run() {
			if (previewActive && camera != null)
				camera.autoFocus(autoFocusCallback);
		}
	};

	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (!previewActive)
				return;

			Camera.Size size = camera.getParameters().getPreviewSize();
			// The raw frame is handed to ZBar as a Y800 (8-bit grey) image sized to the current
			// preview.
			Image image = new Image(size.width, size.height, "Y800");
			image.setData(data);
			// scanImage returns the number of symbols found, so 0 means nothing was decoded in
			// this frame. Symbols are tried in order and scanning stops at the first one
			// handleBarcode accepts; a false return (a card that is too new) lets the next symbol
			// and later frames be tried.
			if (scanner.scanImage(image) != 0) {
				for (Symbol symbol : scanner.getResults()) {
					if (handleBarcode(symbol.getData())) {
						// stop the preview so the same card is not read twice
						releaseCamera();
						return;
					}
				}
			}
		}
	};

	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// A failed focus posts no refocus from here.
			if (previewActive && success)
				handler.postDelayed(scanRunnable, 500);
		}
	};

	/**
	 * Decides what a decoded string means and returns whether scanning should stop. It returns
	 * true after an error dialog or an accepted card, and false only for a card whose version is
	 * above VersionPreferences.getSupportedVersion, so the caller keeps scanning. The string equal
	 * to ItemCategory.None's name marks the category as empty and finishes with the attention
	 * sound. A known card of the right category is stored and finishes with the card-finish sound.
	 * For example, a Shoes card scanned while scanItem is Tops shows card_not_suitable_tops.
	 */
	final boolean handleBarcode(String barcode) {
		// 0 means no error; any string resource set below switches to the error-dialog path.
		int message = 0;
		// Sound for the None path; it is replaced by the finish sound once a card is accepted.
		int raw = R.raw.se_attention;

		if (barcode.equals(ItemCategory.None.toString())) {
			ItemSelection.setItem(scanItem, ItemCategory.None.toString());
		} else {
			ClothingItem item = this.cardRegistry.getItem(barcode);
			if (item == null) {
				playSound(R.raw.se_attention);
				message = R.string.barcode_not_support;
			}
			else
			{	 // cards newer than the supported version are ignored
				if (item.getVersion() > VersionPreferences.getSupportedVersion(this)) {
					log("Ingore ver.1.1 (V2)");
					return false;
				}		
				else if( item.getCategory() != scanItem)
				{
					switch( scanItem )
					{
					case Tops: message = R.string.card_not_suitable_tops; break;
					case Bottoms: message = R.string.card_not_suitable_bottoms; break;
					case Shoes: message = R.string.card_not_suitable_shoes; break;
					// Accessory and any other category share the accessory message.
					default: message = R.string.card_not_suitable_accessory;
					}					
				}
			}

			// The dialog returns to item selection without storing anything. Returning true also
			// makes the caller stop scanning while the dialog is open.
			if (message != 0) {
				new AlertDialog.Builder(this).
				setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						finish();
						Intent intent = new Intent(ScanBarcodeActivity.this,
								ItemSelectActivity.class);
						intent.putExtra("Character", character.getValue());
						startActivity(intent);
					}
				}).show();
				return true;
			}
			
			// Cards are recorded in ArchiveData only when the stage-select screen is part of the
			// flow.
			if( !VersionHelper.skipsStageSelect() )
			{
				ArchiveData.getInstance(this).addBarcode(barcode);
				if( debugMode )
					log(ArchiveData.getInstance(this).toString());
			}

			raw = R.raw.se_iccard_finish;
			// A one-piece card fills both the Tops and Bottoms slots with the same barcode.
			if (item.isOnePiece()) {
				ItemSelection.setItem(ItemCategory.Tops, barcode);
				ItemSelection.setItem(ItemCategory.Bottoms, barcode);
			} else
				ItemSelection.setItem(scanItem, barcode);
		}

		this.prepareFinish();
		// Navigation waits until the sound has played. Without stage select, stages are disabled
		// in ItemSelection and the result screen opens directly.
		this.playSoundThen(raw, new Runnable() {
			@Override
			public void run() {

				ScanBarcodeActivity.this.finish();
				if( !VersionHelper.skipsStageSelect() )
				{
					Intent intent = new Intent(ScanBarcodeActivity.this,
									SelectStageActivity.class);
					intent.putExtra( "Character", character.getValue() );
					startActivity(intent);
				}
				else
				{
					ItemSelection.setStageEnabled( false );

					Intent intent = new Intent(ScanBarcodeActivity.this,
									ResultActivity.class);
					intent.putExtra( "Character", character.getValue() );
					startActivity(intent);
				}
				
				AnimationHelper.applyTransition(ScanBarcodeActivity.this);
			}
		}); 


		return true;
	}

	/**
	 * Returns null instead of throwing when Camera.open fails, for example when another app holds
	 * the camera; later code guards with camera != null checks.
	 */
	public static Camera openCamera() {
		Camera toOpenCamera = null;

		try {
			toOpenCamera = Camera.open();
		} catch (Exception ex) {
		}

		return toOpenCamera;
	}

	/**
	 * Tears the camera down in an order that keeps callbacks off a released camera. previewActive
	 * is cleared first so that queued refocus and late frames do nothing, then the frame callback
	 * and the preview's surface callback are detached, and only then is the camera released.
	 * Setting camera to null is what makes onResume open a fresh one; a second call does nothing.
	 */
	private void releaseCamera() {
		if (camera != null) {
			previewActive = false;
			camera.setPreviewCallback(null);
			cameraPreview.getHolder().removeCallback(cameraPreview);
			camera.release();
			camera = null;
		}
	}

	private void populateItemMenu() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		for (String key : this.cardRegistry.getItems().keySet()) {
			adapter.add(this.cardRegistry.getItem(key).toString());
		}
	}
	
	/**
	 * Called from onCreate after scanItem is read, because the category icon depends on it. It
	 * also wires Back and Skip and starts the target animation, with this activity as the
	 * animation's listener.
	 */
	@Override
	public void initViews()
	{
		super.initViews();
		cardRegistry = ItemManager.getInstance(this);
		backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		skipButton = (ImageButton) findViewById(R.id.skipButton);
		skipButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skip stores ItemCategory.None's name for this category, unlike Back, which
				// stores null.
				ItemSelection.setItem(scanItem,  ItemCategory.None.toString() );
				Intent intent = new Intent(ScanBarcodeActivity.this,
								ItemSelectActivity.class);
				intent.putExtra( "Character", character.getValue() );
				startActivity(intent);
				finish();
			}
		});
		
		ImageView itemCategoryImageView = (ImageView) findViewById(R.id.itemCategoryImageView);
		switch(scanItem)
		{
			case Tops: itemCategoryImageView.setImageResource(R.drawable.scan_tops_icon); break;
			case Bottoms: itemCategoryImageView.setImageResource(R.drawable.scan_bottoms_icon); break;
			case Shoes: itemCategoryImageView.setImageResource(R.drawable.scan_shoes_icon); break;
			case Accessory: itemCategoryImageView.setImageResource(R.drawable.scan_accessory_icon); break;
			// ItemCategory values other than these four leave the layout's default image.
			default: break;
		}
		ImageView scanTargetImageView = (ImageView) findViewById(R.id.scanTargetImageView);
		Animation scanAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scan_target);
		scanAnimation.setAnimationListener( this );
		scanTargetImageView.startAnimation(scanAnimation);
						
	}
	
	@Override
	public void onBackPressed() {
		// Clears this category's selection to null before returning to item selection.
		ItemSelection.setItem(scanItem,  null );
		Intent intent = new Intent(ScanBarcodeActivity.this,
				ItemSelectActivity.class);
		intent.putExtra("Character", character.getValue());
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_barcode);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
		handler = new Handler();

		// May be null if the camera could not be opened; CameraPreview is still created with it.
		camera = openCamera();

		// disable every symbology, then enable Code 128 only
		scanner = new ImageScanner();
		scanner.setConfig(0, 0, 0);
		scanner.setConfig(Symbol.CODE128, 0, 1);

		cameraPreview = new CameraPreview(this, camera, previewCallback,
				autoFocusCallback);
		FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
		preview.addView(cameraPreview);

		Bundle extras = this.getIntent().getExtras();
		// A missing extras bundle throws here, and a missing int reads as 0 before fromValue maps
		// it.
		character = CharacterId.fromValue(extras.getInt("Character"));
		scanItem = ItemCategory.fromValue( extras.getInt("ScanItem") );
		initViews();

		if (debugMode) {
			populateItemMenu();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (debugMode) {
			SubMenu fileMenu = menu.addSubMenu("Select Item");
			// Debug menu item ids start at 1, in the order of the registry's key set; 99999 is
			// kept apart for ALL SKIP and is checked in onOptionsItemSelected.
			int i = 1;
			for (String key : this.cardRegistry.getItems().keySet()) {
				fileMenu.add(0, i, 0, this.cardRegistry.getItem(key).toString());
				i++;
			}

			menu.add(0, 99999, 0, "ALL SKIP");
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// ALL SKIP marks all four categories as None and jumps past scanning.
		if (item.getItemId() == 99999) {
			ItemSelection.setItem(ItemCategory.Tops,  ItemCategory.None.toString());
			ItemSelection.setItem(ItemCategory.Bottoms, ItemCategory.None.toString());
			ItemSelection.setItem(ItemCategory.Shoes, ItemCategory.None.toString());
			ItemSelection.setItem(ItemCategory.Accessory, ItemCategory.None.toString());
			
			// 不同版本到不同的stage頁面
			if( VersionHelper.skipsStageSelect() )
			{
				ItemSelection.setStageEnabled( false );
				
				Intent intent = new Intent( ScanBarcodeActivity.this,
								ResultActivity.class);
				intent.putExtra( "Character", character.getValue() );
				startActivity(intent);
			}
			else
			{
				ItemSelection.setStageEnabled( true );
				Intent intent = new Intent( ScanBarcodeActivity.this,
								SelectStageActivity.class);
				intent.putExtra( "Character", character.getValue() );
				startActivity(intent);
			}

			AnimationHelper.applyTransition(ScanBarcodeActivity.this);
		} else if (!item.hasSubMenu()) {
			// Debug items are fed in as if they had been scanned. The barcode is the text between
			// the first and second hyphen of the item's title, so a title "a-b-c" gives "b", and a
			// title without a hyphen throws. The "Select Item" header is skipped because it has a
			// submenu.
			String barcode = item.getTitle().toString().split("-")[1];
			this.handleBarcode(barcode);
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing the camera here lets other apps use it while this screen is hidden.
		releaseCamera();
	}

	@Override
	protected void onResume() {
		log("onResume()");
		super.onResume();
		backButton.setClickable(true);
		skipButton.setClickable(true);
		// Opens the camera again after onPause released it, with a new preview to show it.
		if (camera == null) {
			camera = openCamera();
			// releaseCamera cleared previewActive, so it must be set again or every callback would
			// ignore the new camera.
			previewActive = true;
			FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
			// The old preview is bound to the released camera, so it is swapped for a new one.
			preview.removeView(cameraPreview);
			cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
			preview.addView(cameraPreview);
		}
	}
}
