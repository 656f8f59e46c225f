/*
 * Clothing slots with numeric ids that match the "category" number in the item catalog JSON.
 */
package com.bravavik.aikatsufc.util;

public enum ItemCategory {
    None(0),
    Tops(1),
    Bottoms(2),
    Shoes(3),
    Accessory(4);

    private int id;

    private ItemCategory(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static ItemCategory getItemCategory(int id) {
        switch (id) {
            case 1:
                return Tops;
            case 2:
                return Bottoms;
            case 3:
                return Shoes;
            case 4:
                return Accessory;
            // Unknown ids, 0 included, map to None rather than to null.
            default:
                return None;
        }
    }

}
