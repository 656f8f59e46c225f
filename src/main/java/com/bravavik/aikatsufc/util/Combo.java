package com.bravavik.aikatsufc.util;

import android.content.Context;

import com.bravavik.aikatsufc.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * コンボの取得／管理.
 */
public class Combo {

    /**
     * コンボ状態クラス.
     */
    public static class ComboStatus {

        /**
         * The combo type from the catalog; type 2 is the only one that carries a movie key.
         */
        private final int type;
        private final int version;
        /**
         * Null unless the type is 2.
         */
        private final String movieKey;

        public ComboStatus(int type, int version, String movieKey) {
            this.type = type;
            this.version = version;
            this.movieKey = movieKey;
        }

        public int getType() {
            return type;
        }

        public int getVersion() {
            return version;
        }

        public String getMovieKey() {
            return movieKey;
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("type=").append(type)
                    .append(" version=").append(version)
                    .append(" movie=").append(movieKey)
                    .toString();
        }

    }

    private static Combo instance = null;
    private HashMap<String, ComboStatus> combos = new HashMap<>();

    private Combo() {
    }

    public static synchronized Combo getInstance(Context context) {
        return getInstance(context, context.getString(R.string.combo_setting_file));
    }

    /**
     * 初期化. JSONからComboのカタログを読み込んでMapを作成する
     */
    public static synchronized Combo getInstance(Context context, String setting_file) {
        // Errors while reading or parsing are printed and swallowed, and the instance is returned
        // anyway. Entries added before the error stay, and the file is never read again.
        if (instance == null) {
            instance = new Combo();
            try {
                String json = Utils.loadJSONFromAsset(context, setting_file);
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject value = jsonObject.getJSONObject(key);
                    int type = value.getInt("type");
                    int version = value.getInt("version");
                    // Only type 2 entries must have a "movie" field; for other types it is not
                    // read.
                    String movieKey = type == 2 ? value.getString("movie") : null;
                    ComboStatus comboStatus = new ComboStatus(type, version, movieKey);
                    instance.combos.put(key, comboStatus);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * コンボをチェック. Character、Scanしたアイテムのバーコードを指定しComboの状態を取得する.<br>
     * キャラクタ専用のコンボが無ければ、アクセサリーを問わない共通コンボを探す.
     *
     * @param character キャラクタ
     * @return コンボの状態を返す(該当なしはnull)
     */
    public ComboStatus checkCombo(Character character, String tops, String bottoms, String shoes, String accessory, int version) {
        // Null and SKIP slots become empty strings, so they match catalog keys whose segment is
        // empty.
        if (tops == null || tops.equals(Const.SKIP)) {
            tops = "";
        }
        if (bottoms == null || bottoms.equals(Const.SKIP)) {
            bottoms = "";
        }
        if (shoes == null || shoes.equals(Const.SKIP)) {
            shoes = "";
        }
        if (accessory == null || accessory.equals(Const.SKIP)) {
            accessory = "";
        }
        // Identical tops and bottoms barcodes mean a one-piece, so the barcode appears only once
        // in the key. For example, tops = bottoms = "A1" with shoes "S1" and no accessory gives
        // "1/A1//S1/" for Aoi.
        if (tops.equals(bottoms)) {
            bottoms = ""; // オールインワン
        }
        ComboStatus comboStatus;
        // Aoi with tops T, bottoms B, shoes S and accessory X builds "1/T/B/S/X".
        String key = new StringBuilder(String.valueOf(character.getId()))
                .append("/").append(tops).append("/").append(bottoms).append("/").append(shoes)
                .append("/").append(accessory)
                .toString();
        comboStatus = combos.get(key);
        // A character entry whose version is above the caller's version is treated as missing, so
        // the common combo is tried instead.
        if (comboStatus == null || comboStatus.getVersion() > version) {
            key = new StringBuilder("*")
                    .append("/").append(tops).append("/").append(bottoms).append("/").append(shoes)
                    .append("/*")
                    .toString();
            comboStatus = combos.get(key);
            if (comboStatus != null && comboStatus.getVersion() <= version) {
                return comboStatus;
            }
            return null;
        }
        return comboStatus;
    }

    /**
     * Map取得
     *
     * @return ComboのMapを返す
     */
    public HashMap<String, ComboStatus> getMap() {
        // Returns the live internal map, not a copy, so changes made by callers affect later
        // lookups.
        return combos;
    }

}
