/*
 * Drives the viewer end to end through its HTTP control server. Setup builds four one-image DICOM
 * files with img2dcm and serves them from an ImageWebServer. It then starts ServerThread, the
 * viewer window and a daemon OptionsQueueConsumer. Each test sends a /params request that names
 * the image server and a study key, then polls StudyManager until that study appears with both of
 * its series. All state is static and set up once for the class, so both tests share one viewer
 * and one StudyManager.
 */
package pl.rentazo.netraad.diagraad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.rentazo.netraad.diagraad.client.DiagraadClient;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.Study;
import pl.rentazo.netraad.diagraad.model.StudyManager;
import pl.rentazo.netraad.diagraad.server.ServerThread;
import webserver.ImageWebServer;

/** Needs an X display (xvfb-run) and DCMTK img2dcm. */
public class RemoteControlDownloadTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static ImageWebServer images;
    private static String control;

    @BeforeClass
    public static void start() throws Exception {
        File bmp = tmp.newFile("a.bmp");
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_GRAY);
        // The 4x2 gray raster is filled row by row with eight samples; any valid picture is enough
        // for img2dcm.
        image.getRaster().setPixels(0, 0, 4, 2, new int[] { 0, 50, 100, 150, 200, 250, 255, 10 });
        ImageIO.write(image, "bmp", bmp);
        File dir = tmp.newFolder("images");
        // two studies of two series each, one per patient
        for (String study : new String[] { "8", "9" }) {
            for (String series : new String[] { "1", "2" }) {
                String uid = "1.2." + study + "." + series;
                // Patient P8 owns study 1.2.8 and P9 owns 1.2.9, so patid=P8 must load study
                // 1.2.8; each series' single instance gets the series UID plus ".1".
                Process p = new ProcessBuilder("img2dcm", "-i", "BMP", bmp.getPath(), new File(dir, uid + ".dcm").getPath(),
                        "-k", "PatientID=P" + study, "-k", "StudyInstanceUID=1.2." + study, "-k", "Modality=CT",
                        "-k", "SeriesInstanceUID=" + uid, "-k", "SOPInstanceUID=" + uid + ".1").inheritIO().start();
                // A non-zero exit means img2dcm failed or is absent, and class setup fails before
                // any test runs.
                assertEquals(0, p.waitFor());
            }
        }
        // Port 0 lets the image server pick a free port, read back later through getPort.
        images = new ImageWebServer(dir, 0);
        images.start();

        int port;
        // Binding port 0 finds a currently free port; the socket is closed again before
        // ServerThread binds that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        new ServerThread(port).start();
        control = "http://127.0.0.1:" + port;
        // requestParams is set from an empty argument list before the launcher runs on the event
        // thread.
        DicomViewer.requestParams = new ViewerOptions(new String[0]);
        SwingUtilities.invokeAndWait(new ViewerLauncher(new String[0]));
        // as the viewer does when main started the server
        DicomViewer.getRequestQueue();
        // A daemon thread does not keep the JVM alive once the tests end.
        Thread consumer = new Thread(new OptionsQueueConsumer(DicomViewer.getInstance()));
        consumer.setDaemon(true);
        consumer.start();
    }

    @AfterClass
    public static void stop() {
        images.stop();
    }

    @Test
    public void echoAnswersAndParamsDownloadStudyByUid() throws Exception {
        boolean echo = false;
        // Polls up to 100 times with 100 ms sleeps, about 10 s, because ServerThread binds its
        // port asynchronously.
        for (int i = 0; i < 100 && !echo; i++) {
            echo = DiagraadClient.isReachable(control + "/echo");
            Thread.sleep(100);
        }
        assertTrue(echo);
        // keys are matched in any case, values arrive URL-decoded
        request("StuInsUid=1.2.9");
        assertStudyLoaded("1.2.9");
    }

    @Test
    public void paramsDownloadStudyByPatientId() throws Exception {
        request("patid=P8");
        assertStudyLoaded("1.2.8");
    }

    private static void request(String query) throws Exception {
        // Waits for the control server again, so this path does not rely on the echo test having
        // run first.
        for (int i = 0; i < 100 && !DiagraadClient.isReachable(control + "/echo"); i++) {
            Thread.sleep(100);
        }
        // The image server's base URL is sent as a query value and contains ':' and '/', so it is
        // URL-encoded in UTF-8.
        String imageUrl = URLEncoder.encode("http://127.0.0.1:" + images.getPort() + "/", StandardCharsets.UTF_8);
        // Only reachability of the params URL is asserted; whether the study was actually loaded
        // is checked afterwards by polling.
        assertTrue(DiagraadClient.isReachable(control + "/params?ImageUrl=" + imageUrl + "&" + query));
    }

    private static void assertStudyLoaded(String uid) throws Exception {
        Study study = null;
        // Polls up to 300 times at 100 ms, about 30 s, until the study exists and holds both
        // series, since a study can be found before all its series are added.
        for (int i = 0; i < 300 && (study == null || study.getSeries().size() < 2); i++) {
            Thread.sleep(100);
            study = StudyManager.getInstance().findStudy(uid);
        }
        assertNotNull(study);
        assertEquals(2, study.getSeries().size());
        for (Series series : study.getSeries()) {
            assertTrue(series.getSeriesUid().startsWith(uid + "."));
            // Each series was built from exactly one file, so it holds exactly one image.
            assertEquals(1, series.countImages());
        }
    }
}
