/*
 * Keeps a static map from video keys to file paths and builds full video URLs from it.
 * viddlerDataUpdate fills the map from an encrypted, tab-separated asset. It must run before
 * getKeys or getPath, because pathMap stays null until then.
 */
package com.bravavik.aikatsufc.util;

import android.content.Context;

import com.bravavik.aikatsufc.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

public class Viddler {

	final protected static String ViddlerURLPrefix = "http://www.viddler.com/file/d/";

    protected static HashMap<String, String> pathMap = null;

    protected Viddler() {
	}
	
	public static String[] getKeys() {
		return pathMap.keySet().toArray(new String[0]);
	}
	
	public static String getPath(String key) {
		// An unknown key gives a null path, which String.format writes as "null" at the end of the
		// URL.
		String path = pathMap.get(key);
		return String.format(Locale.US, "%s%s", ViddlerURLPrefix, path);
	}

	/**
	 * Viddler data read from the encrypted TSV asset.
	 */
    public static void viddlerDataUpdate(Context context) {

        String decodeKey = context.getString(R.string.aes128_key);
        String viddlerDataFileName = context.getString(R.string.viddler_manage_data);
        try {
            InputStream stream = context.getAssets().open(viddlerDataFileName);

            int size = stream.available();
            byte[] data = new byte[size];
            stream.read(data);
            stream.close();

            // The whole asset is decrypted with the key from string resources and then decoded as
            // UTF-8.
            String buffer = new String(DecryptAES.decode(decodeKey, data), "UTF-8");
            // 改行コードをunix形式にする(CR+LF or CRのケースを考慮)
            buffer = buffer.replaceAll("\r\n", "\n");
            buffer = buffer.replaceAll("\r", "\n");
            System.out.println("TSV=" + buffer);
            // A fresh map replaces any earlier one. If an exception occurs partway through, the
            // partly filled map stays in place.
            pathMap = new HashMap<>();
            for (String line : buffer.split("\n")) {

                String[] items = line.split("\t");

                // Lines are skipped unless they have exactly one tab with text on both sides. For
                // example, "abc\t" splits into one element because split drops trailing empty
                // strings.
                if (items.length != 2 || items[0].length() <= 0 || items[1].length() <= 0) {
                    continue;
                }

                System.out.println(items[0] + "=" + items[1]);
                pathMap.put(items[0], items[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
