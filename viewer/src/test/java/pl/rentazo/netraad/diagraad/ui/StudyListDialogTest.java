/*
 * Writes two single-image DICOM files of one patient and one study but different series into a
 * folder named DICOM, and builds a DICOMDIR for them. It then loads the DICOMDIR into a
 * StudyListDialog on the event thread and checks the study and series tables. The series count is
 * read only after the study row has been selected.
 */
package pl.rentazo.netraad.diagraad.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.SwingUtilities;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.UID;
import org.dcm4che2.data.VR;
import org.dcm4che2.io.DicomOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.rentazo.netraad.diagraad.dicom.DicomDirBuilder;

/** Needs an X display (xvfb-run). */
public class StudyListDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StudyListDialog dialog;

    @Test
    public void dicomDirStudyAndSeriesAreListed() throws Exception {
        File dir = tmp.newFolder("DICOM");
        // Loop passes i = 1 and 2, which differ only in SOP instance UID, series UID and series
        // number, so the directory should list one study with two series.
        for (int i = 1; i <= 2; i++) {
            BasicDicomObject obj = new BasicDicomObject();
            obj.putString(Tag.SOPClassUID, VR.UI, "1.2.840.10008.5.1.4.1.1.7");
            obj.putString(Tag.SOPInstanceUID, VR.UI, "1.2.826.0.1.3680043.9.7.1." + i);
            obj.putString(Tag.PatientName, VR.PN, "DIR^TEST");
            obj.putString(Tag.PatientID, VR.LO, "P77");
            obj.putString(Tag.StudyInstanceUID, VR.UI, "1.2.826.0.1.3680043.9.7.2");
            obj.putString(Tag.StudyDescription, VR.LO, "DIR STUDY");
            obj.putString(Tag.SeriesInstanceUID, VR.UI, "1.2.826.0.1.3680043.9.7.3." + i);
            obj.putString(Tag.SeriesNumber, VR.IS, Integer.toString(i));
            obj.putString(Tag.Modality, VR.CS, "OT");
            obj.putString(Tag.InstanceNumber, VR.IS, "1");
            // Setting the file meta information before writeDicomFile makes the output a Part 10
            // file with the explicit VR little endian transfer syntax.
            obj.initFileMetaInformation("1.2.840.10008.5.1.4.1.1.7", obj.getString(Tag.SOPInstanceUID),
                    UID.ExplicitVRLittleEndian);
            try (DicomOutputStream out = new DicomOutputStream(new File(dir, "IMG" + i))) {
                out.writeDicomFile(obj);
            }
        }
        // The DICOMDIR is read from the temporary root, the parent of the DICOM folder passed
        // here.
        DicomDirBuilder.buildDicomDir(dir);

        SwingUtilities.invokeAndWait(() -> {
            dialog = new StudyListDialog(new DicomViewerFrame());
            // The lambda is a Runnable and cannot throw checked exceptions; invokeAndWait rethrows
            // the wrapped failure as an InvocationTargetException, which fails the test.
            try {
                dialog.loadDicomDir(new File(tmp.getRoot(), "DICOMDIR"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            assertEquals(1, dialog.studyModel.getRowCount());
            // The stored name DIR^TEST is expected back with the caret, the DICOM name component
            // separator, shown as a space.
            assertEquals("DIR TEST", dialog.studyModel.getStudy(0).getPatientName());
            dialog.studyTable.setRowSelectionInterval(0, 0);
            assertEquals(2, dialog.seriesModel.getRowCount());
        });
    }
}
