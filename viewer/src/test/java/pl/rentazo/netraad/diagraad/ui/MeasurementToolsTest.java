/*
 * Builds a 100x100 grey image whose pixel value equals its column, turns it into a one-file DICOM
 * series with 0.5 mm pixels through img2dcm, loads it and opens it in a viewer frame. On the event
 * thread it then drives the first image view with made-up mouse events to draw a length, an angle
 * and a rectangle, checking each overlay's text, and ends with a free rotation. gesture feeds
 * image points to mouse, which maps them to screen coordinates with the view's transform, and
 * screen dispatches each event and repaints into the shared off-screen canvas.
 */
package pl.rentazo.netraad.diagraad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.StudyManager;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.ClickShapeAnnotation;
import pl.rentazo.netraad.diagraad.ui.cursor.RoiAnnotation;
import pl.rentazo.netraad.diagraad.ui.model.LengthShape;

/** Needs an X display (xvfb-run) and img2dcm. */
public class MeasurementToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set on the event thread and then used by every helper, so the helpers must also run there.
     */
    private ImageViewPanel view;

    /**
     * Off-screen target sized to the view. Each paint goes here, so the view's transform stays
     * current without showing anything.
     */
    private BufferedImage canvas;

    @Test
    public void lengthAngleAndRectangleThroughTheView() throws Exception {
        System.setProperty("user.home", tmp.getRoot().getPath());
        // 100x100 image, pixel value = column, 0.5 mm pixels
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                image.getRaster().setSample(x, y, 0, x);
            }
        }
        File bmp = tmp.newFile("m.bmp");
        ImageIO.write(image, "bmp", bmp);
        File dir = tmp.newFolder("series");
        // In Java the "\\" is one backslash, the DICOM value separator, so both pixel spacings are
        // 0.5 mm. Slope 1 and intercept 0 keep each measured value equal to the column number.
        Process p = new ProcessBuilder("img2dcm", "-i", "BMP", bmp.getPath(), new File(dir, "m.dcm").getPath(),
                "-k", "PatientID=PM", "-k", "StudyInstanceUID=1.2.8", "-k", "SeriesInstanceUID=1.2.8.1",
                "-k", "SOPInstanceUID=1.2.8.1.1", "-k", "PixelSpacing=0.5\\0.5", "-k", "RescaleSlope=1",
                "-k", "RescaleIntercept=0", "-k", "StudyDate=20240102", "-k", "StudyTime=101010").inheritIO().start();
        // A non-zero exit code from img2dcm fails the test before any loading is tried.
        assertEquals(0, p.waitFor());
        StudyManager.getInstance().loadFilesWithOptions(new File[] { dir }, false, false, false);
        // Takes the first entry at each level, which is the only one, since just one file was
        // loaded.
        Series series = StudyManager.getInstance().getPatients().get(0).getSeries().get(0).getSeries().get(0);

        DicomViewerFrame[] frame = { ImageViewsTest.open(series) };
        // Everything runs on the event thread. A failed assertion in here reaches the test as an
        // InvocationTargetException from invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            view = frame[0].imagePanels.get(0).getViews().get(0);
            canvas = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            paint();
            paint();

            // Length: 40 px across at 0.5 mm
            frame[0].selectLengthMeasureTool();
            // Press at (10,10) and end at (50,10): 40 pixels times 0.5 mm gives the expected 20.0
            // mm.
            gesture(10, 10, 11, 10, 50, 10);
            LengthShape length = find(LengthShape.class);
            assertEquals(String.format("%.1f mm", 20.0), length.getText());

            // Angle: three clicks, 135 degrees at the middle one
            frame[0].selectAngleMeasure();
            gesture(10, 80);
            gesture(40, 80);
            // Seen from the middle click (40,80), the other clicks lie at (-30,0) and (+30,-30).
            // The angle between those vectors is 135 degrees.
            gesture(70, 50);
            assertTrue(find(ClickShapeAnnotation.class).getText().contains(String.format("%.1f", 135.0)));

            // Rectangle: mean of the column values inside, area in mm2
            frame[0].selectAreaMeasure();
            gesture(20, 30, 21, 31, 40, 50);
            RoiAnnotation roi = find(RoiAnnotation.class);
            Rectangle r = roi.getBounds();
            assertTrue(r.width > 15 && r.height > 15);
            String text = roi.getText();
            // Pixel value equals column, so the mean over columns r.x to r.x+width-1 is
            // r.x+(width-1)/2. For example, x 20 and width 21 give 30.0.
            assertTrue(text, text.contains(String.format("%.1f", r.x + (r.width - 1) / 2.0)));
            // Each pixel covers 0.5 x 0.5 = 0.25 mm2, so a 21x21 rectangle would read 110.25 mm2.
            assertTrue(text, text.contains(String.format("%.2f mm2", r.width * r.height * 0.25)));

            // Free rotation: dragging right of the view centre turns the view to 90 degrees
            new RotateSmoothAction(new RotatePopupCustomizer(frame[0]), "", null).actionPerformed(null);
            frame[0].selectRotateTool();
            // The point lies 60 screen pixels right of the view centre, and press, drag and
            // release all land on it. The test expects a rotation of 90 degrees from this.
            int cx = view.getWidth() / 2 + 60, cy = view.getHeight() / 2;
            screen(MouseEvent.MOUSE_PRESSED, cx, cy);
            screen(MouseEvent.MOUSE_DRAGGED, cx, cy);
            screen(MouseEvent.MOUSE_RELEASED, cx, cy);
            assertEquals(90, view.getViewState().getRotation());
            frame[0].setVisible(false);
        });
    }

    /**
     * Matches the exact class only, so a subclass of type is not found. Returns the first such
     * overlay in list order and fails the test when there is none.
     */
    private <T> T find(Class<T> type) {
        for (Annotation a : view.getOverlays()) {
            if (a.getClass() == type) {
                return type.cast(a);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Press at the first image point, drag through the others, release at the last. The view
     * reads image coordinates from its last paint, so each event is followed by a paint and the
     * first and last positions are sent twice.
     */
    private void gesture(int... xy) {
        // xy holds x,y pairs and needs at least one pair. With two values there are no drags, only
        // move, move, press and release at one point.
        int n = xy.length;
        mouse(MouseEvent.MOUSE_MOVED, xy[0], xy[1]);
        mouse(MouseEvent.MOUSE_MOVED, xy[0], xy[1]);
        mouse(MouseEvent.MOUSE_PRESSED, xy[0], xy[1]);
        // Starts at the second pair, because the first pair is used only for the press.
        for (int i = 2; i < n; i += 2) {
            mouse(MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1]);
        }
        if (n > 2) {
            mouse(MouseEvent.MOUSE_DRAGGED, xy[n - 2], xy[n - 1]);
        }
        mouse(MouseEvent.MOUSE_RELEASED, xy[n - 2], xy[n - 1]);
    }

    private void mouse(int id, int x, int y) {
        // Adding 0.5 aims at the pixel centre. The image-to-screen transform then maps it, and the
        // result is truncated to whole screen pixels.
        Point2D s = view.getTransform().transform(new Point2D.Double(x + 0.5, y + 0.5), null);
        screen(id, (int) s.getX(), (int) s.getY());
    }

    private void screen(int id, int x, int y) {
        // Press and drag carry the button-1-down modifier. Move and release carry none, since on
        // release the button is already up.
        int mask = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
        // Only press and release name BUTTON1 as the changed button. Move and drag report
        // NOBUTTON.
        int button = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
        view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), mask, x, y,
                1, false, button));
        paint();
    }

    private void paint() {
        view.paint(canvas.getGraphics());
    }
}
