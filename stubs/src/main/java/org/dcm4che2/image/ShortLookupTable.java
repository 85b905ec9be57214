// Stand-in for dcm4che2 ShortLookupTable: a table of short entries indexed by stored value + off.
package org.dcm4che2.image;

public class ShortLookupTable extends LookupTable {

    private final short[] data;

    public ShortLookupTable(int inBits, boolean signed, int off, int outBits, short[] data) {
        super(inBits, signed, off, outBits);
        this.data = data;
    }

    public int length() {
        return data.length;
    }

    public int lookup(int value) {
        int i = toStored(value, inBits, signed) + off;
        return data[Math.max(0, Math.min(data.length - 1, i))] & (1 << outBits) - 1;
    }
}
