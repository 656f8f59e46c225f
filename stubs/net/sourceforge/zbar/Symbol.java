/*
 * Stand-in for the ZBar reader's Symbol (a native library that can't be had for the JVM): one
 * decoded barcode, with only the members that the program calls.
 */
package net.sourceforge.zbar;

/**
 * One barcode found in a frame.
 */
public class Symbol {

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    /**
     * The barcode's text.
     */
    public String getData() {
        return data;
    }
}
