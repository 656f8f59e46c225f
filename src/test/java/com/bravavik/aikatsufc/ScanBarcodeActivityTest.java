/*
 * Drives the barcode scan screen on Robolectric's shadow camera. The test creates the preview
 * surface itself, then feeds preview frames with a Code 128 barcode drawn into their first,
 * brightness, bytes. Each test checks what one outcome does to the ScanItems singleton, the
 * preview, the sound and the next screen: a card that is stored, unknown, of another category,
 * newer or a set card, skip and back, a busy camera and the debug card menu. The camera is read
 * from the private mCamera field each time the surface is created, because a pause releases it.
 */
package com.bravavik.aikatsufc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.bravavik.aikatsufc.util.CameraPreview;
import com.bravavik.aikatsufc.util.Character;
import com.bravavik.aikatsufc.util.ItemCategory;
import com.bravavik.aikatsufc.util.Items;
import com.bravavik.aikatsufc.util.ScanItems;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

public class ScanBarcodeActivityTest extends ScreenTestCase {

    /**
     * Set by open or by the test itself, and read by showSurface and show.
     */
    private ScanBarcodeActivity scan;
    private Camera camera;

    /** Opens the scan step with the camera's surface in place, as a device does. */
    private void open(Character character, ItemCategory step) throws Exception {
        // start receives two int extras: the character id, then the step's category id.
        scan = start(ScanBarcodeActivity.class, character.getId(), step.getId());
        showSurface();
    }

    /** The system creates the preview's surface and the camera starts showing it. */
    private void showSurface() throws Exception {
        // The CameraPreview is the first child of the cameraPreview frame.
        CameraPreview preview = (CameraPreview) ((FrameLayout) scan.findViewById(R.id.cameraPreview)).getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        // The fake holder does not call back by itself, so each registered callback is called
        // here. This reaches CameraPreview.surfaceCreated, which starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is read once the surface exists, which is when the preview has started on it.
        camera = cameraOf(scan);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    private static Camera cameraOf(ScanBarcodeActivity scan) throws Exception {
        // mCamera is private, so it is read through reflection.
        Field field = ScanBarcodeActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(scan);
    }

    /** Holds a printed card before the camera: a preview frame with its Code 128 barcode. */
    private void show(String barcode) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame holds width*height*3/2 bytes, the size of a 4:2:0 frame. A 640 x 480 preview
        // gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The frame starts all white, so only the bars come out dark.
        Arrays.fill(frame, (byte) 255);
        if (barcode != null) {
            // The barcode is half the frame wide and 60 rows high.
            BitMatrix code = new Code128Writer().encode(barcode, BarcodeFormat.CODE_128, size.width / 2, 60);
            // The barcode is centred a quarter in from the left and 30 rows above the middle. For
            // 640 x 480 that is column 160 and rows 210 to 269.
            int left = size.width / 4;
            int top = size.height / 2 - 30;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Only bytes within the first width*height, the brightness plane, are
                        // written.
                        frame[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
        }
        // The frame goes to the preview callback set on the camera, as a real frame would.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void scannedCardIsStoredAndTheNextStepOpens() throws Exception {
        open(Character.Ichigo, ItemCategory.Tops);
        // The scan runs inside playThrough, like the taps whose next screen is checked after their
        // sound.
        playThrough(scan, () -> show("T101"));
        assertEquals("T101", ScanItems.getInstance().getTopsBarcode());
        assertTrue(played(R.raw.se_iccard_finish));
        // A stored card stops the preview.
        assertFalse(shadowOf(camera).isPreviewing());
        assertOpens(nextStarted(scan), ItemSelectActivity.class, Character.Ichigo);

        // After the last category, accessory, the result screen opens instead of item select.
        open(Character.Ichigo, ItemCategory.Accessory);
        playThrough(scan, () -> show("A102"));
        assertEquals("A102", ScanItems.getInstance().getAccessoryBarcode());
        assertOpens(nextStarted(scan), ResultActivity.class, Character.Ichigo);
    }

    @Test
    public void cameraComesBackAfterThePauseThatReleasedIt() throws Exception {
        ActivityController<ScanBarcodeActivity> controller =
                build(ScanBarcodeActivity.class, Character.Ichigo.getId(), ItemCategory.Tops.getId()).setup();
        scan = controller.get();
        showSurface();
        controller.pause();
        // The pause must release the camera.
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        // After the resume the surface is created again and the camera is read again, because the
        // released one no longer previews.
        showSurface();
        show("T101");
        assertEquals("T101", ScanItems.getInstance().getTopsBarcode());
    }

    @Test
    public void unknownCardIsRefusedAndOkGoesBackWithTheStepCleared() throws Exception {
        // A bottoms barcode is stored first so the test can see OK clear it.
        ScanItems.getInstance().setBottomsBarcode("B101");
        open(Character.Aoi, ItemCategory.Bottoms);
        show("X999");
        assertTrue(played(R.raw.se_attention));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(scan.getString(R.string.barcode_not_support), shadowOf(dialog).getMessage().toString());
        // The preview stays stopped while the dialog is showing.
        assertFalse(shadowOf(camera).isPreviewing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNull(ScanItems.getInstance().getBottomsBarcode());
        assertOpens(nextStarted(scan), ItemSelectActivity.class, Character.Aoi);
    }

    @Test
    public void cardOfAnotherCategoryShowsThatStepsMessage() throws Exception {
        // Each wrong card belongs to a category other than the step at the same index, and each
        // expected message names that step's category.
        String[] wrongCards = {"S101", "A101", "T101", "B101"};
        int[] messages = {R.string.card_not_suitable_tops, R.string.card_not_suitable_bottoms,
                R.string.card_not_suitable_shoes, R.string.card_not_suitable_accessory};
        ItemCategory[] steps = {ItemCategory.Tops, ItemCategory.Bottoms, ItemCategory.Shoes, ItemCategory.Accessory};
        for (int i = 0; i < steps.length; i++) {
            open(Character.Ran, steps[i]);
            show(wrongCards[i]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(scan.getString(messages[i]), shadowOf(dialog).getMessage().toString());
        }
        // No wrong card was stored, so tops is still the next category to scan.
        assertEquals(ItemCategory.Tops, ScanItems.getInstance().nextScanItemCategory());
    }

    @Test
    public void newerCardOrEmptyFrameLeavesThePreviewRunning() throws Exception {
        open(Character.Aoi, ItemCategory.Tops);
        // Neither a newer card at version 1 nor a frame without a barcode stores anything, shows a
        // dialog or plays a sound, and the preview keeps running.
        show("T201");
        show(null);
        assertNull(ScanItems.getInstance().getTopsBarcode());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(played(R.raw.se_iccard_finish) || played(R.raw.se_attention));
        assertTrue(shadowOf(camera).isPreviewing());

        // Raising the versions to 2 while the same screen is running makes the same card accepted.
        versions(2);
        show("T201");
        assertEquals("T201", ScanItems.getInstance().getTopsBarcode());
    }

    @Test
    public void setCardFillsTopsAndBottoms() throws Exception {
        open(Character.Aoi, ItemCategory.Tops);
        // A D card is stored as both tops and bottoms, so shoes comes next.
        show("D101");
        assertEquals("D101", ScanItems.getInstance().getTopsBarcode());
        assertEquals("D101", ScanItems.getInstance().getBottomsBarcode());
        assertEquals(ItemCategory.Shoes, ScanItems.getInstance().nextScanItemCategory());
    }

    @Test
    public void skipStoresSkipAndBackClearsTheStep() throws Exception {
        open(Character.Kaede, ItemCategory.Shoes);
        // Skip stores "SKIP" and plays the attention sound.
        playThrough(scan, () -> click(scan, R.id.skipButton));
        assertEquals("SKIP", ScanItems.getInstance().getShoesBarcode());
        assertTrue(played(R.raw.se_attention));
        assertOpens(nextStarted(scan), ItemSelectActivity.class, Character.Kaede);

        // Back clears the step's stored value, even when it is "SKIP".
        click(scan, R.id.backButton);
        assertNull(ScanItems.getInstance().getShoesBarcode());
        assertOpens(nextStarted(scan), ItemSelectActivity.class, Character.Kaede);
    }

    /** A camera that is in use elsewhere. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Throwing from Camera.open leaves the screen with no camera, as the null check below
            // shows.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void withoutCameraTheStepStillSkipsAndGoesBack() throws Exception {
        // The screen is started without showSurface, because its checks need a camera.
        scan = start(ScanBarcodeActivity.class, Character.Aoi.getId(), ItemCategory.Tops.getId());
        assertNull(cameraOf(scan));
        CameraPreview preview = (CameraPreview) ((FrameLayout) scan.findViewById(R.id.cameraPreview)).getChildAt(0);
        // With a null camera, surfaceCreated returns at once, so this call must not throw.
        preview.surfaceCreated(preview.getHolder());
        playThrough(scan, () -> click(scan, R.id.skipButton));
        assertEquals("SKIP", ScanItems.getInstance().getTopsBarcode());
        click(scan, R.id.backButton);
        assertNull(ScanItems.getInstance().getTopsBarcode());
    }

    @Test
    public void debugMenuListsEveryCardAndScansTheChosenOne() throws Exception {
        debugMode();
        open(Character.Aoi, ItemCategory.Tops);
        Menu cards = optionsMenu(scan).getItem(0).getSubMenu();
        // The menu has one entry for each card in the catalog.
        assertEquals(Items.getInstance(scan).getMap().size(), cards.size());
        for (int i = 0; i < cards.size(); i++) {
            String title = cards.getItem(i).getTitle().toString();
            // The barcode is the second dash-separated field of the title, and each title must
            // equal that card's toString.
            String barcode = title.split("-")[1];
            assertEquals(Items.getInstance(scan).getItem(barcode).toString(), title);
            if (barcode.equals("T102")) {
                // Choosing T102 from the menu stores it as if it had been scanned.
                assertEquals("V1-T102-Tops", title);
                scan.onOptionsItemSelected(cards.getItem(i));
            }
        }
        assertEquals("T102", ScanItems.getInstance().getTopsBarcode());
    }
}
