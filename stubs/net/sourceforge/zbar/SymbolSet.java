/*
 * Stand-in for the ZBar reader's SymbolSet (a native library that can't be had for the JVM): the
 * barcodes of the last scan, with only the members that the program calls.
 */
package net.sourceforge.zbar;

import java.util.Iterator;
import java.util.List;

/**
 * The barcodes found by the last scan.
 */
public class SymbolSet implements Iterable<Symbol> {

    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = symbols;
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
