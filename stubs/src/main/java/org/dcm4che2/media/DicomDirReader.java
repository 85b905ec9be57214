// Stand-in for dcm4che2 DicomDirReader: walks the directory records of a DICOMDIR (PS3.3 F.3, PS3.10 8).
package org.dcm4che2.media;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.io.DicomInputStream;

public class DicomDirReader {

    static final int OffsetOfTheFirstDirectoryRecordOfTheRootDirectoryEntity = 0x00041200;
    static final int OffsetOfTheLastDirectoryRecordOfTheRootDirectoryEntity = 0x00041202;
    static final int DirectoryRecordSequence = 0x00041220;
    static final int OffsetOfTheNextDirectoryRecord = 0x00041400;
    static final int RecordInUseFlag = 0x00041410;
    static final int OffsetOfReferencedLowerLevelDirectoryEntity = 0x00041420;

    protected final File file;
    /** Records in file order, the first root record and the next/child links between them. */
    protected final List<DicomObject> records = new ArrayList<DicomObject>();
    protected DicomObject firstRoot;
    protected final Map<DicomObject, DicomObject> next = new IdentityHashMap<DicomObject, DicomObject>();
    protected final Map<DicomObject, DicomObject> child = new IdentityHashMap<DicomObject, DicomObject>();

    protected DicomDirReader(File file, boolean read) {
        this.file = file;
    }

    /**
     * This reads the whole DICOMDIR into memory and links every record by its item position before
     * any lookup. dcm4che2's reader instead keeps a RandomAccessFile open and reads each record
     * from its offset when asked.
     */
    public DicomDirReader(File file) throws IOException {
        this.file = file;
        DicomObject ds;
        DicomInputStream in = new DicomInputStream(file);
        try {
            ds = in.readDicomObject();
        } finally {
            in.close();
        }
        Map<Long, DicomObject> byOffset = new HashMap<Long, DicomObject>();
        DicomElement seq = ds.get(DirectoryRecordSequence);
        for (int i = 0; seq != null && seq.hasDicomObjects() && i < seq.countItems(); i++) {
            DicomObject rec = seq.getDicomObject(i);
            records.add(rec);
            byOffset.put(rec.getItemPosition(), rec);
        }
        firstRoot = byOffset.get(offset(ds, OffsetOfTheFirstDirectoryRecordOfTheRootDirectoryEntity));
        for (DicomObject rec : records) {
            put(next, rec, byOffset.get(offset(rec, OffsetOfTheNextDirectoryRecord)));
            put(child, rec, byOffset.get(offset(rec, OffsetOfReferencedLowerLevelDirectoryEntity)));
        }
    }

    private static long offset(DicomObject ds, int tag) {
        return ds.getInt(tag) & 0xFFFFFFFFL;
    }

    private static void put(Map<DicomObject, DicomObject> map, DicomObject key, DicomObject value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** rec or the first record in use after it. */
    private DicomObject inUse(DicomObject rec) {
        while (rec != null && rec.getInt(RecordInUseFlag, 0xFFFF) == 0) {
            rec = next.get(rec);
        }
        return rec;
    }

    public DicomObject findFirstRootRecord() throws IOException {
        return inUse(firstRoot);
    }

    public DicomObject findNextSiblingRecord(DicomObject rec) throws IOException {
        return inUse(next.get(rec));
    }

    public DicomObject findFirstChildRecord(DicomObject rec) throws IOException {
        return inUse(child.get(rec));
    }

    /** Path components of f relative to the folder of the DICOMDIR. */
    public String[] toFileID(File f) {
        Path base = file.getAbsoluteFile().toPath().normalize().getParent();
        Path rel = base.relativize(f.getAbsoluteFile().toPath().normalize());
        String[] ids = new String[rel.getNameCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = rel.getName(i).toString();
        }
        return ids;
    }

    /**
     * This does nothing here, since the constructor has already read and closed the file. In
     * dcm4che2 this closes the reader's open RandomAccessFile.
     */
    public void close() throws IOException {
    }
}
