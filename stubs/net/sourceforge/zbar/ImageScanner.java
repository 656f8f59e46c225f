/*
 * Stand-in for the ZBar reader's ImageScanner (a native library that can't be had for the JVM),
 * with only the members that the program calls. It hands the decoding to ZXing core. Of ZBar's
 * symbologies it reads Code 128 alone, scanning the frame's rows.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds barcodes in grey frames. Every symbology starts enabled, as in ZBar.
 */
public class ImageScanner {

    private static final int ALL = 0;
    private static final int CODE128 = 128;
    private static final int CFG_ENABLE = 0;

    private boolean allEnabled = true;
    private final Map<Integer, Boolean> enabled = new HashMap<>();
    private List<Symbol> results = new ArrayList<>();

    /**
     * Sets a symbology's option; symbol 0 stands for all of them, and config 0 is "enable".
     */
    public void setConfig(int symbol, int config, int value) {
        if (config != CFG_ENABLE) {
            return;
        }
        if (symbol == ALL) {
            allEnabled = value != 0;
            enabled.clear();
        } else {
            enabled.put(symbol, value != 0);
        }
    }

    /**
     * Scans a frame and returns how many barcodes it found.
     */
    public int scanImage(Image image) {
        results = new ArrayList<>();
        Boolean code128 = enabled.get(CODE128);
        if (code128 != null ? code128 : allEnabled) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(),
                    image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            try {
                results.add(new Symbol(new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(source)))
                        .getText()));
            } catch (ReaderException e) {
                // no barcode in this frame
            }
        }
        return results.size();
    }

    /**
     * The barcodes found by the last scan.
     */
    public SymbolSet getResults() {
        return new SymbolSet(results);
    }
}
