/*
 * Tests the scan order: ScanItems asks for tops, bottoms, shoes and accessory in turn and then
 * None. A skipped slot moves the order on but does not count as having the item. init is called
 * here because the singleton outlives tests.
 */
package com.bravavik.aikatsufc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ScanItemsTest {

    @Test
    public void skippedSlotCountsAsDoneInTheScanOrder() {
        ScanItems scanItems = ScanItems.getInstance();
        scanItems.init();
        assertEquals(ItemCategory.Tops, scanItems.nextScanItemCategory());
        scanItems.set(ItemCategory.Tops, Const.SKIP);
        assertEquals(ItemCategory.Bottoms, scanItems.nextScanItemCategory());
        assertFalse(scanItems.hasTops());
        scanItems.set(ItemCategory.Bottoms, Const.SKIP);
        assertEquals(ItemCategory.Shoes, scanItems.nextScanItemCategory());
        // Not yet complete: with tops and bottoms skipped and shoes still empty, isSet is false.
        assertFalse(scanItems.isSet());
        scanItems.set(ItemCategory.Shoes, "S101");
        assertEquals(ItemCategory.Accessory, scanItems.nextScanItemCategory());
        scanItems.set(ItemCategory.Accessory, Const.SKIP);
        assertEquals(ItemCategory.None, scanItems.nextScanItemCategory());
    }
}
