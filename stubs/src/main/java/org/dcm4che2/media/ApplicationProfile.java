// Stand-in for dcm4che2 ApplicationProfile: makes the directory records of a DICOMDIR from a file's data set.
package org.dcm4che2.media;

import org.dcm4che2.data.DicomObject;

public interface ApplicationProfile {

    DicomObject makePatientDirectoryRecord(DicomObject obj);

    DicomObject makeStudyDirectoryRecord(DicomObject obj);

    DicomObject makeSeriesDirectoryRecord(DicomObject obj);

    DicomObject makeInstanceDirectoryRecord(DicomObject obj, String[] fileIDs);
}
