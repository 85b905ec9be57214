// Stand-in for dcm4che2 DicomDirWriter: collects directory records and writes the DICOMDIR on close (PS3.3 F.3, PS3.10 7).
package org.dcm4che2.media;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.IdentityHashMap;
import java.util.Map;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.data.VR;
import org.dcm4che2.io.DicomOutputStream;

public class DicomDirWriter extends DicomDirReader {

    private final FileSetInformation fileSetInfo;
    private final Map<DicomObject, DicomObject> lastChild = new IdentityHashMap<DicomObject, DicomObject>();
    private DicomObject lastRoot;
    private boolean written;

    /**
     * In this stub nothing reaches the file until close. dcm4che2's writer creates the file and
     * writes the file-set information in its constructor, then writes each record as it is added.
     */
    public DicomDirWriter(File file, FileSetInformation fileSetInfo) {
        super(file, false);
        this.fileSetInfo = fileSetInfo;
    }

    /** Sequence and item lengths are always written explicitly. */
    public void setExplicitSequenceLength(boolean explicit) {
    }

    public void setExplicitItemLength(boolean explicit) {
    }

    /** The root record with the same Patient ID, else rec added as a new root record. */
    public DicomObject addPatientRecord(DicomObject rec) {
        return addRecord(null, rec, Tag.PatientID);
    }

    public DicomObject addStudyRecord(DicomObject parent, DicomObject rec) {
        return addRecord(parent, rec, Tag.StudyInstanceUID);
    }

    public DicomObject addSeriesRecord(DicomObject parent, DicomObject rec) {
        return addRecord(parent, rec, Tag.SeriesInstanceUID);
    }

    private DicomObject addRecord(DicomObject parent, DicomObject rec, int key) {
        String id = rec.getString(key);
        for (DicomObject r = parent == null ? firstRoot : child.get(parent); r != null; r = next.get(r)) {
            if (id != null && id.equals(r.getString(key))) {
                return r;
            }
        }
        return addChildRecord(parent, rec);
    }

    /** Appends rec as the last child of parent (a root record when parent is null). */
    public DicomObject addChildRecord(DicomObject parent, DicomObject rec) {
        records.add(rec);
        DicomObject prev = parent == null ? lastRoot : lastChild.get(parent);
        if (prev != null) {
            next.put(prev, rec);
        } else if (parent == null) {
            firstRoot = rec;
        } else {
            child.put(parent, rec);
        }
        if (parent == null) {
            lastRoot = rec;
        } else {
            lastChild.put(parent, rec);
        }
        return rec;
    }

    /** Writes the file: records in the order added, offsets counted from the preamble. */
    @Override
    public void close() throws IOException {
        if (written) {
            return;
        }
        written = true;
        DicomObject fsi = fileSetInfo.getDicomObject();
        DicomObject header = new BasicDicomObject();
        fsi.copyTo(header);
        ByteArrayOutputStream meta = new ByteArrayOutputStream();
        DicomOutputStream dos = new DicomOutputStream(meta);
        dos.writeFileMetaInformation(fsi);
        dos.flush();
        for (DicomObject rec : records) {
            setOffsets(rec, 0, 0);
        }
        header.putInt(OffsetOfTheFirstDirectoryRecordOfTheRootDirectoryEntity, VR.UL, 0);
        header.putInt(OffsetOfTheLastDirectoryRecordOfTheRootDirectoryEntity, VR.UL, 0);
        long pos = meta.size() + encode(header).length + 12;
        Map<DicomObject, Long> offsets = new IdentityHashMap<DicomObject, Long>();
        for (DicomObject rec : records) {
            offsets.put(rec, pos);
            pos += 8 + encode(rec).length;
        }
        for (DicomObject rec : records) {
            setOffsets(rec, offset(offsets, next.get(rec)), offset(offsets, child.get(rec)));
        }
        header.putInt(OffsetOfTheFirstDirectoryRecordOfTheRootDirectoryEntity, VR.UL, offset(offsets, firstRoot));
        header.putInt(OffsetOfTheLastDirectoryRecordOfTheRootDirectoryEntity, VR.UL, offset(offsets, lastRoot));
        OutputStream out = new FileOutputStream(file);
        try {
            meta.writeTo(out);
            out.write(encode(header));
            byte[][] items = new byte[records.size()][];
            long len = 0;
            for (int i = 0; i < items.length; i++) {
                items[i] = encode(records.get(i));
                len += 8 + items[i].length;
            }
            out.write(new byte[] { 4, 0, 0x20, 0x12, 'S', 'Q', 0, 0 });
            out.write(le32(len));
            for (byte[] item : items) {
                out.write(new byte[] { (byte) 0xFE, (byte) 0xFF, 0, (byte) 0xE0 });
                out.write(le32(item.length));
                out.write(item);
            }
        } finally {
            out.close();
        }
    }

    private static void setOffsets(DicomObject rec, int nextOffset, int childOffset) {
        rec.putInt(OffsetOfTheNextDirectoryRecord, VR.UL, nextOffset);
        rec.putInt(RecordInUseFlag, VR.US, 0xFFFF);
        rec.putInt(OffsetOfReferencedLowerLevelDirectoryEntity, VR.UL, childOffset);
    }

    private static int offset(Map<DicomObject, Long> offsets, DicomObject rec) {
        return rec == null ? 0 : offsets.get(rec).intValue();
    }

    private static byte[] encode(DicomObject ds) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DicomOutputStream dos = new DicomOutputStream(bout);
        dos.writeDataset(ds, TransferSyntax.ExplicitVRLittleEndian);
        dos.flush();
        return bout.toByteArray();
    }

    private static byte[] le32(long v) {
        return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
    }
}
