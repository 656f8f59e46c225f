/*
 * Lets the user scan one card for a single item category (tops, bottoms, shoes or accessory) by
 * decoding Code 128 barcodes from camera preview frames with ZBar. Each frame goes through
 * previewCb into the scanner, and a decoded string goes to scanBarcode. scanBarcode looks the card
 * up in Items and checks its version and category. It then records the card in the ScanItems
 * singleton and, after a sound, opens item selection or, for the accessory step, the result
 * screen. The camera is opened in onCreate or onResume and released in onPause, and the shared
 * previewing flag ends the auto-focus loop once the camera is released or a card is accepted. In
 * debug mode the options menu lets a known item be picked instead of scanned.
 */
package com.bravavik.aikatsufc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravavik.aikatsufc.listener.OnPlaySoundListener;
import com.bravavik.aikatsufc.util.CameraPreview;
import com.bravavik.aikatsufc.util.Character;
import com.bravavik.aikatsufc.util.Item;
import com.bravavik.aikatsufc.util.ItemCategory;
import com.bravavik.aikatsufc.util.Items;
import com.bravavik.aikatsufc.util.ScanItems;
import com.bravavik.aikatsufc.util.Utils;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Scan Card(Barcode) Activity.
 *
 */
public class ScanBarcodeActivity extends CommonActivity {

    /**
     * The category this screen scans for; it is read from the launching Intent and used as the
     * ScanItems slot key.
     */
    private ItemCategory itemCategory;
    private Character character;

    private Camera mCamera;
    private CameraPreview mPreview;

    private ImageScanner scanner;
    private Handler autoFocusHandler;

    protected ImageButton backButton;
    protected ImageButton skipButton;

    /**
     * Shared by doAutoFocus, previewCb and releaseCamera: auto focus is only requested while this
     * is true. It is cleared when the camera is released or a card is accepted, and set again when
     * onResume reopens the camera.
     */
    private boolean previewing = true;

    private Items items;

    // 图像识别依赖的native的库文件
    static {
        System.loadLibrary("iconv");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init camera
        setContentView(R.layout.scan_barcode);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        autoFocusHandler = new Handler();
        mCamera = getCameraInstance();

        /* Instance barcode scanner: disable all symbologies, then enable Code 128 only */
        scanner = new ImageScanner();
        scanner.setConfig(0, 0, 0);
        scanner.setConfig(128, 0, 1);

        // previewCb and autoFocusCB are handed to the preview, so frames and focus results come
        // back into this activity.
        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
        preview.addView(mPreview);

        Bundle extras = this.getIntent().getExtras();
        // The launching Intent must carry the character id under the key "Character" and the
        // category id under "ScanItem". itemCategory must be set before init(), whose switch reads
        // it.
        character = Character.getCharacter(extras.getInt(Character.class.getSimpleName()));
        itemCategory = ItemCategory.getItemCategory(extras.getInt("ScanItem"));
        init();

        if (isDebugMode) {
            initDebugListView();
        }
    }

    @Override
    protected void onResume() {
        log("onResume()");
        super.onResume();

        // Re-enabled here because scanBarcode disables both buttons while its sound plays.
        backButton.setClickable(true);
        skipButton.setClickable(true);

        // Opens the camera again after onPause released it, with a new preview to show it.
        if (mCamera == null) {
            mCamera = getCameraInstance();
            // Set again because releaseCamera cleared it; without this, doAutoFocus would skip
            // every focus request.
            previewing = true;
            FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
            // The old preview belongs to the released camera, so it is swapped for one built on
            // the new instance.
            preview.removeView(mPreview);
            mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
            preview.addView(mPreview);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the camera whenever the screen leaves the foreground; the nulled field makes
        // onResume reopen it.
        releaseCamera();
    }

    @Override
    public void init() {
        super.init();

        items = Items.getInstance(this);

        // init back button.
        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // init skip button.
        skipButton = (ImageButton) findViewById(R.id.skipButton);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as a scanned card: it stores the "SKIP" marker for this
                // category and leaves after the attention sound.
                scanBarcode("SKIP");
                // Stops reading cards, as a scanned card does, so none replaces the marker.
                releaseCamera();
            }
        });

        // categoryIcon
        ImageView itemCategoryImageView = (ImageView) findViewById(R.id.itemCategoryImageView);
        // A category outside these four leaves the icon as laid out.
        switch (itemCategory) {
            case Tops:
                itemCategoryImageView.setImageResource(R.drawable.scan_tops_icon);
                break;
            case Bottoms:
                itemCategoryImageView.setImageResource(R.drawable.scan_bottoms_icon);
                break;
            case Shoes:
                itemCategoryImageView.setImageResource(R.drawable.scan_shoes_icon);
                break;
            case Accessory:
                itemCategoryImageView.setImageResource(R.drawable.scan_accessory_icon);
                break;
            default:
                break;
        }

        // scan target animation
        ImageView scanTargetImageView = (ImageView) findViewById(R.id.scanTargetImageView);
        Animation animItemButton = AnimationUtils.loadAnimation(this, R.anim.anim_scan_target);
        animItemButton.setAnimationListener(this);
        scanTargetImageView.startAnimation(animItemButton);
    }

    @Override
    public void onBackPressed() {
        // Clears this category's slot before returning to item selection with the same character.
        // super.onBackPressed() is not called, so this navigation replaces the system back
        // behaviour.
        ScanItems.getInstance().set(itemCategory, null);

        Intent intent = new Intent(this, ItemSelectActivity.class);
        intent.putExtra(Character.class.getSimpleName(), character.getId());
        startActivity(intent);
    }

    /*
     * C R A T E   A   C A M E R A   I N S T A N C E
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            // With no argument this opens the first back-facing camera, and any failure leaves c
            // null.
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    /*
     * R E L E A S E   C A M E R A
     */
    private void releaseCamera() {
        if (mCamera != null) {
            // The frame callback and the preview's surface callback are detached before release,
            // so no frame or surface event reaches a released camera. Clearing previewing makes
            // any pending doAutoFocus do nothing.
            previewing = false;
            mCamera.setPreviewCallback(null);
            mPreview.getHolder().removeCallback(mPreview);
            mCamera.release(); // release the camera for other applications
            mCamera = null;
        }
    }

    /*
     * D O   A U T O   F O C U S
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // Checked because a focus completion can post this runnable after the camera was
            // released or scanning stopped.
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    /*
     * D E F I N E   H E L P E R   L I S T E N E R S
     *
     * The previewCb (PreviewCallback) object hands the preview data from the Camera on to
     * the decoder and handles a recognized barcode. The autoFocusCB schedules
     * a camera auto focus about every second.
     *
     */

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // Y800 is 8-bit grey scale, so ZBar reads only the first width*height luminance bytes
            // of the preview buffer.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // A zero result means ZBar found nothing in this frame, so the frame is dropped.
            int result = scanner.scanImage(barcode);

            if (result != 0) {

                String barcodeStr = null;
                SymbolSet syms = scanner.getResults();
                // If several barcodes are in one frame, only the data of the last one iterated is
                // kept.
                for (Symbol sym : syms) {
                    barcodeStr = sym.getData();
                }

                log("barcode=" + barcodeStr);

                // Frames stop only when scanBarcode handled the code. A newer-version card returns
                // false, so decoding goes on.
                if (scanBarcode(barcodeStr)) {
                    previewing = false;
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                }
            }
        }
    };

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Every finished focus, whether it succeeded or not, schedules the next one a second
            // later through doAutoFocus. This forms a loop that runs while previewing is true.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    /**
     * Handles one code, which is "SKIP", a decoded barcode or a debug pick, and barcodeStr must
     * not be null. It returns true once the code is dealt with, either by an error dialog or by
     * storing it. It returns false only for a card newer than appStatus.getItemVersion(), which is
     * ignored. A stored card locks both buttons and plays a sound before the next screen opens.
     */
    private boolean scanBarcode(String barcodeStr) {
        // Zero means nothing chosen yet; a non-zero errmsgId later selects the dialog path.
        int soundId = 0;
        int errmsgId = 0;

        if (barcodeStr.equals("SKIP")) {
            ScanItems.getInstance().set(itemCategory, "SKIP");
            soundId = R.raw.se_attention;
        } else {
            // 根据二维码查询Item，如果不存在就不能使用
            Item item = items.getItem(barcodeStr);
            // An unknown barcode plays the attention sound at once and then falls through to the
            // error dialog.
            if (item == null) {
                // 如果是未知的物品
                playSound(R.raw.se_attention);
                // 该武装卡未能成功阅读
                errmsgId = R.string.barcode_not_support;
            } else {
                if (item.getVersion() > appStatus.getItemVersion()) {
                    // 武装卡 ver. 1.1 (v2) 版。
                    log("Ingore ver.1.1 (V2)");
                    return false;

                } else if (item.getCategory() != itemCategory) {
                    // 哪个部分的哪个武装卡
                    switch (itemCategory) {
                        case Tops:
                            // 请刷上装武装卡。
                            errmsgId = R.string.card_not_suitable_tops;
                            break;
                        case Bottoms:
                            // 请刷下装的武装卡。
                            errmsgId = R.string.card_not_suitable_bottoms;
                            break;
                        case Shoes:
                            // 请刷鞋子的武装卡。
                            errmsgId = R.string.card_not_suitable_shoes;
                            break;
                        // Accessory falls here, so it gets the accessory message.
                        default:
                            // 该武装卡不是指定的类型。
                            errmsgId = R.string.card_not_suitable_accessory;
                            break;
                    }
                }
            }

            // OK in the dialog runs onBackPressed, which clears this slot and returns to item
            // selection. true is returned so the preview stops scanning.
            if (errmsgId != 0) {
                new AlertDialog.Builder(this).setMessage(errmsgId)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        }).show();
                return true;
            }

            soundId = R.raw.se_iccard_finish;

            ScanItems scanItems = ScanItems.getInstance();
            // A set card fills both the tops and bottoms slots with the same barcode.
            if (item.isSet()) {
                scanItems.set(ItemCategory.Tops, barcodeStr);
                scanItems.set(ItemCategory.Bottoms, barcodeStr);
            } else {
                scanItems.set(itemCategory, barcodeStr);
            }
        }

        // 播放到提示音完毕后，跳转
        backButton.setClickable(false);
        skipButton.setClickable(false);
        playSound(soundId, new OnPlaySoundListener() {
            @Override
            public void onComplete(MediaPlayer mp) {
                // Accessory is the last category, so it leads to ResultActivity and cleans up this
                // view. Every other category returns to item selection with the same character.
                if (itemCategory != ItemCategory.Accessory) {
                    Intent intent = new Intent(ScanBarcodeActivity.this, ItemSelectActivity.class);
                    intent.putExtra(Character.class.getSimpleName(), character.getId());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(ScanBarcodeActivity.this, ResultActivity.class);
                    intent.putExtra(Character.class.getSimpleName(), character.getId());
                    startActivity(intent);

                    Utils.cleanupView(ScanBarcodeActivity.this);
                }
            }
        });

        return true;
    }

    /**
     * Builds one list line per known item from Item.toString(), in the key order of
     * items.getMap().
     */
    private void initDebugListView() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);

        for (String barcode : items.getMap().keySet()) {
            Item item = items.getItem(barcode);
            arrayAdapter.add(item.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (isDebugMode) {
            SubMenu subMenu = menu.addSubMenu("Select Item");

            // Menu ids start at 1 and rise by one per item, in the map's key order.
            int itemId = 1;
            for (String barcode : items.getMap().keySet()) {
                Item item = items.getItem(barcode);
                subMenu.add(Menu.NONE, itemId++, Menu.NONE, item.toString());
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Entries without a submenu are item picks. The text between the first and second "-" of
        // the title is passed to scanBarcode as if scanned, and true is returned for every
        // selection.
        if (!item.hasSubMenu()) {
            String info = (String) item.getTitle();
            String[] array = info.split("-");
            scanBarcode(array[1]);
        }

        return true;
    }

}
