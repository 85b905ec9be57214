// Stand-in for dcm4che2 FileSetInformation: File Meta Information and File-set Identification of a DICOMDIR (PS3.3 F.3).
package org.dcm4che2.media;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.UID;
import org.dcm4che2.data.VR;
import org.dcm4che2.util.UIDUtils;

public class FileSetInformation {

    static final String MediaStorageDirectoryStorage = "1.2.840.10008.1.3.10";
    static final int FileSetID = 0x00041130;
    static final int FileSetConsistencyFlag = 0x00041212;

    private final DicomObject dataset = new BasicDicomObject();

    /** A new file-set: meta information with a new instance UID, an empty file-set ID. */
    public void init() {
        dataset.initFileMetaInformation(MediaStorageDirectoryStorage, UIDUtils.createUID(), UID.ExplicitVRLittleEndian);
        dataset.putString(FileSetID, VR.CS, null);
        dataset.putInt(FileSetConsistencyFlag, VR.US, 0);
    }

    public DicomObject getDicomObject() {
        return dataset;
    }
}
