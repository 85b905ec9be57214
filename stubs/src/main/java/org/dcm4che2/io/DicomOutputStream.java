// Stand-in for dcm4che2 DicomOutputStream: writes file meta information and data sets (PS3.10 7.1, PS3.5 7).
package org.dcm4che2.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.data.VR;

public class DicomOutputStream extends FilterOutputStream {

    private static final int ITEM = 0xFFFEE000;
    private static final int ITEM_DELIM = 0xFFFEE00D;
    private static final int SEQ_DELIM = 0xFFFEE0DD;

    private TransferSyntax ts = TransferSyntax.ExplicitVRLittleEndian;
    private long pos;
    private boolean explicitItemLength;
    private boolean explicitSequenceLength;

    public DicomOutputStream(OutputStream out) {
        super(out);
    }

    public DicomOutputStream(File f) throws IOException {
        super(new FileOutputStream(f));
    }

    public void setExplicitItemLength(boolean explicitItemLength) {
        this.explicitItemLength = explicitItemLength;
    }

    public void setExplicitSequenceLength(boolean explicitSequenceLength) {
        this.explicitSequenceLength = explicitSequenceLength;
    }

    public long getStreamPosition() {
        return pos;
    }

    /** Preamble, "DICM" and the group 0002 elements of fmi with their group length, in explicit VR little endian. */
    public void writeFileMetaInformation(DicomObject fmi) throws IOException {
        // The 128-byte preamble is always all zeros here, while dcm4che2 lets setPreamble supply
        // other preamble bytes.
        write(new byte[128]);
        write(new byte[] { 'D', 'I', 'C', 'M' });
        ts = TransferSyntax.ExplicitVRLittleEndian;
        writeGroup(fmi, 0x0002);
        String uid = fmi.getString(0x00020010);
        if (uid != null) {
            ts = TransferSyntax.valueOf(uid);
        }
    }

    /** File meta information from the object's group 0002, then the data set in the syntax it names. */
    public void writeDicomFile(DicomObject obj) throws IOException {
        writeFileMetaInformation(obj);
        writeDataset(obj, ts);
    }

    /** All elements but group 0002 and group lengths; a command group (0000) gets its group length. */
    public void writeDataset(DicomObject obj, TransferSyntax ts) throws IOException {
        this.ts = ts;
        OutputStream plain = out;
        if (ts.deflated()) {
            out = new DeflaterOutputStream(out, new Deflater(Deflater.DEFAULT_COMPRESSION, true));
        }
        writeGroup(obj, 0x0000);
        for (DicomElement e : obj) {
            int group = e.tag() >>> 16;
            if (group > 0x0002 && (e.tag() & 0xFFFF) != 0) {
                writeElement(e);
            }
        }
        if (ts.deflated()) {
            ((DeflaterOutputStream) out).finish();
            out = plain;
        }
    }

    private void writeGroup(DicomObject obj, int group) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DicomOutputStream dout = nested(bout, pos + 12);
        for (DicomElement e : obj) {
            if (e.tag() >>> 16 == group && (e.tag() & 0xFFFF) != 0) {
                dout.writeElement(e);
            }
        }
        if (bout.size() > 0) {
            byte[] len = new byte[4];
            put32(len, 0, bout.size(), ts.bigEndian());
            writeHeader(group << 16, VR.UL, 4);
            write(len);
            write(bout.toByteArray());
        }
    }

    private DicomOutputStream nested(OutputStream o, long start) {
        DicomOutputStream d = new DicomOutputStream(o);
        d.ts = ts;
        d.pos = start;
        d.explicitItemLength = explicitItemLength;
        d.explicitSequenceLength = explicitSequenceLength;
        return d;
    }

    /** Writes one element header in the current transfer syntax; len -1 means undefined length. */
    public void writeHeader(int tag, VR vr, int len) throws IOException {
        boolean be = ts.bigEndian();
        byte[] b = new byte[12];
        put16(b, 0, tag >>> 16, be);
        put16(b, 2, tag, be);
        if (tag >>> 16 == 0xFFFE || !ts.explicitVR()) {
            put32(b, 4, len, be);
            write(b, 0, 8);
            return;
        }
        b[4] = (byte) vr.name().charAt(0);
        b[5] = (byte) vr.name().charAt(1);
        if (vr.explicitVRHeaderLength() == 12) {
            put32(b, 8, len, be);
            write(b, 0, 12);
        } else {
            put16(b, 6, len, be);
            write(b, 0, 8);
        }
    }

    private static void put16(byte[] b, int off, int v, boolean be) {
        b[off + (be ? 1 : 0)] = (byte) v;
        b[off + (be ? 0 : 1)] = (byte) (v >> 8);
    }

    private static void put32(byte[] b, int off, int v, boolean be) {
        put16(b, off + (be ? 2 : 0), v, be);
        put16(b, off + (be ? 0 : 2), v >>> 16, be);
    }

    private void writeElement(DicomElement e) throws IOException {
        if (e.hasDicomObjects()) {
            if (explicitSequenceLength) {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                DicomOutputStream dout = nested(bout, pos + (ts.explicitVR() ? 12 : 8));
                dout.writeItems(e);
                writeHeader(e.tag(), VR.SQ, bout.size());
                write(bout.toByteArray());
            } else {
                writeHeader(e.tag(), VR.SQ, -1);
                writeItems(e);
                writeHeader(SEQ_DELIM, null, 0);
            }
        } else if (e.hasItems()) {
            writeHeader(e.tag(), e.vr(), -1);
            for (int i = 0; i < e.countItems(); i++) {
                byte[] f = swap(e.getFragment(i), e.vr(), e.bigEndian());
                writeHeader(ITEM, null, (f.length + 1) & ~1);
                write(f);
                if (f.length % 2 != 0) {
                    write(0);
                }
            }
            writeHeader(SEQ_DELIM, null, 0);
        } else {
            byte[] v = swap(e.getBytes(), e.vr(), e.bigEndian());
            writeHeader(e.tag(), e.vr(), (v.length + 1) & ~1);
            write(v);
            if (v.length % 2 != 0) {
                write(e.vr() == VR.UI || e.vr().unitSize() > 0 ? 0 : ' ');
            }
        }
    }

    /** Writes the items of a sequence; each item's stream position is recorded with setItemPosition. */
    private void writeItems(DicomElement sq) throws IOException {
        for (int i = 0; i < sq.countItems(); i++) {
            DicomObject item = sq.getDicomObject(i);
            item.setItemPosition(pos);
            if (explicitItemLength) {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                DicomOutputStream dout = nested(bout, pos + 8);
                for (DicomElement e : item) {
                    dout.writeElement(e);
                }
                writeHeader(ITEM, null, bout.size());
                write(bout.toByteArray());
            } else {
                writeHeader(ITEM, null, -1);
                for (DicomElement e : item) {
                    writeElement(e);
                }
                writeHeader(ITEM_DELIM, null, 0);
            }
        }
    }

    private byte[] swap(byte[] v, VR vr, boolean bigEndian) {
        int n = vr.unitSize();
        if (bigEndian == ts.bigEndian() || n < 2) {
            return v;
        }
        byte[] s = new byte[v.length];
        for (int i = 0; i + n <= v.length; i += n) {
            for (int k = 0; k < n; k++) {
                s[i + k] = v[i + n - 1 - k];
            }
        }
        return s;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        pos++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        pos += len;
    }
}
