/*
 * Tests both print paths with uniform gray images made by img2dcm. The paper path renders one
 * PagePrinter page into a 612x792 image and measures its heading, cell grays and aspect ratio. The
 * DICOM path covers the print dialog's preview, the config info handed to the queued task, cell
 * size computation, opening without a default printer, and a real session against a dcmprscp
 * process whose stored files are then inspected. The tests share the viewer's static config
 * objects, the static selection and the PrintQueue singleton, so settings and printers changed by
 * one test remain for the tests that run after it.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jidesoft.swing.JideMenu;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.filter.ImageRenderer;
import pl.rentazo.netraad.diagraad.filter.Orientation;
import pl.rentazo.netraad.diagraad.filter.PagePrinter;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.ImageViewState;
import pl.rentazo.netraad.diagraad.ui.ImageViewsTest;
import pl.rentazo.netraad.diagraad.ui.SelectedImage;
import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrinter;
import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrintersConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.ViewerConfig;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/** Paper print to an image and DICOM print to DCMTK dcmprscp on loopback; needs an X display (xvfb-run). */
public class PrintTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A uniform 64x48 image of the given gray made by DCMTK img2dcm, selected with window 128/256 in a 96x48 view. */
    private SelectedImage selected(int gray, int number) throws Exception {
        // A single fill means any pixel sampled inside the printed image should carry this gray.
        BufferedImage bmp = new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = bmp.createGraphics();
        g.setColor(new Color(gray, gray, gray));
        g.fillRect(0, 0, 64, 48);
        File in = tmp.newFile(), dcm = tmp.newFile();
        ImageIO.write(bmp, "bmp", in);
        run("img2dcm", "-i", "BMP", in.getPath(), dcm.getPath(), "-k", "InstanceNumber=" + number, "-k", "Modality=OT");
        DicomImage image = new DicomImage(dcm);
        // The last two arguments are the 96x48 view size that computeImageTransform also receives,
        // so the stored transform fits the 64x48 image into that view.
        ImageViewState state = new ImageViewState(128, 256, 1, 0, 0, 0, false, false, false, 96, 48);
        state.setTransform(ImageRenderer.computeImageTransform(image, 96, 48));
        return new SelectedImage(image, 0, null, state, null);
    }

    private static void run(String... command) throws Exception {
        // Any non-zero exit of the tool fails the calling test at once.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    private static int gray(BufferedImage image, int x, int y) {
        // getRGB packs ARGB; for a gray pixel all three channels are equal, so the low (blue) byte
        // is the gray level.
        return image.getRGB(x, y) & 0xFF;
    }

    /** Widths of the ink left and right of the widest gap in the bottom left label of a film of gray 200. */
    private static int[] words(DicomImage film) throws Exception {
        Raster r = film.getRaster(0);
        // start is the first ink column (-1 until found), end the last one, gap and gapEnd the
        // widest blank run between inks and the column that ended it, and run the number of blank
        // columns since the last ink.
        int start = -1, end = 0, gap = 0, gapEnd = 0, run = 0;
        // Only the left half of the film is scanned, so only the bottom-left label counts; run is
        // incremented together with x.
        for (int x = 0; x < film.getWidth() / 2; x++, run++) {
            boolean ink = false;
            // A column is ink if any pixel from 30 to 5 rows above the bottom differs from the
            // background gray 200 by more than 30.
            for (int y = film.getRows() - 30; y < film.getRows() - 4; y++) {
                ink |= Math.abs(r.getSample(x, y, 0) - 200) > 30;
            }
            if (ink) {
                // A gap counts only after the first ink. Since run is reset to -1 and incremented
                // by the loop, it equals the blank columns in between: ink at 10 and next ink at
                // 14 give run 3 and gapEnd 14.
                if (start >= 0 && run > gap) {
                    gap = run;
                    gapEnd = x;
                }
                start = start < 0 ? x : start;
                end = x;
                run = -1;
            }
        }
        // The left width runs from start to the gap's first column, e.g. start 2, gap 3, gapEnd 14
        // gives 9. The right width is end minus gapEnd, one less than its column count, so both
        // words are measured the same way apart from that one column.
        return new int[] { gapEnd - gap - start, end - gapEnd };
    }

    /** How many pixels from (x, y) on, stepping by (dx, dy), keep the gray of (x, y). */
    private static int extent(BufferedImage image, int x, int y, int dx, int dy) {
        int n = 0;
        // Stops at the first pixel differing by 10 or more; the caller must start where such a
        // pixel lies before the edge in that direction, as getRGB throws outside the image.
        while (Math.abs(gray(image, x + n * dx, y + n * dy) - gray(image, x, y)) < 10) {
            n++;
        }
        return n;
    }

    @Test
    public void paperPageHasHeadingAndTwoCells() throws Exception {
        // This changes the viewer's shared configuration object, so later tests in the same JVM
        // see the heading enabled.
        ViewerConfig config = DicomViewer.getViewerConfig().getConfig();
        config.setAddHeading(true);
        config.setHeading("Heading");
        config.setAddFooter(false);
        TreeSet<SelectedImage> images = new TreeSet<SelectedImage>();
        images.add(selected(60, 1));
        images.add(selected(200, 2));
        // as PrintJobTask builds it for layout "2,1" at 72 dpi
        PagePrinter printer = new PagePrinter(images);
        // One page of two cells side by side, as the grays sampled later at x 150 and 430 expect.
        printer.setGrid(1, 2);
        printer.setDpi(72);
        printer.setOrientation(Orientation.PORTRAIT);
        Book book = new Book();
        // new PageFormat() defaults to US Letter, 612x792 points, which matches the page image
        // drawn below.
        for (int i = 0; i < printer.getPageCount(); i++) {
            book.append(printer, new PageFormat());
        }
        assertEquals(1, book.getNumberOfPages());
        BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 612, 792);
        assertEquals(Printable.PAGE_EXISTS, book.getPrintable(0).print(g, book.getPageFormat(0), 0));

        // the cells start below the heading; the heading text is dark on white
        int top = 14;
        while (gray(page, 30, top) != 0) {
            top++;
        }
        int text = 0;
        // Counts dark pixels between y 14 and the cell top across x 14 to 589; more than 20 shows
        // heading text was drawn.
        for (int y = 14; y < top; y++) {
            for (int x = 14; x < 590; x++) {
                text += gray(page, x, y) < 128 ? 1 : 0;
            }
        }
        assertTrue(text > 20);
        // y is midway between the cell top and the page bottom; x 150 and 430 lie in the left and
        // right halves of the 612-point page.
        int y = (top + 792) / 2;
        assertEquals(60, gray(page, 150, y), 10);
        assertEquals(200, gray(page, 430, y), 10);
        // the 64x48 image keeps its shape on paper
        double width = extent(page, 150, y, 1, 0) + extent(page, 150, y, -1, 0);
        // The expected ratio 64/48 is about 1.333; each pair of extents counts the start pixel
        // twice, one pixel too many per axis, which the 0.05 tolerance absorbs.
        assertEquals(64.0 / 48, width / (extent(page, 150, y, 0, 1) + extent(page, 150, y, 0, -1)), 0.05);
    }

    @Test
    public void dicomPrintDialogPreviewShowsSelectedImages() throws Exception {
        DicomPrinter printer = new DicomPrinter();
        printer.setDescription("loopback");
        printer.setDefault(true);
        // Two image boxes per film, so both selected images land on one preview film.
        printer.setImageDisplayFormat("STANDARD\\1,2");
        printer.setFilmSizeID("8INX10IN");
        printer.setFilmOrientation("PORTRAIT");
        printer.setNumberOfCopies("1");
        printer.setMinDensity("20");
        printer.setMaxDensity("300");
        // Print reads every setting, as a printer saved from the settings dialog holds them
        printer.setPrintPriority("MED");
        printer.setMediumType("PAPER");
        printer.setFilmDestination("MAGAZINE");
        printer.setMagnificationType("REPLICATE");
        printer.setSmoothingType("NONE");
        printer.setBorderDensity("BLACK");
        printer.setEmptyImageDensity("BLACK");
        printer.setTrim("NO");
        printer.setResolution("75");
        printer.setConfigInfo("CONFIG A");
        ((DicomPrintersConfig) DicomViewer.getPrintersConfig().getConfig()).getDicomPrinters().add(printer);
        SelectedImage[] images = { selected(60, 1), selected(200, 2) };
        // a task holds the print queue, so the dialog's task is only queued and then dropped
        CountDownLatch busy = new CountDownLatch(1);
        PrintTask[] queued = new PrintTask[1];
        // This task waits on busy for up to 30 s, so the task the dialog submits stays queued
        // behind it.
        PrintQueue.getInstance().submit(new PrintTask() {
            @Override
            public void run() {
                try {
                    busy.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
        });
        // Each change report overwrites queued[0], so after Print it holds the last task the queue
        // reported.
        PrintQueue.getInstance().addListener(new PrintTaskListener() {
            public void onTaskChanged(PrintTask task) {
                queued[0] = task;
            }

            public void onStateChanged() {
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            // Menu 0 is the File menu; the popup is never opened on screen, so its customizer is
            // run directly before the item is looked up.
            JideMenu file = (JideMenu) new DicomViewerFrame().getJMenuBar().getMenu(0);
            // addSelectedImage is static, so this selection is held outside the frame just
            // created.
            DicomViewerFrame.addSelectedImage(images[0]);
            DicomViewerFrame.addSelectedImage(images[1]);
            // File > DICOM printing, then the dialog's Preview toggle
            file.getPopupMenuCustomizer().customize(file.getPopupMenu());
            ((JMenuItem) ImageViewsTest.find(file.getPopupMenu(),
                    c -> c instanceof JMenuItem && Messages.dicom_printing.equals(((JMenuItem) c).getText()))).doClick();
            PrintDialog dialog = null;
            // The last showing PrintDialog wins; if none is showing, dialog stays null and the
            // lookup that follows fails.
            for (Window w : Window.getWindows()) {
                dialog = w instanceof PrintDialog && w.isShowing() ? (PrintDialog) w : dialog;
            }
            ((AbstractButton) ImageViewsTest.find(dialog,
                    c -> c instanceof AbstractButton && Messages.preview.equals(((AbstractButton) c).getText()))).doClick();
            // The image matches the panel's current size, so paint covers the whole preview.
            BufferedImage film = new BufferedImage(dialog.previewPanel.getWidth(), dialog.previewPanel.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            dialog.previewPanel.paint(film.getGraphics());
            // the film holds both images
            int dark = 0, bright = 0;
            for (int x = 0; x < film.getWidth(); x++) {
                for (int y = 0; y < film.getHeight(); y++) {
                    dark += Math.abs(gray(film, x, y) - 60) < 10 ? 1 : 0;
                    bright += Math.abs(gray(film, x, y) - 200) < 10 ? 1 : 0;
                }
            }
            // More than 1000 pixels of each gray shows that both 60 and 200 images appear on the
            // film.
            assertTrue(dark > 1000 && bright > 1000);
            // Print passes the configuration information on
            ((AbstractButton) ImageViewsTest.find(dialog,
                    c -> c instanceof AbstractButton && Messages.print.equals(((AbstractButton) c).getText()))).doClick();
        });
        // Cancelling the queued task before releasing busy keeps it from starting a real session;
        // its params are still the ones the dialog built.
        PrintQueue.cancelTask(queued[0]);
        busy.countDown();
        assertEquals("CONFIG A", queued[0].getParams().getConfigInfo());
    }

    @Test
    public void dicomPrintCellSizeFollowsLayoutAndOrientation() {
        // an 8x10 inch film is 203 x 254 mm; turned landscape it is 254 mm wide
        assertEquals(new Dimension(254, 101), PrintLayoutSettings.computeCellSize("8INX10IN", "STANDARD\\1,2", "LANDSCAPE"));
        // two rows: the page height is split in two
        assertEquals(new Dimension(203, 127), PrintLayoutSettings.computeCellSize("8INX10IN", "ROW\\2,1", "PORTRAIT"));
    }

    @Test
    public void dicomPrintDialogOpensWithoutDefaultPrinter() throws Exception {
        DicomPrinter printer = new DicomPrinter();
        printer.setDescription("plain");
        printer.setDefault(false);
        printer.setImageDisplayFormat("STANDARD\\1,1");
        printer.setFilmSizeID("8INX10IN");
        printer.setFilmOrientation("PORTRAIT");
        printer.setNumberOfCopies("1");
        printer.setMinDensity("20");
        printer.setMaxDensity("300");
        List<DicomPrinter> printers = ((DicomPrintersConfig) DicomViewer.getPrintersConfig().getConfig()).getDicomPrinters();
        // Clearing the shared list leaves this non-default printer as the only one.
        printers.clear();
        printers.add(printer);
        SelectedImage image = selected(60, 1);
        SwingUtilities.invokeAndWait(() -> {
            JideMenu file = (JideMenu) new DicomViewerFrame().getJMenuBar().getMenu(0);
            DicomViewerFrame.addSelectedImage(image);
            file.getPopupMenuCustomizer().customize(file.getPopupMenu());
            ((JMenuItem) ImageViewsTest.find(file.getPopupMenu(),
                    c -> c instanceof JMenuItem && Messages.dicom_printing.equals(((JMenuItem) c).getText()))).doClick();
            PrintDialog dialog = null;
            for (Window w : Window.getWindows()) {
                dialog = w instanceof PrintDialog && w.isShowing() ? (PrintDialog) w : dialog;
            }
            // the only printer is not marked default: the dialog still opens
            assertNotNull(dialog);
            // Hiding the dialog keeps it out of the showing-window search in later tests.
            dialog.setVisible(false);
        });
    }

    @Test
    public void dicomPrintSendsTwoImagesOnTwoFilms() throws Exception {
        int port;
        // A free port is found by binding port 0; dcmprscp binds that number after this socket is
        // closed.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File db = tmp.newFolder("db");
        File cfg = tmp.newFile("dcmprscp.cfg");
        // The @DIR@ and @PORT@ placeholders in the bundled template become the db folder and the
        // chosen port, so dcmprscp stores into db and listens there.
        String text = new String(Files.readAllBytes(new File(getClass().getResource("dcmprscp.cfg").toURI()).toPath()),
                StandardCharsets.US_ASCII).replace("@DIR@", db.getPath()).replace("@PORT@", String.valueOf(port));
        Files.write(cfg.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        // A TreeMap keyed "0" and "1" keeps the two images in that order.
        Map<String, SelectedImage> images = new TreeMap<String, SelectedImage>();
        images.put("0", selected(60, 1));
        images.put("1", selected(200, 2));
        // this window (centre 1, width 700) keeps gray 200; the label reads "W:700 L:1"
        images.get("1").getWindowing().setWindowCenter(1);
        images.get("1").getWindowing().setWindowWidth(700);
        PrintLayoutSettings p = new PrintLayoutSettings();
        p.setHostName("127.0.0.1");
        p.setPort(String.valueOf(port));
        p.setAeTitle("PRINTSCP");
        p.setImageDisplayFormat("STANDARD\\1,1");
        // two copies are the session's business: still one film per image
        p.setNumberOfCopies("2");
        p.setPrintPriority("MED");
        p.setMediumType("PAPER");
        p.setFilmDestination("MAGAZINE");
        p.setFilmOrientation("PORTRAIT");
        p.setFilmSizeId("8INX10IN");
        p.setSmoothingType("NONE");
        p.setMagnificationType("REPLICATE");
        p.setBorderDensity("BLACK");
        p.setEmptyImageDensity("BLACK");
        p.setMinDensity("20");
        p.setMaxDensity("300");
        p.setTrim("NO");
        p.setResolution("75");
        p.setConfigInfo("CONFIG A");
        PrintTask task = new PrintTask();
        task.setParams(p);
        task.setImages(images);
        // The finally block stops dcmprscp even when submitting or waiting fails.
        Process scp = new ProcessBuilder("dcmprscp", "-c", cfg.getPath()).inheritIO().start();
        try {
            // Tries to connect up to 50 times at 100 ms, about 5 s; if the server never answers
            // the loop just ends and the print itself then fails.
            for (int i = 0; i < 50; i++) {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    Thread.sleep(100);
                }
            }
            PrintQueue.getInstance().submit(task);
            // get throws a TimeoutException after 60 s, which fails the test.
            task.getFuture().get(60, TimeUnit.SECONDS);
        } finally {
            scp.destroy();
        }
        assertEquals(TaskStatus.COMPLETE, task.getStatus());

        // dcmprscp keeps a Stored Print object per film and a Hardcopy Grayscale image per image box
        int films = 0;
        TreeSet<Integer> grays = new TreeSet<Integer>();
        int[] label = null;
        // Files starting with SP_ are counted as films and must contain the config info as ASCII
        // text; HG_ files are the printed images.
        for (File f : db.listFiles()) {
            if (f.getName().startsWith("SP_")) {
                films++;
                assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.US_ASCII).contains("CONFIG A"));
            } else if (f.getName().startsWith("HG_")) {
                DicomImage hg = new DicomImage(f);
                // The centre pixel of each uniform image gives its gray.
                int gray = hg.getRaster(0).getSample(hg.getWidth() / 2, hg.getRows() / 2, 0);
                grays.add(gray);
                // The label is measured only on the bright film, whose background of about 200 is
                // what words assumes.
                label = gray > 128 ? words(hg) : label;
            }
        }
        // "W:700" is wider than "L:1"
        assertTrue(label[0] > label[1]);
        // Two films for two images, even with two copies requested.
        assertEquals(2, films);
        assertEquals(2, grays.size());
        assertEquals(60, grays.first(), 10);
        assertEquals(200, grays.last(), 10);
    }
}
