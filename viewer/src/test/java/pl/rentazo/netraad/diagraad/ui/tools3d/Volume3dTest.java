/*
 * Builds a five-slice DICOM series once and runs the viewer's 3D features against it. The series
 * is made by writing gray BMPs and converting them with the external img2dcm tool, then loaded
 * through StudyManager. The single static series is shared by every test, so buildVolume must run
 * first. Some tests drive the real frame and toolbar buttons and poll until planes or a volume
 * view appear, while others call VolumeBuilder and MprImage directly.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jidesoft.swing.JideToggleSplitButton;

import pl.rentazo.netraad.diagraad.action.OpenMprAction;
import pl.rentazo.netraad.diagraad.action.VrRenderingAction;
import pl.rentazo.netraad.diagraad.dicom.MprImage;
import pl.rentazo.netraad.diagraad.model.ImageInfo;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.SlabView;
import pl.rentazo.netraad.diagraad.model.StudyManager;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ImageViewsTest;
import pl.rentazo.netraad.diagraad.ui.ScreenLayoutMode;
import pl.rentazo.netraad.diagraad.ui.ScreenLayout;
import pl.rentazo.netraad.diagraad.ui.VolumeViewPanel;
import vtk.vtkImageData;

import vtk.vtkImageData;

/** Needs an X display (xvfb-run) and -Dvtk.lib.dir. */
public class Volume3dTest {

    /**
     * As a class rule the folder exists before buildVolume runs and is removed after the last
     * test; it holds the redirected home directory, the BMPs and the DICOM folder.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every test reads this series; the gap test copies its image list before removing an entry,
     * so the shared series keeps all five slices.
     */
    private static Series series;

    /** Five parallel 8x8 axial slices, 1 mm apart; slice k holds the value 10 * (k + 1). */
    @BeforeClass
    public static void buildVolume() throws Exception {
        // Set before the class initialization on the next line, so anything the viewer writes
        // under the home directory goes into the temporary folder.
        System.setProperty("user.home", tmp.getRoot().getPath());
        // loads the VTK natives and copies the presets, as the viewer does
        Class.forName(VolumeViewPanel.class.getName());
        // The DICOM files get their own subfolder, so loading the directory does not pick up the
        // BMPs written to the folder root.
        File dir = tmp.newFolder("series");
        for (int k = 0; k < 5; k++) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
            int[] pixels = new int[64];
            // One band of 64 values fills the whole 8x8 raster; for k = 2 every pixel is 30.
            Arrays.fill(pixels, 10 * (k + 1));
            image.getRaster().setPixels(0, 0, 8, 8, pixels);
            File bmp = tmp.newFile(k + ".bmp");
            ImageIO.write(image, "bmp", bmp);
            // All files share the patient, study, series and frame-of-reference UIDs so they load
            // as one series; position z = k with 1\1 spacing gives a 1 mm cube grid, and the
            // orientation puts rows along x and columns along y.
            Process p = new ProcessBuilder("img2dcm", "-i", "BMP", bmp.getPath(), new File(dir, k + ".dcm").getPath(),
                    "-k", "PatientID=P3D", "-k", "StudyInstanceUID=1.2.9", "-k", "SeriesInstanceUID=1.2.9.1",
                    "-k", "SOPInstanceUID=1.2.9.1." + k, "-k", "FrameOfReferenceUID=1.2.9.2",
                    "-k", "InstanceNumber=" + (k + 1), "-k", "ImagePositionPatient=0\\0\\" + k,
                    "-k", "ImageOrientationPatient=1\\0\\0\\0\\1\\0", "-k", "PixelSpacing=1\\1",
                    "-k", "RescaleSlope=1", "-k", "RescaleIntercept=0", "-k", "StudyDate=20240102",
                    "-k", "StudyTime=101010").inheritIO().start();
            // A failed conversion stops setup here, so no test runs on a partial series.
            assertEquals(0, p.waitFor());
        }
        StudyManager manager = StudyManager.getInstance();
        manager.loadFilesWithOptions(new File[] { dir }, false, false, false);
        // Takes the first entry at each level of the loaded tree; the files share one patient,
        // study and series UID.
        series = manager.getPatients().get(0).getSeries().get(0).getSeries().get(0);
    }

    @Test
    public void reslicesMprPlanes() throws Exception {
        DicomViewer.main(new String[] { "--features=3d" });
        // The frame appears asynchronously, so this polls every 100 ms for up to 30 s; if it never
        // shows, get(0) below throws.
        for (int i = 0; i < 300 && (DicomViewer.viewers.isEmpty() || !DicomViewer.viewers.get(0).isShowing()); i++) {
            Thread.sleep(100);
        }
        DicomViewerFrame frame = DicomViewer.viewers.get(0);
        ImageViewsTest.settle(() -> {
            frame.setSize(1280, 1000);
            frame.showSeries(series, 0);
        });
        // the MPR toolbar button, as clicked
        SwingUtilities.invokeAndWait(() -> {
            JideToggleSplitButton mpr = (JideToggleSplitButton) ImageViewsTest.find(frame,
                    c -> c instanceof AbstractButton && ((AbstractButton) c).getAction() instanceof OpenMprAction);
            // The selected state is set before the action runs, as a real click would; the action
            // gets a null event.
            mpr.setButtonSelected(true);
            mpr.getAction().actionPerformed(null);
        });
        SlabView[] planes = new SlabView[3];
        for (int i = 0; i < 300 && planes[2] == null; i++) {
            Thread.sleep(100);
            ImageViewsTest.settle(() -> {
                // Panels are read only once there are four; the first three hold the MPR planes,
                // and the loop ends as soon as the third is a SlabView.
                for (int g = 0; g < 3 && frame.getImagePanels().size() == 4; g++) {
                    Series shown = frame.getImagePanels().get(g).getObject();
                    planes[g] = shown instanceof SlabView ? (SlabView) shown : null;
                }
            });
        }
        // the 2x2 layout paints each plane with its overlay text
        SwingUtilities.invokeAndWait(() -> {
            for (int g = 0; g < 3; g++) {
                ImageViewPanel view = frame.getImagePanels().get(g).getViews().get(0);
                // Each view is painted into an off-screen image of its own size; a view with zero
                // width or height would make the BufferedImage constructor throw.
                view.paint(new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
            }
        });

        // the axial plane starts at the middle slice
        MprImage xy = (MprImage) planes[0].getFirstImage();
        // The middle slice is k = 2, whose value is 10 * 3 = 30.
        assertEquals(30, xy.getPixel(4, 4));
        // the view panel opens the plane with the source's initial window
        assertEquals(series.getFirstImage().getInitialWidth(), xy.getInitialWidth(), 0);
        // a sagittal plane crosses all five slices
        MprImage yz = (MprImage) planes[1].getFirstImage();
        // Zeros are ignored because no slice holds 0; finding 10 and 50 shows the plane reaches
        // both the first and the last slice.
        int min = Integer.MAX_VALUE, max = 0;
        for (int y = 0; y < yz.getRows(); y++) {
            for (int x = 0; x < yz.getWidth(); x++) {
                int v = yz.getPixel(x, y);
                if (v > 0) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        assertEquals(10, min);
        assertEquals(50, max);
    }

    /**
     * Gives VolumeBuilder a listener whose callbacks do nothing.
     */
    private static final LoadListener NO_PROGRESS = new LoadListener() {
        public void onLoadStarted() {
        }

        public void onLoadFinished() {
        }
    };

    @Test
    public void gapAfterFirstSliceIsFilled() throws Exception {
        // without the slice at z = 1, the first two slices lie two spacings apart
        List<ImageInfo> images = new ArrayList<>(series.getImages());
        // Positions are strings; dropping z = 1 leaves slices at z = 0, 2, 3 and 4.
        images.removeIf(info -> Double.parseDouble(info.getImage().getImagePosition()[2]) == 1);
        VolumeBuilder builder = new VolumeBuilder(NO_PROGRESS, images, 2);
        assertTrue(builder.load());
        vtkImageData volume = builder.toImageData();
        // the gap gets one slice, halfway between 10 and 30
        assertEquals(4, volume.GetExtent()[5]);
        assertEquals(20, volume.GetScalarComponentAsDouble(4, 4, 1, 0), 0);
    }

    @Test
    public void infoGivesSliceSizeAndCount() throws Exception {
        VolumeBuilder builder = new VolumeBuilder(NO_PROGRESS, series.getImages(), 2);
        ImageSeries info = builder.getInfo();
        assertEquals(8, info.getRows());
        assertEquals(8, info.getColumns());
        // Rows and columns come from the 8x8 slices, and frames counts one per file.
        assertEquals(5, info.getFrames());
    }

    @Test
    public void rendersVolumeInViewer() throws Exception {
        // Enables the 3D feature for a frame built directly rather than through main.
        System.setProperty("jnlp.feature.3d", "true");
        // One-element arrays let the anonymous runnables hand values back to the test thread.
        final DicomViewerFrame[] frame = new DicomViewerFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new DicomViewerFrame();
                frame[0].setVisible(true);
                frame[0].setScreenLayout(new ScreenLayout(1, 2, ScreenLayoutMode.SERIES));
                frame[0].showSeries(series, 0);
            }
        });
        // A fixed pause lets the frame lay out before the toolbar is searched.
        Thread.sleep(1000);
        // the VR toolbar button, as clicked
        final Component[] found = new Component[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JideToggleSplitButton vr = (JideToggleSplitButton) ImageViewsTest.find(frame[0],
                        c -> c instanceof AbstractButton && ((AbstractButton) c).getAction() instanceof VrRenderingAction);
                vr.setButtonSelected(true);
                vr.getAction().actionPerformed(null);
            }
        });
        // Polls for up to 30 s until a VolumeView exists and is showing.
        for (int i = 0; i < 300 && found[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Component view = ImageViewsTest.find(frame[0], c -> c instanceof VolumeView);
                    found[0] = view != null && view.isShowing() ? view : null;
                }
            });
        }
        // A further second gives the render time to reach the screen before capture.
        Thread.sleep(1000);
        final Rectangle bounds = new Rectangle();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Robot captures in screen coordinates, so the view's bounds are taken on screen,
                // on the event thread.
                bounds.setLocation(found[0].getLocationOnScreen());
                bounds.setSize(found[0].getSize());
            }
        });
        // the cell on screen shows the rendered volume and its corner texts
        BufferedImage shot = new Robot().createScreenCapture(bounds);
        int lit = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                // Masking drops alpha, so any pixel that is not pure black counts as lit.
                lit += (shot.getRGB(x, y) & 0xffffff) != 0 ? 1 : 0;
            }
        }
        assertTrue(lit > 100);
    }

    @Test
    public void printsPlaneWithRequestedWindow() throws Exception {
        MprImage plane = new MprImage(series.getFirstImage(), 1);
        vtkImageData data = new vtkImageData();
        data.SetDimensions(2, 1, 1);
        data.AllocateScalars(4, 1);
        data.GetPointData().GetScalars().SetTuple1(0, 0);
        data.GetPointData().GetScalars().SetTuple1(1, 100);
        // The plane's data range is 0 to 100, matching the two stored samples.
        plane.setImage(data, new double[] { 0, 100 });
        // shown with center 30, width 40: 0 is black, 100 is white
        plane.setWindow(0, 30f, 40f);
        assertEquals(255, plane.getCurrentImage().getRaster().getSample(1, 0, 0));

        // printed with center 1000, width 10: both are black
        Raster printed = plane.getWindowedImage(0, 1000f, 10f).getRaster();
        assertEquals(0, printed.getSample(0, 0, 0));
        // getWindowedImage returns a separate image; the current image, checked next, still uses
        // the 30/40 window.
        assertEquals(0, printed.getSample(1, 0, 0));
        // the view keeps its own window
        assertEquals(255, plane.getCurrentImage().getRaster().getSample(1, 0, 0));
    }
}
