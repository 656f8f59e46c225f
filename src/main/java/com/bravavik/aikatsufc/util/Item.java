/*
 * Immutable catalog entry for one barcode. It holds the slot category, whether the item is a set
 * covering tops and bottoms, and the app version it belongs to.
 */
package com.bravavik.aikatsufc.util;

public class Item {
    private final String barcode;        // Barcode文字列
    private final ItemCategory category; // Item種別
    private final boolean set;           // セットか?
    private final int version;           // 使用可能なアプリのversion

    public Item(String barcode, ItemCategory category, boolean set, int version) {
        this.barcode = barcode;
        this.category = category;
        this.set = set;
        this.version = version;
    }

    public ItemCategory getCategory() {
        return category;
    }

    public boolean isSet() {
        return set;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Produces strings such as "V1-123-Tops", or "V2-123-SET" for a set, where SET replaces
        // the category name.
        return new StringBuilder()
                .append("V").append(version)
                .append("-")
                .append(barcode)
                .append("-")
                .append(set ? "SET" : category)
                .toString();
    }
}
