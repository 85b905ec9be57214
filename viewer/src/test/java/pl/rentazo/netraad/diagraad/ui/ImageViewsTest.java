/*
 * Drives the viewer's image views through real DicomViewerFrame instances and checks the pixels
 * they paint. load() runs once, writing small 16x16 files with dump2dcm and loading them into the
 * StudyManager singleton, then keeps a two-slice CT series, a three-frame series, a VOI LUT series
 * and three series sharing a frame of reference. Tests open frames through open(), whose settle()
 * waits for the reload that showing a series starts. answer() clicks through file choosers and
 * messages for save and export. Colours are read from the canvas field, which paint() and
 * paintActive() fill.
 */
package pl.rentazo.netraad.diagraad.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.StudyManager;
import pl.rentazo.netraad.diagraad.ui.dialogs.CustomWindowLevelDialog;
import pl.rentazo.netraad.diagraad.ui.dialogs.ExportDialog;
import pl.rentazo.netraad.diagraad.ui.dialogs.ImageInfoDialog;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.model.LineShape;

/** Needs an X display (xvfb-run) and dump2dcm. */
public class ImageViewsTest {

    /**
     * Class-wide: it serves as user.home and holds the dcm folder, the raw and dump side files and
     * every exported file.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set once in load() and shared by all tests.
     */
    private static Series ctSeries;
    private static Series mfSeries;
    private static Series voiSeries;
    private static Series[] sync = new Series[3];
    /**
     * paint() draws into it and gray() and yellow() read it, so a test must create it at the
     * view's size before painting.
     */
    private BufferedImage canvas;

    @BeforeClass
    public static void load() throws Exception {
        // Set before any frame or config is created, so they read the temporary folder.
        System.setProperty("user.home", tmp.getRoot().getPath());
        File dir = tmp.newFolder("dcm");
        // CT slice i: left half 0, right half 200 + 100 * i (16 bit); multi-frame: frame f all 100 * f
        for (int i = 0; i < 2; i++) {
            byte[] px = new byte[16 * 16 * 2];
            for (int p = 0; p < 256; p++) {
                // p % 16 is the column: columns 0 to 7 get 0 and columns 8 to 15 get 200 + 100 *
                // i, so 200 in slice 0 and 300 in slice 1.
                int v = p % 16 < 8 ? 0 : 200 + 100 * i;
                // Little-endian 16-bit samples: low byte first, e.g. 300 is written as 0x2C, 0x01.
                px[2 * p] = (byte) v;
                px[2 * p + 1] = (byte) (v >> 8);
            }
            // Extra elements give instance number i + 1, slice location 5 * i, position (0, 0, 5 *
            // i), axial orientation and a window of center 100, width 10.
            dicom(dir, "ct" + i, px, "CT", "1.2.840.10008.5.1.4.1.1.2", "1.2.9.1", "1.2.9.1." + i, 16, 1,
                    "(0020,0013) IS " + (i + 1), "(0020,1041) DS " + i * 5, "(0020,0032) DS [0\\0\\" + i * 5 + "]",
                    "(0020,0037) DS [1\\0\\0\\0\\1\\0]", "(0028,1050) DS 100", "(0028,1051) DS 10");
        }
        byte[] mf = new byte[16 * 16 * 3];
        for (int p = 0; p < mf.length; p++) {
            // Each 8-bit frame is 256 bytes, so p / 256 is the frame number and frames hold 0, 100
            // and 200.
            mf[p] = (byte) (100 * (p / 256));
        }
        dicom(dir, "mf", mf, "OT", "1.2.840.10008.5.1.4.1.1.7.2", "1.2.9.2", "1.2.9.2.0", 8, 3);
        // VOI LUT Sequence, no window: stored 0 -> 255, anything else -> 0
        dicom(dir, "voi", new byte[16 * 16 * 2], "OT", "1.2.840.10008.5.1.4.1.1.7", "1.2.9.3", "1.2.9.3.0", 16, 1,
                "(0028,3010) SQ (Sequence with undefined length)", "(fffe,e000) na (Item with undefined length)",
                "(0028,3002) US 2\\0\\8", "(0028,3006) US 255\\0", "(fffe,e00d) na", "(fffe,e0dd) na");
        // Before the sync series exist, study 1.2.9 holds just these three series.
        StudyManager.getInstance().loadFilesWithOptions(new File[] { dir }, false, false, false);
        for (Series s : StudyManager.getInstance().findStudy("1.2.9").getSeries()) {
            // Told apart first by modality CT, then by being multi-frame; what remains is the VOI
            // LUT series.
            if ("CT".equals(s.getModality())) {
                ctSeries = s;
            } else if (s.isMultiFrame()) {
                mfSeries = s;
            } else {
                voiSeries = s;
            }
        }
        // Two series of one frame of reference: slice i at 5 * i (and 5 * i + 1), loaded middle slice
        // first, and a sagittal image across them, its row r at z = 15 - r
        File[] files = new File[7];
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < 3; i++) {
                dicom(dir, "s" + s + i, new byte[16 * 16 * 2], "CT", "1.2.840.10008.5.1.4.1.1.2", "1.2.9.4" + s,
                        "1.2.9.4" + s + "." + i, 16, 1, "(0020,0013) IS " + (i + 1), "(0020,1041) DS " + (5 * i + s),
                        "(0020,0032) DS [0\\0\\" + (5 * i + s) + "]", "(0020,0037) DS [1\\0\\0\\0\\1\\0]",
                        "(0020,0052) UI [1.2.9.9]");
                // Index 3 * s + (i + 2) % 3 puts instance i = 1 first, then 2, then 0; for s = 0,
                // files[0] is s01, files[1] s02, files[2] s00.
                files[3 * s + (i + 2) % 3] = new File(dir, "s" + s + i + ".dcm");
            }
        }
        dicom(dir, "s20", new byte[16 * 16 * 2], "CT", "1.2.840.10008.5.1.4.1.1.2", "1.2.9.42", "1.2.9.42.0", 16, 1,
                "(0020,0032) DS [8\\0\\15]", "(0020,0037) DS [0\\1\\0\\0\\0\\-1]", "(0020,0052) UI [1.2.9.9]");
        files[6] = new File(dir, "s20.dcm");
        // Only these seven files are loaded, in the order built above.
        StudyManager.getInstance().loadFilesWithOptions(files, false, false, false);
        for (Series s : StudyManager.getInstance().findStudy("1.2.9").getSeries()) {
            if (s.getSeriesUid().startsWith("1.2.9.4")) {
                sync[s.getSeriesUid().charAt(7) - '0'] = s;
            }
        }
    }

    @Test
    public void windowLevelNextImageFlipZoomAndFrames() throws Exception {
        // An array holder so the event-thread lambdas can reach the frame.
        DicomViewerFrame[] frame = { open(ctSeries) };
        SwingUtilities.invokeAndWait(() -> {
            SeriesViewPanel group = frame[0].imagePanels.get(0);
            ImageViewPanel view = group.getViews().get(0);
            canvas = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            paint(view);
            // Pixel centres (3.5, 8.5) and (12.5, 8.5) lie in the left and right halves; the
            // view's transform maps them to canvas points for gray().
            Point2D left = view.getTransform().transform(new Point2D.Double(3.5, 8.5), null);
            Point2D right = view.getTransform().transform(new Point2D.Double(12.5, 8.5), null);

            // The image's window 100/10: left black, right white
            assertTrue(gray(left) < 30 && gray(right) > 225);
            // Custom window/level dialog: center 1000 makes both sides black
            CustomWindowLevelDialog wl = new CustomWindowLevelDialog(frame[0]);
            wl.setImagePanel(view);
            wl.setWindowLevel(10, 1000);
            wl.actionPerformed(null);
            paint(view);
            // The dialog's second value became the center.
            assertEquals(1000, view.getWindowCenter());
            assertTrue(gray(right) < 30);

            // Next image: center 250 is above slice 0 (200) and below slice 1 (300)
            view.setWindow(10, 250);
            paint(view);
            assertTrue(gray(right) < 30);
            // The view is fetched again after nextImage, and the window set anew on the view now
            // showing slice 1.
            group.nextImage();
            view = group.getViews().get(0);
            view.setWindow(10, 250);
            paint(view);
            assertEquals(1, group.getImageIndex());
            assertTrue(gray(right) > 225);

            // Flip horizontal through the frame's toolbar target: the bright half moves left
            frame[0].flipHorizontal();
            paint(view);
            assertTrue(gray(left) > 225 && gray(right) < 30);

            // Custom zoom 200 %: the transform scale doubles
            ImageInfoDialog zoom = new ImageInfoDialog(frame[0]);
            zoom.setImagePanel(view);
            zoom.setScale(1.0);
            zoom.actionPerformed(null);
            paint(view);
            // The 100 % scale is measured first, so the check does not depend on the size the view
            // fitted to.
            double one = view.getTransform().getScaleX();
            zoom.setScale(2.0);
            zoom.actionPerformed(null);
            paint(view);
            assertEquals(2 * one, view.getTransform().getScaleX(), 1e-6);
        });
        // Showing a series starts a background reload, and settle waits for it before the next
        // block reads the views.
        settle(() -> frame[0].showSeries(mfSeries, 0));
        SwingUtilities.invokeAndWait(() -> {
            // Multi-frame: next image steps to the next frame, which is brighter
            SeriesViewPanel group = frame[0].imagePanels.get(0);
            ImageViewPanel view = group.getViews().get(0);
            // Width 256 and center 128 span 0 to 255 about linearly, so frame 1 (value 100) paints
            // far brighter than frame 0 (value 0).
            view.setWindow(256, 128);
            paint(view);
            Point2D mid = view.getTransform().transform(new Point2D.Double(8, 8), null);
            int first = gray(mid);
            group.nextImage();
            view.setWindow(256, 128);
            paint(view);
            assertEquals(1, view.getFrameIndex());
            assertTrue(gray(mid) > first + 50);
            frame[0].setVisible(false);
        });
    }

    @Test
    public void saveAsPngJpgAndDicomCopy() throws Exception {
        DicomViewerFrame frame = open(ctSeries);
        ImageViewPanel view = frame.getActiveImagePanel();
        Point2D right = view.getTransform().transform(new Point2D.Double(12.5, 8.5), null);
        // an arrow over the dark half: left out of the pictures, kept on screen
        Point2D mark = view.getTransform().transform(new Point2D.Double(3.5, 4), null);
        // The line runs along image row 4 from column 1 to 7, through the mark point in the dark
        // half.
        SwingUtilities.invokeAndWait(() -> view.getOverlays().add(new LineShape(1, 4, 7, 4)));
        for (String name : new String[] { "x.PNG", "x.JPG" }) {
            File file = new File(tmp.getRoot(), name);
            answer(() -> frame.saveAsAction.actionPerformed(null), file);
            // The first byte shows the format, 0x89 for PNG and 0xFF for JPEG, so the uppercase
            // extensions still choose the encoder.
            assertEquals(name.endsWith("PNG") ? 0x89 : 0xff, Files.readAllBytes(file.toPath())[0] & 0xff);
            BufferedImage img = ImageIO.read(file);
            assertEquals(view.getWidth(), img.getWidth());
            assertEquals(view.getHeight(), img.getHeight());
            // The blue channel must be over 200 in the bright half; JPEG loss rules out an exact
            // value.
            assertTrue((img.getRGB((int) right.getX(), (int) right.getY()) & 0xff) > 200);
            // The overlay line must be missing from the exported picture.
            assertFalse(green(img, mark));
        }
        canvas = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> paint(view));
        // The same point on screen does show the line.
        assertTrue(green(canvas, mark));
        // loaded in reverse, so the first image on screen (instance 1) is the last one loaded
        settle(() -> frame.showSeries(sync[0], 0));
        File dcm = new File(tmp.getRoot(), "x.dcm");
        // Saving under .dcm must write a byte-for-byte copy of the shown image's file, here
        // s00.dcm.
        answer(() -> frame.saveAsAction.actionPerformed(null), dcm);
        assertArrayEquals(Files.readAllBytes(new File(tmp.getRoot(), "dcm/s00.dcm").toPath()),
                Files.readAllBytes(dcm.toPath()));
    }

    @Test
    public void clickedSeriesStepsAndAutoSyncMovesTheOther() throws Exception {
        DicomViewerFrame frame = open(sync[0]);
        settle(() -> {
            // A one-by-two grid in series mode, one cell per series.
            frame.setScreenLayout(new ScreenLayout(1, 2, ScreenLayoutMode.SERIES));
            frame.showSeries(sync[0], 0);
            // the right cell gets the last series placed, then the left one is clicked
            frame.showSeries(sync[1], 1);
        });
        settle(() -> {
            ImageViewPanel left = frame.imagePanels.get(0).getViews().get(0);
            // A press at (20, 20) makes the left cell active, so the toolbar's next-image button
            // steps only it.
            left.dispatchEvent(new MouseEvent(left, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, 20, 20, 1, false, MouseEvent.BUTTON1));
            button(frame, "selectNextImage").doClick();
            assertEquals(1, frame.imagePanels.get(0).getImageIndex());
            assertEquals(0, frame.imagePanels.get(1).getImageIndex());
            // auto sync: the right series goes to the slice nearest the left one's
            button(frame, "selectAutoSeries").doClick();
            button(frame, "selectNextImage").doClick();
            // After one more step the left view is at slice location 10; of the right series'
            // slices at 1, 6 and 11, the nearest is 11.
            assertEquals(10, left.getImage().getSliceLocation(), 0);
            assertEquals(11, frame.imagePanels.get(1).getViews().get(0).getImage().getSliceLocation(), 0);
        });
        // the sync only pauses the other series' playback: no reload rewinds it
        SwingUtilities.invokeAndWait(() -> assertEquals(11,
                frame.imagePanels.get(1).getViews().get(0).getImage().getSliceLocation(), 0));
    }

    @Test
    public void previousImageWithMoreViewsThanImagesStaysOnFirst() throws Exception {
        DicomViewerFrame frame = open(ctSeries);
        settle(() -> frame.setScreenLayout(new ScreenLayout(2, 2, ScreenLayoutMode.IMAGE)));
        settle(() -> {
            SeriesViewPanel group = frame.imagePanels.get(0);
            // The 2x2 image layout gives one series four views for only two CT slices.
            assertEquals(4, group.getViews().size());
            // auto sync wraps back to the last full window, which for 2 images in 4 views is 0
            frame.setSeriesSyncAuto(true);
            group.previousImage();
            assertEquals(0, group.getImageIndex());
            frame.setVisible(false);
        });
    }

    @Test
    public void layoutChangeLeavesOnlyShownViewsListeningToTheFrame() throws Exception {
        DicomViewerFrame frame = open(ctSeries);
        settle(() -> frame.setScreenLayout(new ScreenLayout(2, 2, ScreenLayoutMode.IMAGE)));
        settle(() -> frame.setScreenLayout(new ScreenLayout(1, 2, ScreenLayoutMode.SERIES)));
        settle(() -> {
            // Each view listens to the frame's left and right mouse action properties; after two
            // layout changes the counts must equal the views shown now, so views dropped from the
            // first layout no longer listen.
            int views = 0;
            for (SeriesViewPanel group : frame.imagePanels) {
                views += group.getViews().size();
            }
            assertEquals(views, frame.getPropertyChangeListeners("leftMouseKeyActionChangeProperty").length);
            assertEquals(views, frame.getPropertyChangeListeners("rightMouseKeyActionChangeProperty").length);
            frame.setVisible(false);
        });
    }

    @Test
    public void firstAndLastScoutLinesMarkTheSeriesEnds() throws Exception {
        DicomViewerFrame frame = open(sync[0]);
        settle(() -> {
            frame.setScreenLayout(new ScreenLayout(1, 2, ScreenLayoutMode.SERIES));
            frame.showSeries(sync[0], 0);
            // sync[2], the sagittal image, goes into the right cell.
            frame.showSeries(sync[2], 1);
        });
        SwingUtilities.invokeAndWait(() -> {
            button(frame, "selectShowFirstLastScoutLine").doClick();
            // the axial view is clicked and takes the focus
            ImageViewPanel left = frame.imagePanels.get(0).getViews().get(0);
            // A synthetic focus event makes the axial view the one whose scout lines are drawn.
            left.dispatchEvent(new FocusEvent(left, FocusEvent.FOCUS_GAINED));
            ImageViewPanel sagittal = frame.imagePanels.get(1).getViews().get(0);
            canvas = new BufferedImage(sagittal.getWidth(), sagittal.getHeight(), BufferedImage.TYPE_INT_RGB);
            paint(sagittal);
            // the axial series' first and last slices (z = 0 and 10), not the first and last files read
            assertTrue(yellow(sagittal, 15) && yellow(sagittal, 5));
            // Row 10 is z = 5, the middle slice, which gets no line when only the first and last
            // are drawn.
            assertFalse(yellow(sagittal, 10));
        });
    }

    @Test
    public void dicomHeaderShowsPatientName() throws Exception {
        DicomViewerFrame frame = open(ctSeries);
        // Found by action command; the header dialog is then taken as the last showing
        // ExportDialog in Window.getWindows() order.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(frame,
                c -> c instanceof AbstractButton && "showDicomHeader".equals(((AbstractButton) c).getActionCommand())))
                .doClick());
        Window header = null;
        for (Window w : Window.getWindows()) {
            header = w instanceof ExportDialog && w.isShowing() ? w : header;
        }
        // The patient name as written by dump2dcm.
        assertTrue(((JTextArea) find(header, c -> c instanceof JTextArea)).getText().contains("Test^Views"));
    }

    @Test
    public void aviExportWritesOneChunkPerFrame() throws Exception {
        DicomViewerFrame frame = open(mfSeries);
        File avi = new File(tmp.getRoot(), "x.avi");
        // answer() fills the save chooser and presses Export.
        answer(() -> frame.aviExportAction.actionPerformed(null), avi);
        // RIFF sizes are little-endian.
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(avi.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        String s = new String(b.array(), StandardCharsets.ISO_8859_1);
        // Bytes 0 to 3 hold RIFF and bytes 8 to 11 the form type.
        assertTrue(s.startsWith("RIFF") && s.startsWith("AVI ", 8));
        // walk the chunks of the movi list
        int movi = s.indexOf("movi"), end = movi + b.getInt(movi - 4), frames = 0;
        // Each chunk is an 8-byte header, id then size, plus data padded to an even length; +
        // binds tighter than &, so a size of 9 steps 8 + 10 bytes.
        for (int p = movi + 4; p < end; p += 8 + (b.getInt(p + 4) + 1 & ~1)) {
            // 00dc marks compressed video data of stream 0; three frames must give three chunks.
            frames += s.startsWith("00dc", p) ? 1 : 0;
        }
        assertEquals(3, frames);
    }

    @Test
    public void textOverlayFollowsWindow() throws Exception {
        DicomViewerFrame frame = open(ctSeries);
        SwingUtilities.invokeAndWait(() -> {
            ImageViewPanel view = paintActive(frame);
            BufferedImage before = canvas;
            // A wide window changes the W/L text in the overlay.
            view.setWindow(2000, 500);
            paintActive(frame);
            // left of the image only the text changes: the W/L line
            Point2D start = view.getTransform().transform(new Point2D.Double(0, 0), null);
            int changed = 0;
            for (int y = 0; y < canvas.getHeight(); y++) {
                // Columns left of the image's origin hold only background and overlay text, so
                // differing pixels come from the text.
                for (int x = 0; x < start.getX(); x++) {
                    changed += before.getRGB(x, y) != canvas.getRGB(x, y) ? 1 : 0;
                }
            }
            assertTrue(changed > 20);
        });
    }

    @Test
    public void invertButtonRedraws() throws Exception {
        DicomViewerFrame frame = open(ctSeries);
        SwingUtilities.invokeAndWait(() -> {
            ImageViewPanel view = paintActive(frame);
            Point2D right = view.getTransform().transform(new Point2D.Double(12.5, 8.5), null);
            // Bright half before inverting.
            assertTrue(gray(right) > 225);
            ((AbstractButton) find(frame, c -> c instanceof AbstractButton
                    && "selectInvert".equals(((AbstractButton) c).getActionCommand()))).doClick();
            paint(view);
            // After the invert button and a repaint, the same point is dark.
            assertTrue(gray(right) < 30);
        });
    }

    @Test
    public void filterShowsAtOnceAndResets() throws Exception {
        DicomViewerFrame frame = open(ctSeries);
        SwingUtilities.invokeAndWait(() -> {
            // edge detection leaves the flat right half dark
            frame.edgeFilterItem.setSelected(true);
            ImageViewPanel view = paintActive(frame);
            frame.applyImageFilter();
            paint(view);
            Point2D right = view.getTransform().transform(new Point2D.Double(12.5, 8.5), null);
            assertTrue(gray(right) < 30);
            // Filter > Reset filter brings the unfiltered image back
            frame.resetFilterItem.doClick();
            paint(view);
            assertTrue(gray(right) > 225);
        });
    }

    @Test
    public void voiLutSequenceImageShows() throws Exception {
        DicomViewerFrame frame = open(voiSeries);
        SwingUtilities.invokeAndWait(() -> {
            ImageViewPanel view = paintActive(frame);
            // All stored values are 0, which the LUT maps to 255, so the centre paints white.
            assertTrue(gray(view.getTransform().transform(new Point2D.Double(8, 8), null)) > 225);
        });
    }

    @Test
    public void newStudyTabGetsPatientTooltip() throws Exception {
        DicomViewerFrame frame = open(ctSeries);
        // the frame's thumbnail strip is told of the study and its series, as a new frame is
        frame.studyThumbnailPanel.onStudyAdded(ctSeries.getStudy().getPatient(), ctSeries.getStudy());
        frame.studyThumbnailPanel.onSeriesAdded(ctSeries.getStudy(), ctSeries);
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = (JTabbedPane) find(frame.studyThumbnailPanel, c -> c instanceof JTabbedPane);
            assertEquals(1, tabs.getTabCount());
            // The tooltip shows the name with ^ as a space; String.valueOf keeps a null tooltip
            // from throwing.
            assertTrue(String.valueOf(tabs.getToolTipTextAt(0)).contains("Test Views"));
        });
    }

    /** A frame showing the series, its first image loaded. */
    static DicomViewerFrame open(Series series) throws Exception {
        // An array holder so the lambda can hand the frame back.
        DicomViewerFrame[] frame = new DicomViewerFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new DicomViewerFrame();
            // Shown so the views are laid out and have the size the canvases are made from.
            frame[0].setVisible(true);
        });
        settle(() -> frame[0].showSeries(series, 0));
        return frame[0];
    }

    /**
     * Runs job on the event thread and waits until what it started has settled: showing a series
     * stops the cine controls, whose check reloads the series on a thread of its own 100 ms later.
     */
    public static void settle(Runnable job) throws Exception {
        // Threads alive before the job; any thread found afterwards that is not in this set is
        // joined for up to 10 s.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        SwingUtilities.invokeAndWait(job);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) {
                t.join(10000);
            }
        }
    }

    /** Runs job on the event thread; file choosers it opens get file, messages are closed, export is pressed. */
    private static void answer(Runnable job, File file) throws Exception {
        // done[0] is set when the job returns and done[1] once the export button has been clicked.
        boolean[] done = new boolean[2];
        // invokeLater, because the job blocks in modal dialogs while the loop below must keep
        // answering them.
        SwingUtilities.invokeLater(() -> {
            job.run();
            done[0] = true;
        });
        // Polls every 50 ms for up to 200 rounds, about 10 s.
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(50);
            // These runs still get through while the job waits, since a modal dialog keeps pumping
            // events.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    Component c = w.isShowing() ? find(w, x -> x instanceof JFileChooser || x instanceof JOptionPane
                            || x instanceof JButton && Messages.export.equals(((JButton) x).getText())) : null;
                    // Only the first matching component per window is handled: a chooser gets the
                    // file and is approved, a message is confirmed.
                    if (c instanceof JFileChooser) {
                        ((JFileChooser) c).setSelectedFile(file);
                        ((JFileChooser) c).approveSelection();
                    } else if (c instanceof JOptionPane) {
                        ((JOptionPane) c).setValue(JOptionPane.OK_OPTION);
                    } else if (c != null && !done[1]) {
                        // Export is clicked once, through invokeLater, so a dialog it opens cannot
                        // block this round.
                        done[1] = true;
                        SwingUtilities.invokeLater(((JButton) c)::doClick);
                    }
                }
            });
        }
        // The job must have returned within the polling time.
        assertTrue(done[0]);
    }

    private static AbstractButton button(DicomViewerFrame frame, String command) {
        return (AbstractButton) find(frame,
                c -> c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand()));
    }

    public static Component find(Container root, Predicate<Component> p) {
        for (Component c : root.getComponents()) {
            // Depth-first, in component order: a match is returned as is, and only non-matching
            // containers are searched further.
            Component hit = p.test(c) ? c : c instanceof Container ? find((Container) c, p) : null;
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** The frame's active view, painted into a new canvas. */
    private ImageViewPanel paintActive(DicomViewerFrame frame) {
        ImageViewPanel view = frame.getActiveImagePanel();
        canvas = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        paint(view);
        return view;
    }

    private void paint(ImageViewPanel view) {
        view.paint(canvas.getGraphics());
    }

    private static boolean green(BufferedImage img, Point2D p) {
        // Checks the point and one pixel above and below, since the line may land a row off after
        // rounding; green over 100 and red under 60 count.
        for (int dy = -1; dy <= 1; dy++) {
            int rgb = img.getRGB((int) p.getX(), (int) p.getY() + dy);
            if ((rgb >> 8 & 0xff) > 100 && (rgb >> 16 & 0xff) < 60) {
                return true;
            }
        }
        return false;
    }

    /** Whether a yellow scout line crosses the view at the image row. */
    private boolean yellow(ImageViewPanel view, double row) {
        // Steps across image columns 1 to 15 in quarter pixels at that row, checking 3 canvas
        // pixels above and below each point.
        for (double x = 1; x < 15; x += 0.25) {
            Point2D p = view.getTransform().transform(new Point2D.Double(x, row), null);
            for (int dy = -3; dy <= 3; dy++) {
                int rgb = canvas.getRGB((int) p.getX(), (int) p.getY() + dy);
                // Yellow: red and green over 200, blue under 100.
                if ((rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) > 200 && (rgb & 0xff) < 100) {
                    return true;
                }
            }
        }
        return false;
    }

    private int gray(Point2D p) {
        // The blue channel; in the gray image all channels match, so it stands for the gray level.
        return canvas.getRGB((int) p.getX(), (int) p.getY()) & 0xff;
    }

    /** Writes a 16x16 MONOCHROME2 file with dump2dcm; pixel bytes come from a side file. */
    private static void dicom(File dir, String name, byte[] pixels, String modality, String sopClass, String seriesUid,
            String sopUid, int bits, int frames, String... extra) throws Exception {
        // The raw and dump files go into dir's parent, so a load of dir finds only .dcm files.
        File raw = new File(dir.getParentFile(), name + ".raw");
        try (FileOutputStream out = new FileOutputStream(raw)) {
            out.write(pixels);
        }
        File dump = new File(dir.getParentFile(), name + ".txt");
        try (PrintWriter w = new PrintWriter(dump)) {
            // Every file gets SOP class and instance, study date, modality, patient name and ID,
            // study and series UIDs, and a 16x16 monochrome pixel description.
            w.println("(0008,0016) UI [" + sopClass + "]");
            w.println("(0008,0018) UI [" + sopUid + "]");
            w.println("(0008,0020) DA [20240102]");
            w.println("(0008,0060) CS [" + modality + "]");
            w.println("(0010,0010) PN [Test^Views]");
            w.println("(0010,0020) LO [PV]");
            w.println("(0020,000d) UI [1.2.9]");
            w.println("(0020,000e) UI [" + seriesUid + "]");
            w.println("(0028,0002) US 1");
            w.println("(0028,0004) CS [MONOCHROME2]");
            w.println("(0028,0008) IS " + frames);
            w.println("(0028,0010) US 16");
            w.println("(0028,0011) US 16");
            w.println("(0028,0030) DS [1\\1]");
            // Bits allocated and stored both equal bits, with high bit bits - 1 and unsigned
            // pixels.
            w.println("(0028,0100) US " + bits);
            w.println("(0028,0101) US " + bits);
            w.println("(0028,0102) US " + (bits - 1));
            w.println("(0028,0103) US 0");
            // Rescale intercept 0 and slope 1 keep stored values unchanged.
            w.println("(0028,1052) DS 0");
            w.println("(0028,1053) DS 1");
            for (String line : extra) {
                w.println(line);
            }
            // OB for 8-bit data, OW for 16-bit; the = form makes dump2dcm read the value from the
            // raw file.
            w.println("(7fe0,0010) " + (bits == 8 ? "OB" : "OW") + " =" + raw.getPath());
        }
        // Writes the .dcm into dir; the exit code must be 0.
        Process p = new ProcessBuilder("dump2dcm", dump.getPath(), new File(dir, name + ".dcm").getPath())
                .inheritIO().start();
        assertEquals(0, p.waitFor());
    }
}
