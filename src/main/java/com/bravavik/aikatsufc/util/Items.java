/*
 * Reads the item catalog JSON asset once into a map from barcode to Item and serves lookups by
 * barcode. Each top-level key is a barcode whose object gives its category number, set flag and
 * version. getInstance with a Context must run first; later calls return the cached instance
 * without reading any file again.
 */
package com.bravavik.aikatsufc.util;

import android.content.Context;

import com.bravavik.aikatsufc.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Items. Key=BarCode/Values=Item情報を保持する Map
 */
public class Items {

    private static Items instance = null;
    private HashMap<String, Item> items = new HashMap<>();

    private Items() {
    }

    public static synchronized Items getInstance(Context context) {
        return getInstance(context, context.getString(R.string.item_setting_file));
    }

    /**
     * 初期化. JSONからItemのカタログを読み込んでMapを作成する
     */
    public static synchronized Items getInstance(Context context, String setting_file) {
        // Any error is printed and swallowed, and the file is not read again. Entries read before
        // the error stay, so a broken asset leaves a partial or empty catalog.
        if (instance == null) {
            instance = new Items();
            try {
                String json = Utils.loadJSONFromAsset(context, setting_file);
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject value = jsonObject.getJSONObject(key);
                    int category_no = value.getInt("category");
                    boolean set = value.getBoolean("set");
                    int version = value.getInt("version");
                    // Category numbers outside 1 to 4 become ItemCategory.None through
                    // getItemCategory.
                    Item item = new Item(key, ItemCategory.getItemCategory(category_no), set, version);
                    instance.items.put(key, item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * アイテム取得
     *
     * @param barcode BarCode文字列
     * @return Itemを返す(未登録はnull)
     */
    public Item getItem(String barcode) {
        return items.get(barcode);
    }

    /**
     * Map取得
     *
     * @return ItemsのMapを返す
     */
    public Map<String, Item> getMap() {
        // Returns the live internal map, not a copy.
        return items;
    }

}
