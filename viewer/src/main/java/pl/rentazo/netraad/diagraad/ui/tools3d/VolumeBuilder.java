/*
 * Builds a 3D volume from a list of DICOM slices for VTK. load keeps the images of the first
 * input's series and frame of reference and sorts them. It then checks that they share one
 * orientation and lie on one line, pads each slice to hold a tilted stack, and fills spacing gaps
 * with interpolated or empty slices. toImageData packs the slices into a rescaled vtkImageData,
 * and buildHistogram counts their raw values; both need a successful load first, because they read
 * the slice list, sizes and spacing it sets. Progress reaches the listener through
 * ProgressNotifier on the Swing event thread.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.model.ImageInfo;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;

import vtk.vtkImageData;
import vtk.vtkShortArray;

public final class VolumeBuilder {

    private List<ImageInfo> inputSlices;
    private List<DicomImage> sortedImages;
    private int samplesPerPixel;
    /**
     * rows and columns start as the first image's size and grow by the padding in load.
     */
    int rows, columns, maskBits;
    private float rescaleSlope = 1f, rescaleIntercept = 0f;
    private double sliceSpacing;
    /**
     * Largest gap, in image-position units, that is still filled by interpolation; larger gaps get
     * zero slices.
     */
    private double maxGapTolerance = 7D;
    double pixelSpacing = 1D;
    private double[] origin = new double[3];
    /**
     * Starts as the first image's buffer size and grows by the padding rows and columns in load.
     */
    int voxelsPerSlice;
    private boolean hasInterpolated, hasGapFill;

    /**
     * tiltAngle is 90 degrees minus the angle between the stack direction and the last three
     * orientation values, and secondTiltAngle does the same with the first three. Both are 0 for a
     * stack along the slice normal, and the tangents hold tan of their absolute values.
     */
    double tiltAngle, tiltTangent, secondTiltAngle, secondTiltTangent;
    int extraRows, extraColumns;

    /**
     * progressTotal is the share of the progress scale given to one pass, and each loop spreads it
     * evenly over its items.
     */
    private double progress, progressTotal = 100D;
    private String[] orientation;
    private double[] firstOrigin = new double[3];
    /**
     * Position of the last sorted slice; SliceBuffer measures each slice's padding shift from it.
     */
    double[] lastOrigin = new double[3];
    /**
     * Unit vector from the first to the last sorted slice; length is the distance between those
     * two slices.
     */
    private double[] direction = new double[3];
    private double length;
    private LinkedList<SliceBuffer> slices;
    LoadListener listener;
    private boolean failed = false;

    public VolumeBuilder(LoadListener listener, List<ImageInfo> inputSlices, int slices){
        this.listener = listener;
        this.inputSlices = inputSlices;
        progress = 0D;
        // Integer division, so a value of 3 for slices gives 33.
        progressTotal = 100 / slices;
        // The config files are initialized before the gap tolerance is read from the viewer
        // config.
        DicomViewer.initConfigFiles();
        maxGapTolerance = DicomViewer.getViewerConfig().getConfig().getMaxMPRGapTolerance();
    }

    /**
     * Returns true only when every kept slice was read and the gaps were filled. It returns false
     * when an image lacks a position, the first image has more than one sample or no orientation,
     * or its data type is not 0, 1 or 2. It also returns false when orientations differ, a slice
     * lies off the stack line, a slice's type differs from the first, or memory runs out.
     */
    public final boolean load(){
        failed = false;
        double stepPerSlice, step;
        int type, sliceType, index, idx, count;
        double[] sliceLoc, delta, arg, item;
        double norm, dist;
        SliceBuffer item1, item2;
        try {
            // The lists and flags are reset on every call, so load can run again.
            slices = new LinkedList<>();
            hasInterpolated = false;
            hasGapFill = false;
            progress = 0D;
            sortedImages = new LinkedList<>();
            step = progressTotal / inputSlices.size();
            for (int i = 0; i < inputSlices.size(); i++){
                // Each image is kept when it is the first input or shares its series UID and frame
                // of reference UID; the first image without a position ends the load.
                DicomImage firstImage = inputSlices.get(0).getImage();
                DicomImage image = inputSlices.get(i).getImage();
                if (image.getImagePosition() == null)
                    return false;
                if (image == firstImage || (firstImage.getSeriesUid().equals(image.getSeriesUid()) && firstImage.getFrameOfReferenceUid().equals(image.getFrameOfReferenceUid())))
                    sortedImages.add(image);
                progress += step;
                reportProgress();
            }

            // After sorting, the first and last images define the stack's direction and length.
            Collections.sort(sortedImages, new CoordinateComparator());
            DicomImage firstImage = sortedImages.get(0);
            DicomImage lastImage = sortedImages.get(sortedImages.size() - 1);

            orientation = firstImage.getImageOrientation();
            samplesPerPixel = firstImage.isMonochrome() ? 1 : 3;
            rows = firstImage.getRows();
            columns = firstImage.getWidth();
            voxelsPerSlice = firstImage.getDataBuffer(0).getSize();
            rescaleSlope = Float.parseFloat(firstImage.getRescaleSlope());
            rescaleIntercept = Float.parseFloat(firstImage.getRescaleIntercept());
            pixelSpacing = Double.parseDouble(firstImage.getFramePixelSpacing(0)[0]);
            maskBits = firstImage.getBitsStored();
            // Mask of the stored bits, for example 2^12 - 1 = 4095 for 12 bits stored.
            maskBits = (int)(Math.pow(2, maskBits) - 1);

            firstOrigin[0] = Double.parseDouble(firstImage.getImagePosition()[0]);
            firstOrigin[1] = Double.parseDouble(firstImage.getImagePosition()[1]);
            firstOrigin[2] = Double.parseDouble(firstImage.getImagePosition()[2]);
            lastOrigin[0] = Double.parseDouble(lastImage.getImagePosition()[0]);
            lastOrigin[1] = Double.parseDouble(lastImage.getImagePosition()[1]);
            lastOrigin[2] = Double.parseDouble(lastImage.getImagePosition()[2]);
            direction[0] = Double.parseDouble(lastImage.getImagePosition()[0]) - Double.parseDouble(firstImage.getImagePosition()[0]);
            direction[1] = Double.parseDouble(lastImage.getImagePosition()[1]) - Double.parseDouble(firstImage.getImagePosition()[1]);
            direction[2] = Double.parseDouble(lastImage.getImagePosition()[2]) - Double.parseDouble(firstImage.getImagePosition()[2]);
            length = Math.sqrt(direction[0]*direction[0]+direction[1]*direction[1]+direction[2]*direction[2]);
            direction[0] = direction[0] / length;
            direction[1] = direction[1] / length;
            direction[2] = direction[2] / length;

            // Only single-sample images with an orientation go on; anything else returns false.
            if (samplesPerPixel == 1 && orientation != null){

                firstImage = sortedImages.get(0);
                lastImage = sortedImages.get(sortedImages.size() - 1);

                double[] of = new double[6];
                of[0] = Double.parseDouble(orientation[0]);
                of[1] = Double.parseDouble(orientation[1]);
                of[2] = Double.parseDouble(orientation[2]);
                of[3] = Double.parseDouble(orientation[3]);
                of[4] = Double.parseDouble(orientation[4]);
                of[5] = Double.parseDouble(orientation[5]);

                // theta and phi are the angles between the stack direction and the first and last
                // three orientation values; both are 90 degrees for an untilted stack.
                double theta = Math.acos(of[0]*direction[0] + of[1]*direction[1] + of[2]*direction[2]);
                double phi = Math.acos(of[3]*direction[0] + of[4]*direction[1] + of[5]*direction[2]);

                // a tilted stack is padded with extra rows and columns so every slice fits
                tiltAngle = Math.toRadians(90D - Math.toDegrees(phi));
                tiltTangent = Math.tan(Math.abs(tiltAngle));
                // Tilts under 0.001 radians count as none, so a nearly straight stack gets no
                // padding.
                if (Math.abs(tiltAngle) < 0.001){
                    tiltAngle = 0D;
                    tiltTangent = 0D;
                }
                // Example: tangent 0.1763 (10 degrees), length 100 and spacing 0.5 give
                // ceil(35.26) = 36 extra rows. voxelsPerSlice grows by those rows at the old
                // width.
                extraRows = (int)Math.ceil(tiltTangent * length / pixelSpacing);
                rows = rows + extraRows;
                voxelsPerSlice += extraRows * columns;

                secondTiltAngle = Math.toRadians(90D - Math.toDegrees(theta));
                secondTiltTangent = Math.tan(Math.abs(secondTiltAngle));
                if (Math.abs(secondTiltAngle) < 0.001){
                    secondTiltAngle = 0D;
                    secondTiltTangent = 0D;
                }
                extraColumns = (int)Math.ceil(secondTiltTangent * length / pixelSpacing);
                columns = columns + extraColumns;
                // rows already includes extraRows here, so a count that began as rows * columns
                // ends as (rows + extraRows) * (columns + extraColumns).
                voxelsPerSlice += extraColumns * rows;
                // Types 0, 1 and 2 are DataBuffer.TYPE_BYTE, TYPE_USHORT and TYPE_SHORT; any other
                // type falls through to return false.
                if ((type = sortedImages.get(0).getDataBuffer(0).getDataType()) == 0 || type == 2 || type == 1){
                    stepPerSlice = progressTotal / sortedImages.size();
                    for (index = 0; index < sortedImages.size(); ++index){
                        firstImage = sortedImages.get(index);
                        // Each slice must match the first slice's orientation within 0.0001 per
                        // value.
                        if (!sameOrientation(orientation, firstImage.getImageOrientation()))
                            return false;
                        DataBuffer buffer = firstImage.getDataBuffer(0);
                        sliceLoc = new double[3];
                        sliceLoc[0] = Double.parseDouble(firstImage.getImagePosition()[0]);
                        sliceLoc[1] = Double.parseDouble(firstImage.getImagePosition()[1]);
                        sliceLoc[2] = Double.parseDouble(firstImage.getImagePosition()[2]);
                        if (index != 0){
                            // every slice must lie on the line through the first and last slice
                            delta = new double[3];
                            delta[0] = sliceLoc[0] - firstOrigin[0];
                            delta[1] = sliceLoc[1] - firstOrigin[1];
                            delta[2] = sliceLoc[2] - firstOrigin[2];
                            norm = Math.sqrt(delta[0]*delta[0]+delta[1]*delta[1]+delta[2]*delta[2]);
                            delta[0] = delta[0] / norm;
                            delta[1] = delta[1] / norm;
                            delta[2] = delta[2] / norm;
                            // dist is the absolute cosine between the slice's offset from the
                            // first slice and the stack direction; a value below 0.9999 rejects
                            // the stack.
                            dist = Math.abs(delta[0] * direction[0] + delta[1] * direction[1] + delta [2] * direction[2]);
                            if (1-dist > 0.0001)
                                return false;
                        }
                        try{
                            // Each slice is padded and copied as it is read. A type that differs
                            // from the first slice's type drops the whole list.
                            if ((sliceType = buffer.getDataType()) == type){
                                if (sliceType == 2){
                                    slices.add(new SliceBuffer(this, ((DataBufferShort) buffer).getData(), sliceLoc, true));
                                }else if (sliceType == 1){
                                    slices.add(new SliceBuffer(this, ((DataBufferUShort) buffer).getData(), sliceLoc, false));
                                }else if (sliceType == 0){
                                    slices.add(new SliceBuffer(this, ((DataBufferByte) buffer).getData(), sliceLoc));
                                }
                                progress += stepPerSlice;
                                reportProgress();
                            }else{
                                slices = null;
                                return false;
                            }
                        }catch (OutOfMemoryError e){
                            slices = null;
                            return false;
                        }
                    }
                    // The first slice's position becomes the volume origin. Slice 1 is read next,
                    // so at least two slices are needed.
                    arg = slices.get(0).getPosition();
                    origin[0] = arg[0];
                    origin[1] = arg[1];
                    origin[2] = arg[2];
                    arg = slices.get(1).getPosition();
                    sliceLoc = new double[3];
                    sliceLoc[0] = Math.abs(arg[0] - origin[0]);
                    sliceLoc[1] = Math.abs(arg[1] - origin[1]);
                    sliceLoc[2] = Math.abs(arg[2] - origin[2]);
                    // sliceSpacing starts as the first gap and ends as the smallest distance
                    // between neighbours.
                    sliceSpacing = Math.sqrt(sliceLoc[0] * sliceLoc[0] +
                            sliceLoc[1] * sliceLoc[1] +
                            sliceLoc[2] * sliceLoc[2]);
                    for (idx = 2; idx < slices.size(); idx++) {
                        arg = slices.get(idx).getPosition();
                        item = slices.get(idx - 1).getPosition();
                        sliceLoc[0] = Math.abs(arg[0] - item[0]);
                        sliceLoc[1] = Math.abs(arg[1] - item[1]);
                        sliceLoc[2] = Math.abs(arg[2] - item[2]);
                        dist = Math.sqrt(sliceLoc[0] * sliceLoc[0] +
                            sliceLoc[1] * sliceLoc[1] +
                            sliceLoc[2] * sliceLoc[2]);
                        if (dist < sliceSpacing)
                            sliceSpacing = dist;
                    }
                    // gaps of at least twice the spacing are filled with interpolated or empty slices
                    for (idx = 1; idx < slices.size(); idx++) {
                        arg = slices.get(idx).getPosition();
                        item = slices.get(idx - 1).getPosition();
                        sliceLoc[0] = Math.abs(arg[0] - item[0]);
                        sliceLoc[1] = Math.abs(arg[1] - item[1]);
                        sliceLoc[2] = Math.abs(arg[2] - item[2]);
                        dist = Math.sqrt(sliceLoc[0] * sliceLoc[0] +
                            sliceLoc[1] * sliceLoc[1] +
                            sliceLoc[2] * sliceLoc[2]);
                        // Example: spacing 2.5 and a gap of 7.5 give count = floor(3) - 1 = 2 new
                        // slices. These are interpolated at 1/3 and 2/3 if the gap is within
                        // maxGapTolerance. With the default tolerance of 7 that gap gets two zero
                        // slices instead.
                        if (dist >= 2 * sliceSpacing){
                            count = (int) Math.floor(dist / sliceSpacing) - 1;
                            item1 = slices.get(idx - 1);
                            item2 = slices.get(idx);
                            for (int j = 0; j < count; j++){
                                SliceBuffer buffer;
                                if (dist <= maxGapTolerance){
                                    // All count slices interpolate between the original neighbours
                                    // item1 and item2. Type 1 is read from a DataBufferShort
                                    // because SliceBuffer stores unsigned data that way.
                                    if ((type = item1.dataType) == 2){
                                        buffer = new SliceBuffer(this,
                                                ((DataBufferShort) item1.buffer).getData(),
                                                ((DataBufferShort) item2.buffer).getData(),
                                                count + 1,
                                                j + 1,
                                                true);
                                        if (!hasInterpolated)
                                            hasInterpolated = true;
                                    }else if(type == 1){
                                        buffer = new SliceBuffer(this,
                                                ((DataBufferShort) item1.buffer).getData(),
                                                ((DataBufferShort) item2.buffer).getData(),
                                                count + 1,
                                                j + 1,
                                                false);
                                        if (!hasInterpolated)
                                            hasInterpolated = true;
                                    }else{
                                        buffer = new SliceBuffer(this,
                                                ((DataBufferByte) item1.buffer).getData(),
                                                ((DataBufferByte) item2.buffer).getData(),
                                                count + 1,
                                                j + 1);
                                        if (!hasInterpolated)
                                            hasInterpolated = true;
                                    }
                                }else{
                                    // A zero slice of the neighbour's type.
                                    buffer = new SliceBuffer(this, item1.dataType);
                                    if (!hasGapFill)
                                        hasGapFill = true;
                                }
                                arg = new double[3];
                                // After the first insert, idx - 1 is the slice just added, so each
                                // new slice sits sliceSpacing further along direction than the one
                                // before it.
                                item = slices.get(idx - 1).getPosition();
                                arg[0] = item[0] + direction[0] * sliceSpacing;
                                arg[1] = item[1] + direction[1] * sliceSpacing;
                                arg[2] = item[2] + direction[2] * sliceSpacing;
                                buffer.setPosition(arg);
                                slices.add(idx, buffer);
                                // Moves past the inserted slice so the next one goes after it.
                                // After the inner loop idx points at item2, and the outer
                                // increment moves on to the next pair.
                                idx++;
                            }
                        }
                    }     return true;
                }
            }
            else
                return false;
        }catch(OutOfMemoryError e){
            // Marks the failure and notifies the listener before falling through to return false.
            failed = true;
            listener.onLoadFinished();
        }
        return false;
    }

    /**
     * Reads the slices, padded sizes, spacing and origin that a successful load left behind.
     */
    public final vtkImageData toImageData(){
        int i, j, idx, val;
        double step;
        vtkImageData img;
        vtkShortArray pixels;
        short[] imageData;
        byte[] byteSlice;
        short[] shortSlice;
        failed = false;
        img = new vtkImageData();
        // x spans columns, y spans rows, and z has one index per slice. Spacing is pixelSpacing
        // in-plane and the smallest neighbour distance between slices.
        img.SetExtent(0, columns - 1, 0, rows - 1, 0, slices.size() - 1);
        img.SetSpacing(pixelSpacing, pixelSpacing, sliceSpacing);
        img.SetOrigin(origin[0], origin[1], origin[2]);
        pixels = new vtkShortArray();
        pixels.SetNumberOfComponents(samplesPerPixel);
        try{
            imageData = new short[voxelsPerSlice * slices.size()];
            step = progressTotal / slices.size();
            for (i = 0; i < slices.size(); i++){
                SliceBuffer sb = slices.get(i);
                shortSlice = null;
                byteSlice = null;
                // Type 0 reads the byte array, and types 1 and 2 both read the short array.
                if (sb.dataType == 0)
                    byteSlice = ((DataBufferByte) sb.buffer).getData();
                else
                    shortSlice = ((DataBufferShort) sb.buffer).getData();
                for (j = 0; j < rows; j++){
                    for (idx = 0; idx < columns; idx++){
                        // Types 0 and 1 are widened as unsigned, and type 2 as signed.
                        if (sb.dataType == 0)
                            val = byteSlice[j * columns + idx] & 0xff;
                        else
                            if (sb.dataType == 1)
                                val = shortSlice[j * columns + idx] & 0xffff;
                            else
                                val = shortSlice[j * columns + idx];
                        // Values are rescaled and then narrowed to short: a stored 1000 with slope
                        // 1 and intercept -1024 becomes -24.
                        val = (short)(val * rescaleSlope + rescaleIntercept);
                        // rows are stored bottom-up
                        imageData[voxelsPerSlice * i + (rows - 1) * columns - j * columns + idx] = (short) val;
                    }
                }
                progress+=step;
                reportProgress();
            }
            // The whole volume goes to VTK as one short array with samplesPerPixel components per
            // point.
            pixels.SetJavaArray(imageData);
            img.GetPointData().SetScalars(pixels);
            pixels.Delete();
        }catch(OutOfMemoryError e){
            e.printStackTrace();
            // The slice list is dropped, so a later call needs a new load; the listener gets
            // onLoadFinished and null is returned.
            slices = null;
            failed = true;
            img = null;
        }
        if (img == null)
            listener.onLoadFinished();
        return img;
    }

    /**
     * Counts the raw stored values of all slices, before rescaling, into 65536 bins; padding and
     * gap-fill zeros are counted too.
     */
    public final DataSeries buildHistogram(){
        int i, j, idx;
        double step;
        int val;
        short mins;
        final int[] histogramData;
        DataSeries histogram;
        byte[] byteSlice;
        short[] shortSlice;

        histogramData = new int[65536];
        for (i = 0; i < 65536; i++)
            histogramData[i] = 0;
        // Starts at 0, so only negative values lower it.
        mins = 0;
        // The lowest signed value over all slices, so every slice gets the same shift.
        for (i = 0; i < slices.size(); i++){
            SliceBuffer sb = slices.get(i);
            if (sb.dataType == 2){
                shortSlice = ((DataBufferShort) sb.buffer).getData();
                for (j = 0; j < rows; j++)
                    for (idx = 0; idx < columns; idx++)
                        if (shortSlice[j * columns + idx] < mins)
                            mins = shortSlice[j * columns + idx];
            }
        }
        for (i = 0; i < slices.size(); i++){
            SliceBuffer sb = slices.get(i);
            shortSlice = null;
            byteSlice = null;
            if (sb.dataType == 0)
                byteSlice = ((DataBufferByte) sb.buffer).getData();
            else
                shortSlice = ((DataBufferShort) sb.buffer).getData();
            step = progressTotal / slices.size();
            for (j = 0; j < rows; j++){
                for (idx = 0; idx < columns; idx++){
                    if (sb.dataType == 0)
                        val = byteSlice[j * columns + idx] & 0xff;
                    else if (sb.dataType == 1)
                        val = shortSlice[j * columns + idx] & 0xffff;
                    else{
                        val = shortSlice[j * columns + idx];
                        // signed values are shifted so the minimum lands at index 0
                        if (mins < 0){
                            val = val - mins;
                        }
                    }
                    // Bytes index 0 to 255 and unsigned shorts 0 to 65535. Signed values are
                    // shifted by -mins, so with mins -1024 a value of -1024 goes to bin 0 and 3071
                    // to bin 4095.
                    histogramData[val]++;
                }
            }
            progress+=step;
            reportProgress();
        }
        histogram = new DataSeries();
        histogram.counts = histogramData;
        histogram.intercept = rescaleIntercept;
        // offset holds mins, the shift applied to signed values, and levels is maskBits + 1, which
        // is 4096 for 12 bits stored.
        histogram.offset = (double) mins;
        histogram.slope = rescaleSlope;
        histogram.levels = maskBits + 1;
        return histogram;
    }

    /**
     * Copies header fields of the first input image into a series summary.
     */
    public final ImageSeries getInfo(){

        ImageSeries imageInfo;
        DicomImage image;

        imageInfo = new ImageSeries();
        // Reads the unsorted first input, and the frame count includes images that load left out
        // for another series.
        image = inputSlices.get(0).getImage();

        imageInfo.setPatientName(image.getPatientName());
        imageInfo.setStudyDate(image.getStudyDate());
        imageInfo.setFrames(inputSlices.size());
        imageInfo.setColumns(image.getWidth());
        imageInfo.setRows(image.getRows());
        imageInfo.setTime(image.getStudyTime());
        imageInfo.setSeriesDescription(image.getSeriesDescription());
        imageInfo.setModality(image.getModality());

        imageInfo.setPatientId(image.getPatientId());
        imageInfo.setBodyPart(image.getBodyPart());

        return imageInfo;
    }

    // 1 = interpolated slices were added, 2 = empty slices were added, 3 = both
    public final int getGapFlags(){
        int result = 0;
        if (hasInterpolated)
            result = 1;
        if (hasGapFill){
            if (result == 0)
                result = 2;
            else
                result = 3;
        }
        return result;
    }

    public final double getProgress(){
        return progress;
    }

    /**
     * Each call queues one ProgressNotifier on the Swing event thread, which calls the listener's
     * onLoadStarted; the value itself is read through getProgress.
     */
    private void reportProgress(){
        SwingUtilities.invokeLater(new ProgressNotifier(this));
    }

    /**
     * Compares element by element over the first array's length with a tolerance of 0.0001, so the
     * second array needs at least as many entries.
     */
    private static boolean sameOrientation(String[] orientation, String[] orientation1) {
        for (int i = 0; i < orientation.length; i++)
            if (Math.abs(Double.parseDouble(orientation[i]) - Double.parseDouble(orientation1[i])) > 0.0001)
                return false;
        return true;
    }

    public final boolean isFailed(){
        return failed;
    }
}
