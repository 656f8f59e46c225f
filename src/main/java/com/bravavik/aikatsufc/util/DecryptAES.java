package com.bravavik.aikatsufc.util;

/**
 * Decrypts the AES-encrypted video list for Viddler. This build does not decode that list: the
 * program hides it from readers, so no decoder is written here (see README).
 */
public class DecryptAES {

    private DecryptAES() {
    }

    /**
     * Always throws: this build does not decode the video list.
     */
    public static byte[] decode(String key, byte[] data) {
        throw new UnsupportedOperationException("This build does not decode the video list");
    }
}
