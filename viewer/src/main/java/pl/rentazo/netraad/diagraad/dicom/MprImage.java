/*
 * Represents one derived image built from a source DicomImage, whose pixels come from a VTK
 * vtkImageData slice. The constructor copies the source's attributes, and setImage must then run
 * before any rendering or pixel lookup. setImage records the slice and its size, creates the
 * RasterBuffer once and windows the slice into the 8-bit pixels array. RasterBuffer reads that
 * array through its owner, so createWindowedImage briefly swaps in differently windowed bytes and
 * restores them afterwards. getPixel reads raw slice scalars, not the windowed bytes.
 */
package pl.rentazo.netraad.diagraad.dicom;

import java.awt.image.BufferedImage;

import org.dcm4che2.util.UIDUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vtk.vtkImageData;
import vtk.vtkImageMapToWindowLevelColors;
import vtk.vtkObject;
import vtk.vtkUnsignedCharArray;

public class MprImage extends DicomImage {

    private static final Logger LOG = LoggerFactory.getLogger(MprImage.class);

    private RasterBuffer buffer;
    private vtkImageData imageData;
    private double[] range;
    /**
     * Holds luminance bytes for the current window, one per pixel in row order. It is
     * package-private because RasterBuffer.createImage wraps whatever array is here at the moment
     * it is called.
     */
    byte[] pixels;

    // Copies the source image's attributes; the derived image gets fresh UIDs
    // and an instance number offset by 2000.
    public MprImage(final DicomImage dicomImage, final int z) {
        windowWidth = dicomImage.windowWidth;
        rescaleIntercept = dicomImage.rescaleIntercept;
        windowCenter = dicomImage.windowCenter;
        initialWidth = dicomImage.initialWidth;
        initialCenter = dicomImage.initialCenter;
        rescaleSlope = dicomImage.rescaleSlope;
        bitsStored = dicomImage.bitsStored;
        patientId = dicomImage.patientId;
        patientName = dicomImage.patientName;
        file = dicomImage.file;
        modality = dicomImage.modality;
        pixelSpacing = dicomImage.pixelSpacing;
        studyUid = dicomImage.studyUid;
        sliceLocation = dicomImage.sliceLocation;
        // For example, z = 5 gives instance number "2005".
        instanceNumber = String.valueOf(z + 2000);
        studyDate = dicomImage.studyDate;
        studyTime = dicomImage.studyTime;
        studyDescription = dicomImage.studyDescription;
        seriesNumber = dicomImage.seriesNumber;
        seriesDescription = dicomImage.seriesDescription;
        seriesDate = dicomImage.seriesDate;
        bodyPart = dicomImage.bodyPart;
        codeValue = dicomImage.codeValue;
        bodyPart = dicomImage.bodyPart;
        accessionNumber = dicomImage.accessionNumber;
        manufacturerModel = dicomImage.manufacturerModel;
        stationName = dicomImage.stationName;
        imageOrientation = dicomImage.imageOrientation;
        imagePosition = dicomImage.imagePosition;
        patientSex = dicomImage.patientSex;
        patientAge = dicomImage.patientAge;
        patientBirthDate = dicomImage.patientBirthDate;
        frameOfReferenceUid = dicomImage.frameOfReferenceUid;
        sopInstanceUid = UIDUtils.createUID();
        sopClassUid = dicomImage.sopClassUid;
        seriesUid = UIDUtils.createUID();
        seriesTime = dicomImage.seriesTime;
        studyId = dicomImage.studyId;
        // The text the image overlay reads with isEmpty().
        operatorName = dicomImage.operatorName;
        kvp = dicomImage.kvp;
        exposureTime = dicomImage.exposureTime;
        detectorInfo = dicomImage.detectorInfo;
        deviceName = dicomImage.deviceName;
        deviceInfo = dicomImage.deviceInfo;
        deviceDescription = dicomImage.deviceDescription;
        recordTag = dicomImage.recordTag;
        contentLabel = dicomImage.contentLabel;
        reportName = dicomImage.reportName;
        exposureControl = dicomImage.exposureControl;
        // New array holding the same overlay images, so changes here leave the source's unchanged.
        overlays = dicomImage.overlays == null ? null : dicomImage.overlays.clone();
        dataset = dicomImage.dataset;
        // There is only one frame, and the image methods below ignore z.
        frameCount = 1;
        // Sets automatic garbage collection on the shared static JAVA_OBJECT_MANAGER, so the
        // setting is not limited to this image.
        vtkObject.JAVA_OBJECT_MANAGER.getAutoGarbageCollector().SetAutoGarbageCollection(true);
        loaded = true;
    }

    public final void setImage(final vtkImageData imageData, final double[] range) {
        this.imageData = imageData;
        this.range = range;
        int[] extent = imageData.GetExtent();
        // Width and height come from the upper extent bounds, so an extent of {0, 511, 0, 255,
        // ...} gives 512 columns and 256 rows. A nonzero lower bound is not subtracted.
        columns = extent[1] + 1;
        rows = extent[3] + 1;
        // The buffer is made on the first call only and keeps the size it was first made with.
        if (buffer == null) {
            buffer = new RasterBuffer(this, columns, rows);
        }
        pixels = windowPixels(windowCenter, windowWidth);
    }

    @Override
    public final BufferedImage getCurrentImage() {
        return buildDefaultImage(0);
    }

    @Override
    public final BufferedImage getImage(final int z) {
        return buildDefaultImage(z);
    }

    @Override
    public final BufferedImage getWindowedImage(final int z, final float center, final float width) {
        return createWindowedImage(z, center, width);
    }

    @Override
    protected final BufferedImage buildDefaultImage(final int z) {
        return createWindowedImage(z, getWindowCenter(), getWindowWidth());
    }

    @Override
    protected final BufferedImage createWindowedImage(final int z, final float center, final float width) {
        LOG.trace("Create buffered image [frame: {}, center: {}, width: {}]...", new Object[] {z, center, width});
        byte[] current = pixels;
        RasterBuffer target = buffer;
        // Center and width are compared with != on floats, so only an exactly equal pair reuses
        // the shared buffer.
        if (center != getWindowCenter() || width != getWindowWidth()) {
            pixels = windowPixels(center, width);
            // Another window gets its own image, so the shared image keeps the current window.
            target = new RasterBuffer(this, columns, rows);
        }
        // For the current window the same BufferedImage instance is returned each time,
        // refreshed from the current pixels.
        BufferedImage bufferedImage = target.createImage();
        // Restoring must come after createImage: the field has to hold the current window's bytes
        // for later calls, while the new image keeps the array it was built from.
        pixels = current;
        return bufferedImage;
    }

    private byte[] windowPixels(final double center, final double width) {
        // A new filter on each call maps the slice scalars to 8-bit gray with the given window and
        // level.
        vtkImageMapToWindowLevelColors filter = new vtkImageMapToWindowLevelColors();
        filter.SetInputData(imageData);
        filter.SetWindow(width);
        filter.SetLevel(center);
        filter.SetOutputFormatToLuminance();
        filter.Update();
        return ((vtkUnsignedCharArray) filter.GetOutput().GetPointData().GetScalars()).GetJavaArray();
    }

    @Override
    public final int getPixel(final int x, final int y) {
        if (x >= 0 && x < columns && y >= 0 && y < rows) {
            // The index is row-major, so with 512 columns the point (3, 2) reads tuple 3 + 2 * 512
            // = 1027. Coordinates out of range, or positions past the scalar array size, return 0.
            long size = imageData.GetPointData().GetScalars().GetSize();
            int pos = x + y * columns;
            if (pos < size) {
                return (int) imageData.GetPointData().GetScalars().GetTuple1(pos);
            }
        }
        return 0;
    }

    @Override
    public final double getRescaledPixel(final int x, final int y) {
        // Returns the raw slice value unchanged; rescaleSlope and rescaleIntercept are not
        // applied.
        return getPixel(x, y);
    }

    @Override
    public final void setWindow(final int z, final float center, final float width) {
        super.setWindow(z, center, width);
        // setImage re-windows pixels from windowCenter and windowWidth as they stand after the
        // superclass call. It needs an image set earlier.
        setImage(imageData, range);
    }

    public final double[] getRange() {
        // Returns the very array passed to setImage, not a copy.
        return range;
    }

    public final void log(final String message) {
        LOG.trace("slice {}", message);
    }
}
