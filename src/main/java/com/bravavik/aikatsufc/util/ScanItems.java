/*
 * Singleton that records the barcode scanned for each of four slots during one outfit session.
 * Slots fill in the order tops, bottoms, shoes, accessory. Null means a slot is not scanned yet,
 * while Const.SKIP means it was deliberately left empty. nextScanItemCategory treats SKIP as
 * filled, and the has* checks treat it as not worn. init clears all slots to start a new session,
 * and Combo.checkCombo accepts the same null or SKIP values.
 */
package com.bravavik.aikatsufc.util;

/**
 * Scan情報を管理する.
 */
public class ScanItems {

    private static ScanItems instance = null;

    protected String topsBarcode;
    protected String bottomsBarcode;
    protected String shoesBarcode;
    protected String accessoryBarcode;

    private ScanItems() {
        init();
    }

    public static synchronized ScanItems getInstance() {
        if (instance == null) {
            instance = new ScanItems();
        }
        return instance;
    }

    /**
     * 初期化.
     */
    public void init() {
        // Null marks a slot as not yet scanned, which is different from SKIP.
        topsBarcode = null;
        bottomsBarcode = null;
        shoesBarcode = null;
        accessoryBarcode = null;
    }

    /**
     * バーコードを設定する.
     */
    public void set(ItemCategory itemCategory, String barcode) {
        // Category None falls to the default branch and changes nothing.
        switch (itemCategory) {
            case Tops:
                setTopsBarcode(barcode);
                break;
            case Bottoms:
                setBottomsBarcode(barcode);
                break;
            case Shoes:
                setShoesBarcode(barcode);
                break;
            case Accessory:
                setAccessoryBarcode(barcode);
                break;
            default:
                break;
        }
    }

    /**
     * トップスバーコードを設定する.
     */
    public void setTopsBarcode(String barcode) {
        topsBarcode = barcode;
    }

    public String getTopsBarcode() {
        return topsBarcode;
    }

    /**
     * ボトムバーコードを設定する.
     */
    public void setBottomsBarcode(String barcode) {
        bottomsBarcode = barcode;
    }

    public String getBottomsBarcode() {
        return bottomsBarcode;
    }

    /**
     * シューズバーコードを設定する.
     */
    public void setShoesBarcode(String barcode) {
        shoesBarcode = barcode;
    }

    public String getShoesBarcode() {
        return shoesBarcode;
    }

    /**
     * アクセサリバーコードを設定する.
     */
    public void setAccessoryBarcode(String barcode) {
        accessoryBarcode = barcode;
    }

    public String getAccessoryBarcode() {
        return accessoryBarcode;
    }

    /**
     * セット(トップスとボトムスが同じバーコード)か否か
     */
    public boolean isSet() {
        // hasTops rules out null and SKIP first, so two SKIP slots never count as a set.
        return hasTops() && topsBarcode.equals(bottomsBarcode);
    }

    /**
     * 上半身を装着しているか否か
     */
    public boolean hasTops() {
        // SKIP counts as scanned but not worn.
        return topsBarcode != null && !topsBarcode.equals(Const.SKIP);
    }

    /**
     * 下半身を装着しているか否か
     */
    public boolean hasBottoms() {
        return bottomsBarcode != null && !bottomsBarcode.equals(Const.SKIP);
    }

    /**
     * 靴を装着しているか否か
     */
    public boolean hasShoes() {
        return shoesBarcode != null && !shoesBarcode.equals(Const.SKIP);
    }

    /**
     * アクセサリーを装着しているか否か
     */
    public boolean hasAccessory() {
        return accessoryBarcode != null && !accessoryBarcode.equals(Const.SKIP);
    }

    /**
     * 次に装着する項目を返す
     */
    public ItemCategory nextScanItemCategory() {
        // Checks from the last slot backwards, and the furthest slot holding any value, barcode or
        // SKIP, decides the next one. For example, with tops and bottoms set and shoes null, Shoes
        // is returned; with all four set, None is returned.
        if (accessoryBarcode != null) {
            return ItemCategory.None;
        } else if (shoesBarcode != null) {
            return ItemCategory.Accessory;
        } else if (bottomsBarcode != null) {
            return ItemCategory.Shoes;
        } else if (topsBarcode != null) {
            return ItemCategory.Bottoms;
        }
        // Nothing has been scanned yet, so scanning starts with tops.
        return ItemCategory.Tops;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("Tops=").append(topsBarcode)
                .append(" Bottoms=").append(bottomsBarcode)
                .append(" Shoes=").append(shoesBarcode)
                .append(" Accessory=").append(accessoryBarcode)
                .toString();
    }

}
