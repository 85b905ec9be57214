/*
 * Exercises the local DICOM archive end to end. A class-level setup turns the archive feature on,
 * writes a free port into the viewer config and starts the archive once, so every test shares one
 * running archive and one database. Test files come from DCMTK's img2dcm, and echoscu, storescu,
 * findscu and movescu reach the archive over the network as child processes. Filing is
 * asynchronous, so tests read results through studies(), which polls the database until the
 * expected instance count appears. After all tests the viewer's study model is cleared.
 */
package pl.rentazo.netraad.diagraad.localarchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import javax.imageio.ImageIO;

import org.dcm4che2.data.Tag;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.dicom.DicomFileReader;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.TagNameMap;
import pl.rentazo.netraad.diagraad.model.StudyManager;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;

public class LocalArchiveTest {

    /**
     * Class-wide, so files from every test share one folder for the whole run;
     * TemporaryFolder.newFile refuses an existing name, so file and folder names must differ
     * across tests.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The archive's port as text, the form both the viewer config and the DCMTK command lines
     * take.
     */
    private static String port;

    @BeforeClass
    public static void startArchive() throws Exception {
        // The feature flag and the port are set before start(), the last step, so the archive is
        // configured when it starts.
        System.setProperty("jnlp.feature.localarchive", "true");
        port = String.valueOf(freePort());
        DicomViewer.getViewerConfig().getConfig().setLocalPort(port);
        LocalArchive.getInstance().start();
    }

    @AfterClass
    public static void clearViewer() throws Exception {
        // the spooler opens imported folders in the viewer's model after filing them
        Thread.sleep(1000);
        // Imported studies otherwise stay in the StudyManager singleton that other tests also
        // reach through getInstance().
        StudyManager.getInstance().clear();
    }

    public static int freePort() throws Exception {
        // Binding port 0 lets the OS pick a free port; the socket closes on return, so the number
        // is free again for the archive or storescp.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** A 2x2 secondary capture image made by DCMTK img2dcm. */
    private static File dicom(File dir, String name, String patient, String study, String series, String sop) throws Exception {
        // The pixels stay zero because only the identifying keys matter. The BMP goes into tmp's
        // root and the DICOM into dir, so when dir is its own folder an import of it sees only
        // .dcm files.
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY);
        File bmp = tmp.newFile(name + ".bmp");
        ImageIO.write(image, "bmp", bmp);
        File dcm = new File(dir, name + ".dcm");
        // PatientName and PatientID get the same value, so a name search and the stored patient
        // agree.
        run(null, "img2dcm", "-i", "BMP", bmp.getPath(), dcm.getPath(), "-k", "PatientName=" + patient, "-k", "PatientID=" + patient,
                "-k", "StudyInstanceUID=" + study, "-k", "SeriesInstanceUID=" + series, "-k", "SOPInstanceUID=" + sop);
        return dcm;
    }

    public static int run(File dir, String... command) throws Exception {
        // A null directory keeps the JVM's working directory, and inheritIO sends tool output to
        // the test log. The exit code is returned rather than asserted, so callers decide what
        // counts as success.
        return new ProcessBuilder(command).directory(dir).inheritIO().start().waitFor();
    }

    /** Studies of the patient once the spooler has filed the expected number of instances (0: none). */
    public static List<StudyEntity> studies(String patient, int instances) throws Exception {
        List<StudyEntity> found = null;
        // Up to 100 polls of 100 ms, about 10 s, because the spooler files instances in the
        // background; if time runs out, the last result is returned and the caller's assertions
        // fail on it.
        for (int i = 0; i < 100; i++) {
            // The name pattern goes through QueryUtils.wildcardPredicate on the PatientName column
            // from TagNameMap, so * in it works as a wildcard.
            found = Database.getInstance().queryStudies(QueryUtils.wildcardPredicate(TagNameMap.tagNames.get(Tag.PatientName), patient));
            // With no match, stop only when none was expected; otherwise stop once the first study
            // reports the expected count. For example, studies("IMPORT*", 2) keeps polling while
            // that study has one of its two instances filed. Only the first study's count is
            // checked.
            if (found.isEmpty() ? instances == 0 : found.get(0).getNumInstances() == instances) {
                break;
            }
            Thread.sleep(100);
        }
        return found;
    }

    @Test
    public void importsFolderAndFindsItByPatientName() throws Exception {
        File dir = tmp.newFolder("import");
        // Two instances of one study plus one of another patient, so the search must filter by
        // name and group instances by study.
        dicom(dir, "i1", "IMPORT^ONE", "1.2.9.1", "1.2.9.1.1", "1.2.9.1.1.1");
        dicom(dir, "i2", "IMPORT^ONE", "1.2.9.1", "1.2.9.1.1", "1.2.9.1.1.2");
        dicom(dir, "o1", "OTHER^ONE", "1.2.9.2", "1.2.9.2.1", "1.2.9.2.1.1");

        LocalArchive.getInstance().importDirectory(dir, true);

        // IMPORT* must match IMPORT^ONE only, leaving OTHER^ONE out.
        List<StudyEntity> found = studies("IMPORT*", 2);
        assertEquals(1, found.size());
        assertEquals("1.2.9.1", found.get(0).getStudyIuid());
        assertEquals("IMPORT^ONE", found.get(0).getPatient().getName());
    }

    @Test
    public void findsUnderscoreLiterallyInWildcardSearch() throws Exception {
        LocalArchive.getInstance().importFile(dicom(tmp.getRoot(), "u1", "LIKE_ESC", "1.2.9.5", "1.2.9.5.1", "1.2.9.5.1.1"));
        LocalArchive.getInstance().importFile(dicom(tmp.getRoot(), "u2", "LIKEXESC", "1.2.9.6", "1.2.9.6.1", "1.2.9.6.1.1"));
        // Waiting for LIKEXESC first makes sure it is filed, so the next search would return it if
        // _ acted as a one-character wildcard as in SQL LIKE.
        assertEquals(1, studies("LIKEXESC", 1).size());

        // Only LIKE_ESC may match: the underscore in the pattern must match literally.
        List<StudyEntity> found = studies("LIKE_*", 1);
        assertEquals(1, found.size());
        assertEquals("LIKE_ESC", found.get(0).getPatient().getName());
    }

    @Test
    public void deletesStudy() throws Exception {
        LocalArchive.getInstance().importFile(dicom(tmp.getRoot(), "d1", "DELETE^ME", "1.2.9.3", "1.2.9.3.1", "1.2.9.3.1.1"));
        // The study is fetched once filed, so deleteStudy receives the entity as the database
        // holds it.
        StudyEntity study = studies("DELETE^ME", 1).get(0);

        LocalArchive.getInstance().deleteStudy(study);

        // An instance count of 0 makes studies() wait until the query comes back empty.
        assertTrue(studies("DELETE^ME", 0).isEmpty());
        // Deletion must also remove the study's folder, named after its Study Instance UID, under
        // the images directory.
        assertFalse(new File(DicomViewer.getArchiveConfig().getConfig().getImagesDirectory(), "1.2.9.3").exists());
    }

    @Test
    public void answersEchoStoreFindAndMove() throws Exception {
        File file = dicom(tmp.getRoot(), "s1", "STORE^ME", "1.2.9.4", "1.2.9.4.1", "1.2.9.4.1.1");
        // DIAGRAAD is the called AE title the archive answers to; exit code 0 means the
        // verification succeeded.
        assertEquals(0, run(null, "echoscu", "-aec", "DIAGRAAD", "127.0.0.1", port));
        // The file is sent with C-STORE, then studies() waits until the archive has filed it.
        assertEquals(0, run(null, "storescu", "-aec", "DIAGRAAD", "127.0.0.1", port, file.getPath()));
        assertEquals(1, studies("STORE^ME", 1).size());

        File studyRsp = tmp.newFolder("find-study");
        // -S selects the study root model and -X writes each response as a file into the working
        // directory, which run sets to studyRsp, so the file count equals the number of matches.
        assertEquals(0, run(studyRsp, "findscu", "-S", "-X", "-aec", "DIAGRAAD", "-k", "QueryRetrieveLevel=STUDY",
                "-k", "PatientName=STORE*", "-k", "StudyInstanceUID", "127.0.0.1", port));
        assertEquals(1, studyRsp.listFiles().length);
        assertEquals("1.2.9.4", DicomFileReader.readDicomFile(studyRsp.listFiles()[0]).getString(Tag.StudyInstanceUID));
        File seriesRsp = tmp.newFolder("find-series");
        assertEquals(0, run(seriesRsp, "findscu", "-S", "-X", "-aec", "DIAGRAAD", "-k", "QueryRetrieveLevel=SERIES",
                "-k", "StudyInstanceUID=1.2.9.4", "-k", "SeriesInstanceUID", "127.0.0.1", port));
        assertEquals(1, seriesRsp.listFiles().length);
        assertEquals("1.2.9.4.1", DicomFileReader.readDicomFile(seriesRsp.listFiles()[0]).getString(Tag.SeriesInstanceUID));

        int destPort = freePort();
        PacsServer dest = new PacsServer();
        dest.setAeTitle("DEST");
        dest.setHostname("127.0.0.1");
        dest.setPort(destPort);
        // DEST at the free port is added to the viewer's PACS server list, the same AE title that
        // movescu names with -aem and storescp answers to.
        DicomViewer.getPacsServersConfig().getConfig().getPacsServers().add(dest);
        File received = tmp.newFolder("received");
        // storescp writes each instance it receives into received.
        Process storescp = new ProcessBuilder("storescp", "-aet", "DEST", "-od", received.getPath(), String.valueOf(destPort)).inheritIO().start();
        try {
            // Gives storescp time to start listening before the archive connects to it.
            Thread.sleep(500);
            assertEquals(0, run(null, "movescu", "-S", "-aec", "DIAGRAAD", "-aem", "DEST", "-k", "QueryRetrieveLevel=STUDY",
                    "-k", "StudyInstanceUID=1.2.9.4", "127.0.0.1", port));
            // The study holds one instance, so exactly one file arrives, identified by its SOP
            // Instance UID.
            assertEquals(1, received.listFiles().length);
            assertEquals("1.2.9.4.1.1", DicomFileReader.readDicomFile(received.listFiles()[0]).getString(Tag.SOPInstanceUID));
        } finally {
            // Destroyed in finally, so the listener never outlives a failed assertion.
            storescp.destroy();
        }
    }
}
