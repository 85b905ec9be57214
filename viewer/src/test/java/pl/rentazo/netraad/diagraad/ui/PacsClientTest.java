/*
 * Tests the viewer's DICOM network code against DCMTK processes on 127.0.0.1. Before all tests it
 * starts the local archive, indexes two small images into a dcmqrscp database and starts dcmqrscp
 * from a templated config. The static server and node then describe that PACS to the tests. The
 * tests cover echo, study search, retrieval into the local archive by C-GET and by C-MOVE, and
 * sending an archived study to a storescp process, checked against the transfer table. dcmqrscp is
 * destroyed after all tests.
 */
package pl.rentazo.netraad.diagraad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static pl.rentazo.netraad.diagraad.localarchive.LocalArchiveTest.freePort;
import static pl.rentazo.netraad.diagraad.localarchive.LocalArchiveTest.run;
import static pl.rentazo.netraad.diagraad.localarchive.LocalArchiveTest.studies;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.dicom.network.ConnectionParams;
import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.QueryRetrieveService;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyInfo;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyRetrieval;
import pl.rentazo.netraad.diagraad.localarchive.LocalArchive;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;
import pl.rentazo.netraad.diagraad.ui.tables.TransferTableModel;

/** Echo, query, retrieve and send against DCMTK dcmqrscp and storescp on loopback. */
public class PacsClientTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Process pacs;
    private static String aet;
    private static PacsServer server;
    private static ConnectionParams node;

    @BeforeClass
    public static void startPacs() throws Exception {
        // Set before LocalArchive.start so the feature flag is already on when the archive starts.
        System.setProperty("jnlp.feature.localarchive", "true");
        // the local archive may already run from another test
        if (!listening(Integer.parseInt(DicomViewer.getViewerConfig().getConfig().getLocalPort()))) {
            DicomViewer.getViewerConfig().getConfig().setLocalPort(String.valueOf(freePort()));
        }
        LocalArchive.getInstance().start();
        aet = DicomViewer.getViewerConfig().getConfig().getAeTitle();
        int localPort = Integer.parseInt(DicomViewer.getViewerConfig().getConfig().getLocalPort());
        int port = freePort();

        File db = tmp.newFolder("db");
        run(null, "dcmqridx", db.getPath(), dicom(db, "g", "PACS^GET", "1.2.8.1", "1").getPath(),
                dicom(db, "m", "PACS^MOVE", "1.2.8.2", "1").getPath());
        // The template is read from the test resources next to this class. The placeholders are
        // replaced with the PACS port, the viewer's AE title and local port, and the database
        // path.
        String cfg = new String(Files.readAllBytes(new File(PacsClientTest.class.getResource("dcmqrscp.cfg").toURI()).toPath()),
                StandardCharsets.US_ASCII).replace("@PORT@", String.valueOf(port)).replace("@AET@", aet)
                .replace("@LOCALPORT@", String.valueOf(localPort)).replace("@DB@", db.getPath());
        File cfgFile = tmp.newFile("dcmqrscp.cfg");
        Files.write(cfgFile.toPath(), cfg.getBytes(StandardCharsets.US_ASCII));
        pacs = new ProcessBuilder("dcmqrscp", "-c", cfgFile.getPath()).inheritIO().start();
        // If the port does not open within about five seconds, await returns anyway, and later
        // calls fail instead.
        await(port);

        server = new PacsServer();
        server.setAeTitle("PACS");
        server.setHostname("127.0.0.1");
        server.setPort(port);
        // Describes the same PACS as server, together with the viewer's own AE title and local
        // port, for the query calls.
        node = new ConnectionParams(aet, localPort, "PACS", "127.0.0.1", port);
    }

    @AfterClass
    public static void stopPacs() {
        // pacs stays null when startPacs failed before dcmqrscp was launched.
        if (pacs != null) {
            pacs.destroy();
        }
    }

    private static boolean listening(int port) {
        // Any accepted TCP connection counts as listening. try-with-resources closes the probe
        // socket at once.
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void await(int port) throws InterruptedException {
        // Polls up to 50 times at 100 ms intervals.
        for (int i = 0; i < 50 && !listening(port); i++) {
            Thread.sleep(100);
        }
    }

    /** A 2x2 secondary capture image made by DCMTK img2dcm; series = study + ".1", SOP = series + "." + n. */
    private static File dicom(File dir, String name, String patient, String study, String n) throws Exception {
        // TemporaryFolder.newFile throws if the name already exists, so each call needs its own
        // name.
        File bmp = tmp.newFile(name + ".bmp");
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY), "bmp", bmp);
        File dcm = new File(dir, name + ".dcm");
        run(null, "img2dcm", "-i", "BMP", bmp.getPath(), dcm.getPath(), "-k", "PatientName=" + patient, "-k", "PatientID=" + patient,
                "-k", "StudyInstanceUID=" + study, "-k", "SeriesInstanceUID=" + study + ".1", "-k", "SOPInstanceUID=" + study + ".1." + n,
                "-k", "StudyID=" + name);
        return dcm;
    }

    private static StudyInfo find(String lastName, String firstName) throws DicomException {
        // Searches the node by last and first name only, with every other filter null. It takes
        // the first hit and throws when the list is empty.
        return QueryRetrieveService.findStudies(new ConnectionParams[] {node}, null, lastName, firstName, null, null, null, null, null, null, null).get(0);
    }

    @Test
    public void echoSucceedsAndFailsForWrongPort() throws Exception {
        QueryRetrieveService.ping(aet, "PACS", "127.0.0.1", server.getPort());
        try {
            // freePort returns a port nobody listens on here, so the echo must fail with a
            // DicomException.
            QueryRetrieveService.ping(aet, "PACS", "127.0.0.1", freePort());
            fail("echo to a closed port succeeded");
        } catch (DicomException expected) {
        }
    }

    @Test
    public void findsStudyByPatientNameAndByUid() throws Exception {
        // Both indexed studies have last name PACS. With the node listed twice, the combined list
        // must still hold exactly two entries.
        List<StudyInfo> both = QueryRetrieveService.findStudies(new ConnectionParams[] {node, node}, null, "PACS", null, null, null, null, null, null, null, null);
        assertEquals(2, both.size());
        assertEquals("1.2.8.2", find("PACS", "MOVE").getStudyUid());
        // The stored name PACS^GET must come back with a space in place of the caret.
        assertEquals("PACS GET", QueryRetrieveService.findStudyById(node, "1.2.8.1").getPatientName());
        // The study ID "g" was set by dicom() from the file name.
        assertEquals("1.2.8.1", QueryRetrieveService.findStudiesByStudyId(node, "g").get(0).getStudyUid());
    }

    @Test
    public void retrievesByGetIntoLocalArchive() throws Exception {
        retrieve("GET", true);
    }

    @Test
    public void retrievesByMoveIntoLocalArchive() throws Exception {
        retrieve("MOVE", false);
    }

    private static void retrieve(String firstName, boolean cget) throws Exception {
        // server is shared, so each retrieve test sets the C-GET flag itself, whatever order the
        // tests run in.
        server.setUseCget(cget);
        StudyInfo study = find("PACS", firstName);
        StudyRetrieval retrieval = new StudyRetrieval("PACS", study, null);
        // run() executes the task on the test thread, so the counts can be checked right after it
        // returns. For MOVE the PACS sends to the viewer's local port written into the config.
        new RetrieveTask(null, server, new ConnectionParams[] {node}, Collections.singletonList(study.getDicomObject()), retrieval).run();
        assertEquals(1, retrieval.getCompletedCount());
        // The local archive must then hold the study under the same UID as on the PACS.
        assertEquals(study.getStudyUid(), studies("PACS^" + firstName, 1).get(0).getStudyIuid());
    }

    @Test
    public void sendsStudyToStorescp() throws Exception {
        LocalArchive.getInstance().importFile(dicom(tmp.getRoot(), "s1", "PACS^SEND", "1.2.8.3", "1"));
        LocalArchive.getInstance().importFile(dicom(tmp.getRoot(), "s2", "PACS^SEND", "1.2.8.3", "2"));
        StudyEntity study = studies("PACS^SEND", 2).get(0);
        int port = freePort();
        File received = tmp.newFolder("received");
        // With -od, storescp writes each received object into received, so one file per sent image
        // is expected.
        Process storescp = new ProcessBuilder("storescp", "-aet", "STORESCP", "-od", received.getPath(), String.valueOf(port)).inheritIO().start();
        try {
            await(port);
            PacsServer destination = new PacsServer();
            destination.setAeTitle("STORESCP");
            destination.setHostname("127.0.0.1");
            destination.setPort(port);
            new StudySendTask(null, study, destination).run();
            assertEquals(2, received.listFiles().length);

            // An empty task waited for on the event thread ensures that events queued there before
            // it, such as table updates, have run.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            TransferTableModel queue = DicomViewer.getStartupDialog().getTableModel();
            // The last row is taken as the entry for this send.
            int row = queue.getRowCount() - 1;
            assertEquals("STORESCP", queue.getValueAt(row, 2));
            assertEquals("PACS^SEND", queue.getValueAt(row, 4));
            // Column 9 must count the two images sent and column 10 must hold zero.
            assertEquals(2, queue.getValueAt(row, 9));
            assertEquals(0, queue.getValueAt(row, 10));
        } finally {
            // storescp is stopped even when an assertion fails.
            storescp.destroy();
        }
    }
}
