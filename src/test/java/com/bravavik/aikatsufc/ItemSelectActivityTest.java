/*
 * Checks the item select screen, which shows the picked character and the four item categories in
 * scan order: tops, bottoms, shoes and accessory. Barcodes already stored in the ScanItems
 * singleton decide which categories show as scanned or skipped, and which single category is
 * enabled and highlighted. Tapping that category, or tapping back, opens the scan screen with the
 * character and category it needs.
 */
package com.bravavik.aikatsufc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bravavik.aikatsufc.util.Character;
import com.bravavik.aikatsufc.util.ItemCategory;
import com.bravavik.aikatsufc.util.ScanItems;

import org.junit.Test;

public class ItemSelectActivityTest extends ScreenTestCase {

    /**
     * BUTTONS and HIGHLIGHTS are paired by index.
     */
    static final int[] BUTTONS = {R.id.itemTopsButton, R.id.itemBottomsButton, R.id.itemShoesButton,
            R.id.itemAccessoryButton};
    static final int[] HIGHLIGHTS = {R.id.itemTopsActiveImageView, R.id.itemBottomsActiveImageView,
            R.id.itemShoesActiveImageView, R.id.itemAccessoryActiveImageView};

    @Test
    public void onlyTheNextCategoryIsOpenAndItsTapOpensItsScan() {
        // Tops is scanned and bottoms skipped, so shoes is the next category. The loop expects
        // only shoes to be enabled and highlighted.
        ScanItems.getInstance().setTopsBarcode("T101");
        ScanItems.getInstance().setBottomsBarcode("SKIP");
        ItemSelectActivity select = start(ItemSelectActivity.class, Character.Ran.getId());
        assertEquals(R.drawable.item_ran, imageOf(select, R.id.characterImageView));
        assertEquals(R.drawable.item_tops_on, imageOf(select, R.id.itemTopsButton));
        // A stored "SKIP" shows the skipped image rather than the scanned one.
        assertEquals(R.drawable.item_bottoms_skip, imageOf(select, R.id.itemBottomsButton));
        for (int i = 0; i < BUTTONS.length; i++) {
            boolean next = BUTTONS[i] == R.id.itemShoesButton;
            assertEquals(next, select.findViewById(BUTTONS[i]).isEnabled());
            assertEquals(next ? View.VISIBLE : View.INVISIBLE, select.findViewById(HIGHLIGHTS[i]).getVisibility());
        }

        playThrough(select, () -> {
            click(select, R.id.itemShoesButton);
            assertTrue(played(R.raw.se_select));
        });
        assertScan(nextStarted(select), Character.Ran, ItemCategory.Shoes);
    }

    @Test
    public void backReopensThePreviousScanOrCharacterSelectFromTops() {
        // With nothing stored the next category is tops, so back leaves for character select.
        ItemSelectActivity select = start(ItemSelectActivity.class, Character.Aoi.getId());
        click(select, R.id.backButton);
        assertEquals(".CharacterSelectActivity", nextScreen(select));

        // With three categories filled the next one is accessory, and back reopens the scan of the
        // last filled category, shoes.
        ScanItems.getInstance().setTopsBarcode("T101");
        ScanItems.getInstance().setBottomsBarcode("B101");
        ScanItems.getInstance().setShoesBarcode("S101");
        select = start(ItemSelectActivity.class, Character.Aoi.getId());
        click(select, R.id.backButton);
        assertScan(nextStarted(select), Character.Aoi, ItemCategory.Shoes);
    }

    /**
     * A scan intent carries the character, as any screen does, plus the category id in the int
     * extra "ScanItem".
     */
    static void assertScan(Intent intent, Character character, ItemCategory category) {
        assertOpens(intent, ScanBarcodeActivity.class, character);
        assertEquals(category.getId(), intent.getIntExtra("ScanItem", 0));
    }
}
