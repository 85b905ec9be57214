/*
 * Starts the whole program through DicomViewer.main with every feature flag and a study folder,
 * then waits for the first viewer to show that folder's series.
 */
package pl.rentazo.netraad.diagraad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.rentazo.netraad.diagraad.model.Series;

/** Starts the program as ./diagraad does. Needs an X display (xvfb-run) and DCMTK's img2dcm. */
public class DicomViewerStartTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startsWithEveryFeatureAndShowsTheFileGiven() throws Exception {
        // user.home points at an empty temporary folder before main runs, so settings read from
        // home start empty.
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        File dir = tmp.newFolder("study");
        File bmp = tmp.newFile("image.bmp");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_BYTE_GRAY), "bmp", bmp);
        Process p = new ProcessBuilder("img2dcm", "-i", "BMP", bmp.getPath(), new File(dir, "1.dcm").getPath(),
                "-k", "PatientName=START^TEST", "-k", "StudyInstanceUID=1.2.7", "-k", "SeriesInstanceUID=1.2.7.1",
                "-k", "SOPInstanceUID=1.2.7.1.1").inheritIO().start();
        assertEquals(0, p.waitFor());

        // main returns while the import and the frame go on elsewhere, so the result is awaited by
        // polling.
        DicomViewer.main(new String[] { "--features=localarchive,ecg,3d,burn,scrapbook", "--file=" + dir.getPath() });

        // the file is imported into the local archive, then opened in the viewer frame
        Series shown = null;
        // Up to 300 polls of 100 ms, about 30 s; the loop ends once the first viewer is showing
        // and has an image panel, whose series is taken.
        for (int i = 0; i < 300 && shown == null; i++) {
            Thread.sleep(100);
            if (!DicomViewer.viewers.isEmpty() && DicomViewer.viewers.get(0).isShowing()
                    && !DicomViewer.viewers.get(0).getImagePanels().isEmpty()) {
                shown = DicomViewer.viewers.get(0).getImagePanels().get(0).getObject();
            }
        }
        assertNotNull(shown);
        // The shown series must be the one in the folder, known by its Series Instance UID.
        assertEquals("1.2.7.1", shown.getSeriesUid());
    }
}
