/*
 * Stand-in for the ZBar reader's Image (a native library that can't be had for the JVM): a grey
 * frame for ImageScanner, with only the members that the program calls.
 */
package net.sourceforge.zbar;

/**
 * A frame to scan, read as "Y800" (8-bit grey): the first width * height bytes of the data, as a
 * camera's NV21 preview frame starts.
 */
public class Image {

    private final int width;
    private final int height;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the frame's bytes.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    byte[] getData() {
        return data;
    }
}
