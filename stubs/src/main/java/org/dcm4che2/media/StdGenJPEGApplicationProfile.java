// Stand-in for dcm4che2 StdGenJPEGApplicationProfile: directory records with the keys of PS3.3 F.5 (General Purpose profiles).
package org.dcm4che2.media;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.VR;

public class StdGenJPEGApplicationProfile implements ApplicationProfile {

    static final int DirectoryRecordType = 0x00041430;
    static final int ReferencedFileID = 0x00041500;
    static final int ReferencedSOPClassUIDInFile = 0x00041510;
    static final int ReferencedSOPInstanceUIDInFile = 0x00041511;
    static final int ReferencedTransferSyntaxUIDInFile = 0x00041512;

    private static final int SpecificCharacterSet = 0x00080005;
    private static final int ImageType = 0x00080008;
    private static final int PatientBirthDate = 0x00100030;
    private static final int ContentLabel = 0x00700080;
    private static final int ContentDescription = 0x00700081;
    private static final int ContentCreatorName = 0x00700084;
    private static final int[] CONTENT = { Tag.ContentDate, Tag.ContentTime, Tag.InstanceNumber };

    public DicomObject makePatientDirectoryRecord(DicomObject obj) {
        return record("PATIENT", obj, null, Tag.PatientName, Tag.PatientID, PatientBirthDate, Tag.PatientSex);
    }

    public DicomObject makeStudyDirectoryRecord(DicomObject obj) {
        return record("STUDY", obj, null, Tag.StudyDate, Tag.StudyTime, Tag.AccessionNumber, Tag.StudyDescription,
                Tag.StudyInstanceUID, Tag.StudyID);
    }

    public DicomObject makeSeriesDirectoryRecord(DicomObject obj) {
        return record("SERIES", obj, null, Tag.Modality, Tag.SeriesInstanceUID, Tag.SeriesNumber,
                Tag.SeriesDescription);
    }

    /**
     * Here every instance becomes an IMAGE record whatever its SOP class, so none of the other
     * protected record makers below is reached from this method. dcm4che2 chooses among them (raw
     * data, SR document, presentation state and so on) by the instance's SOP class.
     */
    public DicomObject makeInstanceDirectoryRecord(DicomObject obj, String[] fileIDs) {
        return makeImageDirectoryRecord(obj, fileIDs);
    }

    protected DicomObject makeImageDirectoryRecord(DicomObject obj, String[] fileIDs) {
        return record("IMAGE", obj, fileIDs, ImageType, Tag.InstanceNumber, Tag.Rows, Tag.Columns,
                Tag.NumberOfFrames);
    }

    protected DicomObject makeRawDataDirectoryRecord(DicomObject obj, String[] fileIDs) {
        return record("RAW DATA", obj, fileIDs, CONTENT);
    }

    protected DicomObject makeRealWorldValueMappingDirectorRecord(DicomObject obj, String[] fileIDs) {
        return record("VALUE MAP", obj, fileIDs, CONTENT);
    }

    protected DicomObject makeEncapsulatedDocumentDirectorRecord(DicomObject obj, String[] fileIDs) {
        return record("ENCAP DOC", obj, fileIDs, Tag.ContentDate, Tag.ContentTime, Tag.InstanceNumber, 0x00420010,
                0x00420012);
    }

    protected DicomObject makeRTDoseDirectoryRecord(DicomObject obj, String[] fileIDs) {
        return record("RT DOSE", obj, fileIDs, Tag.InstanceNumber, 0x3004000A);
    }

    protected DicomObject makeRTStructuredSetDirectoryRecord(DicomObject obj, String[] fileIDs) {
        return record("RT STRUCTURE SET", obj, fileIDs, Tag.InstanceNumber, 0x30060002, 0x30060008, 0x30060009);
    }

    protected DicomObject makeRTTreatmentDirectoryRecord(DicomObject obj, String[] fileIDs) {
        return record("RT TREAT RECORD", obj, fileIDs, Tag.InstanceNumber, 0x30080250, 0x30080251);
    }

    protected DicomObject makeRTPlanDirectoryRecord(DicomObject obj, String[] fileIDs) {
        return record("RT PLAN", obj, fileIDs, Tag.InstanceNumber, 0x300A0002, 0x300A0006, 0x300A0007);
    }

    protected DicomObject makeSRDocumentDirectoryRecord(DicomObject obj, String[] fileIDs) {
        return record("SR DOCUMENT", obj, fileIDs, Tag.ContentDate, Tag.ContentTime, Tag.InstanceNumber, 0x0040A491,
                0x0040A493, Tag.ConceptNameCodeSequence);
    }

    protected DicomObject makeKeyObjectDirectoryRecord(DicomObject obj, String[] fileIDs) {
        return record("KEY OBJECT DOC", obj, fileIDs, Tag.ContentDate, Tag.ContentTime, Tag.InstanceNumber,
                Tag.ConceptNameCodeSequence);
    }

    protected DicomObject makeWaveformDirectoryRecord(DicomObject obj, String[] fileIDs) {
        return record("WAVEFORM", obj, fileIDs, CONTENT);
    }

    protected DicomObject makeSpectroscopyDirectoryRecord(DicomObject obj, String[] fileIDs) {
        return record("SPECTROSCOPY", obj, fileIDs, ImageType, Tag.ContentDate, Tag.ContentTime, Tag.InstanceNumber,
                Tag.NumberOfFrames, Tag.Rows, Tag.Columns, 0x00289001, 0x00289002);
    }

    protected DicomObject makePresentationStateDirectoryRecord(DicomObject obj, String[] fileIDs) {
        return record("PRESENTATION", obj, fileIDs, Tag.InstanceNumber, ContentLabel, ContentDescription, 0x00700082,
                0x00700083, ContentCreatorName);
    }

    protected DicomObject makeRegistrationDirectoryRecord(DicomObject obj, String[] fileIDs) {
        return record("REGISTRATION", obj, fileIDs, Tag.ContentDate, Tag.ContentTime, Tag.InstanceNumber,
                ContentLabel, ContentDescription, ContentCreatorName);
    }

    protected DicomObject makeFiducialDirectoryRecord(DicomObject obj, String[] fileIDs) {
        return record("FIDUCIAL", obj, fileIDs, Tag.ContentDate, Tag.ContentTime, Tag.InstanceNumber, ContentLabel,
                ContentDescription, ContentCreatorName);
    }

    /**
     * A record of the type with the keys obj holds; an instance record (fileIDs given) also gets
     * the file reference and the SOP class, instance and transfer syntax UIDs in that file.
     */
    private static DicomObject record(String type, DicomObject obj, String[] fileIDs, int... keys) {
        DicomObject rec = new BasicDicomObject();
        int[] tags = new int[keys.length + 1];
        tags[0] = SpecificCharacterSet;
        System.arraycopy(keys, 0, tags, 1, keys.length);
        obj.subSet(tags).copyTo(rec);
        rec.putString(DirectoryRecordType, VR.CS, type);
        if (fileIDs != null) {
            rec.putStrings(ReferencedFileID, VR.CS, fileIDs);
            rec.putString(ReferencedSOPClassUIDInFile, VR.UI,
                    obj.getString(Tag.MediaStorageSOPClassUID, obj.getString(Tag.SOPClassUID)));
            rec.putString(ReferencedSOPInstanceUIDInFile, VR.UI,
                    obj.getString(Tag.MediaStorageSOPInstanceUID, obj.getString(Tag.SOPInstanceUID)));
            rec.putString(ReferencedTransferSyntaxUIDInFile, VR.UI, obj.getString(Tag.TransferSyntaxUID));
        }
        return rec;
    }
}
