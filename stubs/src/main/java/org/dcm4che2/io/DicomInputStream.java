// Stand-in for dcm4che2 DicomInputStream: parses DICOM Part-10 files and raw data sets (PS3.10 7, PS3.5 7).
package org.dcm4che2.io;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.ElementDictionary;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.data.VR;
import org.dcm4che2.util.TagUtils;

public class DicomInputStream extends FilterInputStream implements DicomInputHandler {

    private static final int ITEM = 0xFFFEE000;
    private static final int ITEM_DELIM = 0xFFFEE00D;
    private static final int SEQ_DELIM = 0xFFFEE0DD;

    private DicomInputHandler handler = this;
    private TransferSyntax ts;
    private boolean fileMeta;
    private long fmiEnd = -1;
    private long pos;
    private int tag;
    private VR vr;
    private int vallen;
    private int level;
    private boolean stopped;
    private DicomElement sq;
    private DicomObject attrs;
    private final byte[] buf = new byte[12];

    public DicomInputStream(File f) throws IOException {
        this(new FileInputStream(f));
    }

    /** Detects a Part-10 file or a raw data set and its encoding; a stream that is neither fails with IOException. */
    public DicomInputStream(InputStream in) throws IOException {
        super(in.markSupported() ? in : new BufferedInputStream(in));
        try {
            guessTransferSyntax();
        } catch (IOException e) {
            this.in.close();
            throw e;
        }
    }

    /** A raw data set in a known transfer syntax (e.g. from the network). */
    public DicomInputStream(InputStream in, TransferSyntax ts) {
        super(in.markSupported() ? in : new BufferedInputStream(in));
        this.ts = ts;
        if (ts.deflated()) {
            this.in = new InflaterInputStream(this.in, new Inflater(true));
        }
    }

    private void guessTransferSyntax() throws IOException {
        byte[] b = new byte[132];
        in.mark(132);
        int n = in.readNBytes(b, 0, 132);
        if (n == 132 && b[128] == 'D' && b[129] == 'I' && b[130] == 'C' && b[131] == 'M') {
            pos = 132;
            ts = TransferSyntax.ExplicitVRLittleEndian;
            fileMeta = true;
            return;
        }
        in.reset();
        if (n < 8) {
            throw new IOException("Not a DICOM stream");
        }
        int group = b[0] & 0xFF | (b[1] & 0xFF) << 8;
        boolean explicit = VR.valueOf((b[4] & 0xFF) << 8 | b[5] & 0xFF) != null;
        if (explicit) {
            ts = b[0] == 0 && b[1] != 0 ? TransferSyntax.ExplicitVRBigEndian : TransferSyntax.ExplicitVRLittleEndian;
            fileMeta = group == 2;
            return;
        }
        long len = (b[4] & 0xFF | (b[5] & 0xFF) << 8 | (b[6] & 0xFF) << 16 | (long) (b[7] & 0xFF) << 24);
        int tag = group << 16 | b[2] & 0xFF | (b[3] & 0xFF) << 8;
        if (group % 2 != 0 || group < 2 || group > 0x0028 || len > 0x1000000 && len != 0xFFFFFFFFL
                || ElementDictionary.getDictionary().nameOf(tag).equals("?")) {
            throw new IOException("Not a DICOM stream");
        }
        ts = TransferSyntax.ImplicitVRLittleEndian;
    }

    public void setHandler(DicomInputHandler handler) {
        this.handler = handler;
    }

    public DicomObject readDicomObject() throws IOException {
        DicomObject o = new BasicDicomObject();
        readDicomObject(o, -1);
        return o;
    }

    /** Reads elements into dest; len -1 reads to the end of the stream or until the handler stops. */
    public void readDicomObject(DicomObject dest, int len) throws IOException {
        attrs = dest;
        stopped = false;
        parse(len);
    }

    private void parse(int len) throws IOException {
        long end = len == -1 ? -1 : pos + (len & 0xFFFFFFFFL);
        while (!stopped && (end < 0 || pos < end)) {
            if (fileMeta && level == 0) {
                endOfFileMeta();
            }
            if (!readHeader()) {
                if (level > 0) {
                    throw new EOFException();
                }
                return;
            }
            if (!handler.readValue(this)) {
                stopped = true;
            } else if (tag == ITEM_DELIM) {
                return;
            }
        }
    }

    private void endOfFileMeta() throws IOException {
        if (fmiEnd >= 0 ? pos < fmiEnd : peekGroup() == 2) {
            return;
        }
        fileMeta = false;
        String uid = attrs.getString(0x00020010);
        ts = uid == null ? TransferSyntax.ExplicitVRLittleEndian : TransferSyntax.valueOf(uid);
        if (ts.deflated()) {
            in = new BufferedInputStream(new InflaterInputStream(in, new Inflater(true)));
        }
    }

    private int peekGroup() throws IOException {
        in.mark(2);
        int lo = in.read();
        int hi = in.read();
        in.reset();
        return hi < 0 ? -1 : lo | hi << 8;
    }

    /** Reads the next header; false at the end of the stream. */
    private boolean readHeader() throws IOException {
        int first = read();
        if (first < 0) {
            return false;
        }
        buf[0] = (byte) first;
        readFully(buf, 1, 7);
        boolean be = ts.bigEndian();
        tag = (int) (short16(0, be) << 16 | short16(2, be));
        if ((tag >>> 16) == 0xFFFE) {
            vr = null;
            vallen = int32(4, be);
            return true;
        }
        if (ts.explicitVR()) {
            vr = VR.valueOf((buf[4] & 0xFF) << 8 | buf[5] & 0xFF);
            if (vr == null) {
                throw new IOException("Invalid VR at " + TagUtils.toString(tag) + ", position " + (pos - 4));
            }
            if (vr.explicitVRHeaderLength() == 12) {
                readFully(buf, 8, 4);
                vallen = int32(8, be);
            } else {
                vallen = (int) short16(6, be);
            }
        } else {
            vr = ElementDictionary.getDictionary().vrOf(tag);
            vallen = int32(4, be);
        }
        if (vallen == -1 && (vr == VR.UN || vr != VR.SQ && tag != 0x7FE00010)) {
            vr = VR.SQ;
        }
        return true;
    }

    private long short16(int off, boolean be) {
        return be ? (buf[off] & 0xFF) << 8 | buf[off + 1] & 0xFF : buf[off] & 0xFF | (buf[off + 1] & 0xFF) << 8;
    }

    private int int32(int off, boolean be) {
        return be ? (int) (short16(off, true) << 16 | short16(off + 2, true)) : (int) (short16(off, false) | short16(off + 2, false) << 16);
    }

    /** Default handling: stores the value, or reads the items of a sequence or the fragments of pixel data. */
    public boolean readValue(DicomInputStream in) throws IOException {
        if (tag == ITEM) {
            if (sq == null) {
                throw new IOException("Item outside a sequence at position " + (pos - 8));
            }
            if (sq.vr() == VR.SQ) {
                readItem();
            } else {
                sq.addFragment(readBytes(vallen));
            }
        } else if (tag == ITEM_DELIM || tag == SEQ_DELIM) {
            return true;
        } else if (vr == VR.SQ || vallen == -1) {
            readItems();
        } else {
            byte[] b = readBytes(vallen);
            attrs.putBytes(tag, vr, b, ts.bigEndian());
            if (tag == 0x00020000) {
                fmiEnd = pos + vr.toInt(b, false);
            }
        }
        return true;
    }

    private void readItems() throws IOException {
        int sqTag = tag;
        VR sqVR = vr;
        int sqLen = vallen;
        DicomElement parentSq = sq;
        sq = sqVR == VR.SQ ? attrs.putSequence(sqTag) : attrs.putFragments(sqTag, sqVR, ts.bigEndian());
        level++;
        long end = sqLen == -1 ? -1 : pos + (sqLen & 0xFFFFFFFFL);
        while (!stopped && (end < 0 || pos < end)) {
            if (!readHeader()) {
                throw new EOFException();
            }
            if (tag != ITEM && tag != SEQ_DELIM) {
                throw new IOException("Unexpected " + TagUtils.toString(tag) + " in sequence " + TagUtils.toString(sqTag));
            }
            if (!handler.readValue(this)) {
                stopped = true;
            } else if (tag == SEQ_DELIM) {
                break;
            }
        }
        level--;
        sq = parentSq;
        tag = sqTag;
        vr = sqVR;
        vallen = sqLen;
    }

    private void readItem() throws IOException {
        int itemLen = vallen;
        DicomObject parent = attrs;
        attrs = sq.addDicomObject(new BasicDicomObject());
        attrs.setItemPosition(pos - 8);
        parse(itemLen);
        attrs = parent;
        tag = ITEM;
        vr = null;
        vallen = itemLen;
    }

    public int tag() {
        return tag;
    }

    public VR vr() {
        return vr;
    }

    public int valueLength() {
        return vallen;
    }

    public int level() {
        return level;
    }

    /** The sequence or fragments element whose items are being read. */
    public DicomElement sq() {
        return sq;
    }

    /** The data set or item being filled. */
    public DicomObject getDicomObject() {
        return attrs;
    }

    public TransferSyntax getTransferSyntax() {
        return ts;
    }

    public long getStreamPosition() {
        return pos;
    }

    public void setEndOfFileMetaInfoPosition(long pos) {
        fmiEnd = pos;
    }

    public byte[] readBytes(int len) throws IOException {
        if (len < 0) {
            throw new IOException("Invalid value length " + (len & 0xFFFFFFFFL) + " at position " + pos);
        }
        // grows while reading, so a bogus length fails at the end of the stream, not in allocation
        byte[] b = new byte[Math.min(len, 1 << 20)];
        int n = 0;
        while (n < len) {
            if (n == b.length) {
                b = Arrays.copyOf(b, (int) Math.min(len, 2L * n));
            }
            readFully(b, n, b.length - n);
            n = b.length;
        }
        return b;
    }

    private void readFully(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            int n = read(b, off, len);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
            len -= n;
        }
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b >= 0) {
            pos++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n > 0) {
            pos += n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long k = in.skip(n);
        pos += k;
        return k;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
