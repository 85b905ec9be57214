package pl.rentazo.netraad.diagraad.dicom;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.dcm4che2.util.UIDUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vtk.vtkImageData;
import vtk.vtkImageMapToWindowLevelColors;
import vtk.vtkObject;
import vtk.vtkUnsignedCharArray;

/**
 * Derived image backed by VTK image data. VTK maps the pixels to 8-bit luminance with the current
 * window, and that byte array is what gets drawn.
 */
public class DicomImage2 extends DicomImage {

    private static final Logger LOG = LoggerFactory.getLogger(DicomImage2.class);

    private RasterBuffer buffer;
    private vtkImageData imageData;
    private double[] range;
    byte[] pixels;

    // Copies the source image's attributes; the derived image gets fresh UIDs
    // and an instance number offset by 2000.
    public DicomImage2(final DicomImage dicomImage, final int z) {
        windowWidth = dicomImage.windowWidth;
        rescaleIntercept = dicomImage.rescaleIntercept;
        windowCenter = dicomImage.windowCenter;
        rescaleSlope = dicomImage.rescaleSlope;
        bitsStored = dicomImage.bitsStored;
        patientId = dicomImage.patientId;
        patientName = dicomImage.patientName;
        sourceFile = dicomImage.sourceFile;
        modality = dicomImage.modality;
        pixelSpacing = dicomImage.pixelSpacing;
        studyInstanceUid = dicomImage.studyInstanceUid;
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
        institutionName = dicomImage.institutionName;
        bodyPart = dicomImage.bodyPart;
        accessionNumber = dicomImage.accessionNumber;
        minValue = dicomImage.minValue;
        defaultMinValue = dicomImage.minValue;
        manufacturer = dicomImage.manufacturer;
        stationName = dicomImage.stationName;
        photometricInterpretation = dicomImage.photometricInterpretation;
        pixelRepresentation = dicomImage.pixelRepresentation;
        imageOrientation = dicomImage.imageOrientation;
        imagePosition = dicomImage.imagePosition;
        sliceThickness = dicomImage.sliceThickness;
        maxValue = dicomImage.maxValue;
        defaultMaxValue = dicomImage.maxValue;
        patientSex = dicomImage.patientSex;
        patientBirthDate = dicomImage.patientBirthDate;
        frameOfReferenceUid = dicomImage.frameOfReferenceUid;
        sopInstanceUid = UIDUtils.createUID();
        sopClassUid = dicomImage.sopClassUid;
        transferSyntaxUid = dicomImage.transferSyntaxUid;
        seriesInstanceUid = UIDUtils.createUID();
        seriesTime = dicomImage.seriesTime;
        patientAge = dicomImage.patientAge;
        imageType = dicomImage.imageType;
        studyId = dicomImage.studyId;
        stationAeTitle = dicomImage.stationAeTitle;
        // New list holding the same overlay objects, so adding or removing overlays here leaves
        // the source's list unchanged.
        overlays = new ArrayList<>(dicomImage.overlays);
        // The object manager is a static shared instance, so this setting applies to every VTK
        // object in the process.
        vtkObject.JAVA_OBJECT_MANAGER.getAutoGarbageCollector().SetAutoGarbageCollection(true);
        derived = true;
    }

    /**
     * Re-runs the window/level filter on every call with the current windowWidth and windowCenter.
     */
    public final void setImage(final vtkImageData imageData, final double[] range) {
        this.imageData = imageData;
        this.range = range;
        int[] extent = imageData.GetExtent();
        vtkImageMapToWindowLevelColors filter = new vtkImageMapToWindowLevelColors();
        filter.SetInput(imageData);
        filter.SetWindow(windowWidth);
        filter.SetLevel(windowCenter);
        filter.SetOutputFormatToLuminance();
        filter.Update();
        // The extent is inclusive: x from 0 to 511 gives 512 columns.
        columns = extent[1] + 1;
        rows = extent[3] + 1;
        // The buffer is created once, with the size from the first call.
        if (buffer == null) {
            buffer = new RasterBuffer(this, columns, rows);
        }
        // Luminance output has one unsigned byte per pixel, the layout RasterBuffer expects.
        pixels = ((vtkUnsignedCharArray) filter.GetOutput().GetPointData().GetScalars()).GetJavaArray();
    }

    @Override
    public final BufferedImage image() {
        return frameImage(0);
    }

    @Override
    public final BufferedImage imageAt(final int z) {
        return frameImage(z);
    }

    @Override
    public final BufferedImage imageWith(final int z, final float center, final float width) {
        return buildImage(z, center, width);
    }

    @Override
    protected final BufferedImage frameImage(final int z) {
        return buildImage(z, getWindowCenter(), getWindowWidth());
    }

    @Override
    protected final BufferedImage buildImage(final int z, final float center, final float width) {
        LOG.trace("Create buffered image [frame: {}, center: {}, width: {}]...", new Object[] {z, center, width});
        // The same BufferedImage instance is returned each time, refreshed from the current
        // pixels.
        BufferedImage bufferedImage = buffer.createImage();
        return bufferedImage;
    }

    @Override
    public final int getPixel2(final int x, final int y) {
        // Coordinates outside the image, or positions past the scalar array, give 0.
        if (x >= 0 && x < columns && y >= 0 && y < rows) {
            int size = imageData.GetPointData().GetScalars().GetSize();
            // Row-major index: x = 3, y = 2 with 512 columns gives 1027.
            int pos = x + y * columns;
            if (pos < size) {
                // Reads the raw scalar from the source data, not the windowed byte. The cast drops
                // any fraction.
                return (int) imageData.GetPointData().GetScalars().GetTuple1(pos);
            }
        }
        return 0;
    }

    @Override
    public final double getPixelValue(final int x, final int y) {
        return getPixel2(x, y);
    }

    @Override
    public final void setWindow(final int z, final float center, final float width) {
        super.setWindow(z, center, width);
        // Re-filters the stored data so the byte pixels follow the new window.
        setImage(imageData, range);
    }

    @Override
    public final double[] getRange() {
        return range;
    }
}
