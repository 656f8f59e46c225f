/*
 * String constants shared across the app: the SKIP marker for a slot left unworn, the slot names,
 * and the keys for Intent extras.
 */
package com.bravavik.aikatsufc.util;

public class Const {

    // アイテムをタイプ毎に装着していない
    public final static String SKIP = "SKIP";

    // コンボ用or作成写真保存場所に使用
    public static final String Character = "Character";
    public static final String Tops = "Tops";
    public static final String Bottoms = "Bottoms";
    public static final String Shoes = "Shoes";
    public static final String Accessory = "Accessory";

    // Intent Extra名
    public static final String MovieKey = "MovieKey";
    public static final String ScanItem = "ScanItem";

}
