/*
 * Checks how StudyManager builds its patient, study and series tree from files, orders series,
 * renders windowed frames and decodes compressed and enhanced images, and how StudyMatcher
 * compares a study XML with a patient. Input files come from DCMTK tools (img2dcm, dcmodify,
 * dcmcjpeg) run as child processes, and any nonzero exit fails the test. The manager is a
 * singleton shared by all tests, so clear() empties it after each one, and firstImage() reads the
 * first image of the first patient a test loaded.
 */
package pl.rentazo.netraad.diagraad.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.simpleframework.xml.core.Persister;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.xml.StudyXml;

public class StudyManagerTest {

    /**
     * Eight gray levels for the 4x2 image, row by row: row 0 holds 0, 50, 100, 150 and row 1 holds
     * 200, 250, 255, 10. The window and JPEG tests read these positions back.
     */
    private static final int[] PIXELS = { 0, 50, 100, 150, 200, 250, 255, 10 };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The same instance in every test, so its state carries over unless clear() runs.
     */
    private final StudyManager manager = StudyManager.getInstance();

    @After
    public void clear() {
        // Runs after each test, failed ones included, so the next test starts from an empty tree.
        manager.clear();
    }

    /** A 4x2 MONOCHROME2 image made by DCMTK img2dcm. */
    private File dicom(File dir, String name, String patient, String study, String series, String sop) throws Exception {
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_GRAY);
        // setPixels fills the raster row-major, so sample (x, y) is PIXELS[y * 4 + x].
        image.getRaster().setPixels(0, 0, 4, 2, PIXELS);
        File bmp = tmp.newFile(name + ".bmp");
        ImageIO.write(image, "bmp", bmp);
        File dcm = new File(dir, name + ".dcm");
        // No PatientName is set, so patients are told apart by PatientID, the value later passed
        // to findPatient.
        run("img2dcm", "-i", "BMP", bmp.getPath(), dcm.getPath(), "-k", "PatientID=" + patient,
                "-k", "StudyInstanceUID=" + study, "-k", "SeriesInstanceUID=" + series, "-k", "SOPInstanceUID=" + sop);
        return dcm;
    }

    private static void run(String... command) throws Exception {
        // A missing or failing tool fails the test at the step that ran it.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** Descriptors of this process that are open on a file of that name. */
    private static long openHandles(String name) throws Exception {
        // /proc/self/fd exists only on Linux; each entry is a symbolic link to what that
        // descriptor has open.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    // An entry whose link cannot be read counts as no match instead of failing the
                    // count.
                    return Files.readSymbolicLink(fd).endsWith(name);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    private DicomImage firstImage() {
        // Patient.getSeries() returns studies and Study.getSeries() returns series, so the path is
        // first patient, first study, first series, first image.
        return manager.getPatients().get(0).getSeries().get(0).getSeries().get(0).getImages().get(0).getImage();
    }

    @Test
    public void loadsFolderIntoPatientsStudiesSeriesAndSkipsNonDicom() throws Exception {
        File dir = tmp.newFolder("in");
        dicom(dir, "a1", "P1", "1.2.1", "1.2.1.1", "1.2.1.1.1");
        dicom(dir, "a2", "P1", "1.2.1", "1.2.1.1", "1.2.1.1.2");
        dicom(dir, "b1", "P1", "1.2.1", "1.2.1.2", "1.2.1.2.1");
        dicom(dir, "c1", "P2", "1.2.2", "1.2.2.1", "1.2.2.1.1");
        // A text file beside the images, which loading must skip.
        Files.write(new File(dir, "notes.txt").toPath(), "not a DICOM file".getBytes());

        manager.loadFilesWithOptions(new File[] { dir }, false, false, false);

        assertEquals(2, manager.getPatients().size());
        Patient p1 = manager.findPatient("P1");
        assertEquals(1, p1.getSeries().size());
        Study study = p1.getSeries().get(0);
        assertEquals(2, study.getSeries().size());
        assertEquals(2, study.findSeries("1.2.1.1").countImages());
        assertEquals(1, study.findSeries("1.2.1.2").countImages());
        assertEquals(1, manager.findPatient("P2").getSeries().get(0).getSeries().size());
        // The rejected text file must not be left open after loading.
        assertEquals(0, openHandles("notes.txt"));
    }

    @Test
    public void sortsSeriesByDateWhenOneHasNoDate() throws Exception {
        File early = dicom(tmp.getRoot(), "e", "P1", "1.2.5", "1.2.5.1", "1.2.5.1.1");
        File none = dicom(tmp.getRoot(), "n", "P1", "1.2.5", "1.2.5.2", "1.2.5.2.1");
        File late = dicom(tmp.getRoot(), "l", "P1", "1.2.5", "1.2.5.3", "1.2.5.3.1");
        // -nb leaves no backup files beside the inputs; all three get series number 1, so the
        // order falls to the date.
        run("dcmodify", "-nb", "-i", "SeriesNumber=1", early.getPath(), none.getPath(), late.getPath());
        // early is dated 2020-01-01 and late 2020-01-02, both at 10:00; none gets no ContentDate
        // here.
        run("dcmodify", "-nb", "-i", "ContentDate=20200101", "-i", "ContentTime=100000", early.getPath());
        run("dcmodify", "-nb", "-i", "ContentDate=20200102", "-i", "ContentTime=100000", late.getPath());
        manager.loadFilesWithOptions(new File[] { early, none, late }, false, false, false);

        // same series number: the later series comes first, the one without a date last
        List<Series> sorted = manager.findPatient("P1").getSeries().get(0).getSortedSeries();
        assertEquals("1.2.5.3", sorted.get(0).getSeriesUid());
        assertEquals("1.2.5.1", sorted.get(1).getSeriesUid());
        assertEquals("1.2.5.2", sorted.get(2).getSeriesUid());
    }

    @Test
    public void rendersFrameWithWindow() throws Exception {
        File file = dicom(tmp.getRoot(), "w", "P1", "1.2.3", "1.2.3.1", "1.2.3.1.1");
        manager.loadFilesWithOptions(new File[] { file }, false, false, false);

        // center 125, width 100: 75 and below is black, 175 and above is white
        Raster out = firstImage().getWindowedImage(0, 125f, 100f).getRaster();
        // Sample positions: (1,0) holds 50, (2,0) 100, (3,0) 150 and (0,1) 200. 100 and 150 lie
        // inside the 75 to 175 ramp, so they must be strictly between black and white and in
        // rising order.
        int v100 = out.getSample(2, 0, 0);
        int v150 = out.getSample(3, 0, 0);
        // 50 is below 75, so black; 200 is above 175, so white.
        assertEquals(0, out.getSample(1, 0, 0));
        assertEquals(255, out.getSample(0, 1, 0));
        assertTrue(0 < v100 && v100 < v150 && v150 < 255);
    }

    @Test
    public void opensJpegLosslessThroughConverter() throws Exception {
        File plain = dicom(tmp.getRoot(), "j", "P1", "1.2.4", "1.2.4.1", "1.2.4.1.1");
        File jpeg = new File(tmp.getRoot(), "jpeg.dcm");
        // By default dcmcjpeg encodes lossless JPEG, so the decoded samples must equal PIXELS
        // exactly.
        run("dcmcjpeg", plain.getPath(), jpeg.getPath());
        manager.loadFilesWithOptions(new File[] { jpeg }, false, false, false);

        DicomImage image = firstImage();
        assertTrue(image.isLoaded());
        for (int i = 0; i < PIXELS.length; i++) {
            // i % 4 and i / 4 turn the flat index into the column and row of the 4x2 raster, e.g.
            // i = 5 is (1, 1), value 250.
            assertEquals(PIXELS[i], image.getRaster(0).getSample(i % 4, i / 4, 0));
        }
    }

    @Test
    public void opensEnhancedCtWithSharedPixelMeasures() throws Exception {
        File file = dicom(tmp.getRoot(), "e", "P1", "1.2.5", "1.2.5.1", "1.2.5.1.1");
        // the window is given per frame, the pixel spacing once for all frames
        run("dcmodify", "-nb", "-i", "Modality=CT", "-i", "SOPClassUID=1.2.840.10008.5.1.4.1.1.2.1",
                "-i", "PerFrameFunctionalGroupsSequence[0].FrameVOILUTSequence[0].WindowCenter=100",
                "-i", "PerFrameFunctionalGroupsSequence[0].FrameVOILUTSequence[0].WindowWidth=200",
                "-i", "SharedFunctionalGroupsSequence[0].PixelMeasuresSequence[0].PixelSpacing=0.5\\0.5",
                file.getPath());
        manager.loadFilesWithOptions(new File[] { file }, false, false, false);

        DicomImage image = firstImage();
        assertTrue(image.isLoaded());
        // 100 is the per-frame FrameVOILUTSequence value set by dcmodify above.
        assertEquals(100f, image.getWindowCenters().get(0), 0);
    }

    @Test
    public void matcherAcceptsTheRequestedPatient() throws Exception {
        // Simple XML's Persister maps the attributes onto StudyXml; the birth date arrives as an
        // ISO date-time here, while Patient takes it as yyyyMMdd.
        StudyXml xml = new Persister().read(StudyXml.class, "<study uid='1.2.6' date='20240102' time='101010'"
                + " patid='P1' rispatextid='P1' rispatfirstname='Jan' rispatlastname='Kowalski'"
                + " rispatdateob='1980-05-17T00:00' rispatsex='M'><series uid='1.2.6.1' modality='CT'/></study>");
        StudyMatcher matcher = new StudyMatcher(xml);

        // Same ID, birth date and sex in both patients; only the name differs, so the second must
        // be rejected on the name alone. The first gives the name as Last^First, built from
        // rispatlastname and rispatfirstname.
        assertTrue(matcher.matches(new Patient("P1", "Kowalski^Jan", "19800517", "M")));
        assertFalse(matcher.matches(new Patient("P1", "Nowak^Jan", "19800517", "M")));
    }
}
