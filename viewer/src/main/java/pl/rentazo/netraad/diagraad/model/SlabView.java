/*
 * Wraps an image volume in a VTK slab reslice so that one projection of the volume can be served
 * as a series. The constructor feeds the volume into the reslice, creates a window/level lookup
 * table, takes the centre of the volume's bounds as the first cursor and applies the parameters of
 * a SliceParamsBuilder once. Each later getFirstImage call reads the builder again, reapplies
 * axes, slab thickness, blend mode, window and output extent, reruns the reslice and copies its
 * output into the shared MprImage. The reslice and lookup table belong to this object until
 * release deletes them, and the view must not be used after that.
 */
package pl.rentazo.netraad.diagraad.model;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.dicom.MprImage;
import pl.rentazo.netraad.diagraad.comparators.InstanceNumberComparator;
import pl.rentazo.netraad.diagraad.ui.tools3d.BlendMode;
import pl.rentazo.netraad.diagraad.ui.tools3d.SliceEventHub;
import pl.rentazo.netraad.diagraad.ui.tools3d.SliceParams;
import pl.rentazo.netraad.diagraad.ui.tools3d.SliceParamsBuilder;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.Axis;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.ViewProjection;

import vtk.vtkImageData;
import vtk.vtkImageSlabReslice;
import vtk.vtkMatrix4x4;
import vtk.vtkWindowLevelLookupTable;

/**
 * A model series image entry.
 */
public class SlabView extends Series {

    private static final Logger log = LoggerFactory.getLogger(SlabView.class);

    /** Slab data. */
    private vtkImageData volume;

    /** Reslice image data. */
    private vtkImageSlabReslice reslice;

    /** Lookup table */
    private vtkWindowLevelLookupTable lut;

    /** Initial view and a view builder */
    private ViewProjection projection;

    /**
     * Holds the current slice parameters. getFirstImage, computeSliceCount and getViewState all
     * read it, so changes made through the returned builder take effect on the next getFirstImage
     * call.
     */
    private SliceParamsBuilder viewBuilder;

    /**
     * The one MprImage that receives every resliced output; the constructor also passes it to load
     * to fill the inherited series fields.
     */
    private MprImage series;

    /**
     * centerX, centerY and centerZ are the bounds centre in world units and stay fixed. originX
     * and originY hold the current cursor and start equal to that centre. angle caches the
     * builder's Y rotation for countImages and computeSliceCount.
     */
    private double angle, centerX, originX, centerY, originY, centerZ;

    private List<ImageInfo> sourceImages;

    /**
     * Creates the image series entry.
     */
    public SlabView() {

        super();
    }

    /**
     * Creates a slab reslice representation.
     *
     * @param volume image volume
     */
    public SlabView(final MprImage series, final Study study, final ViewProjection projection, final vtkImageData volume) {
        super();

        // The image projection view model
        this.study = study;
        this.projection = projection;

        this.series = series;
        load(series);

        // The reslice must exist and hold the volume before the builder's parameters are applied
        // to it below, and the lookup table must exist before setWindow uses it.
        this.volume = volume;
        reslice = new vtkImageSlabReslice();
        reslice.SetInputData(this.volume);
        // A two-dimensional output gives one slab image per Update, and interpolation samples
        // between voxels when the axes are rotated.
        reslice.SetOutputDimensionality(2);
        reslice.TransformInputSamplingOff();
        reslice.InterpolateOn();

        // -1024.0 (air) 0.0 (water) 47.0 (muscle) >60.0 bones
        reslice.SetBackgroundLevel(-1024.0);
        // Max mode keeps the largest value along the slab thickness, which is a maximum intensity
        // projection.
        reslice.SetSlabModeToMax();

        lut = new vtkWindowLevelLookupTable();
        lut.SetRampToLinear();
        reslice.Update();

        // Set the reslice position in the 3D volume and transform planes
        final double[] originalVoxel = new double[3];
        final double[] spacing = this.volume.GetSpacing();
        final double[] origin = this.volume.GetOrigin();
        final int[] extent = this.volume.GetExtent();
        final double[] bounds = this.volume.GetBounds();
        // The centre of the voxel extent in world units is origin plus spacing times the middle
        // index; for example, origin 0, spacing 0.5 and extent 0..511 give 127.75.
        originalVoxel[0] = origin[0] + spacing[0] * 0.5 * (extent[0] + extent[1]);
        originalVoxel[1] = origin[1] + spacing[1] * 0.5 * (extent[2] + extent[3]);
        originalVoxel[2] = origin[2] + spacing[2] * 0.5 * (extent[4] + extent[5]);

        // The same centre taken from GetBounds; x bounds of 0 to 255.5 give a centerX of 127.75.
        centerX = (bounds[0] + bounds[1]) / 2;
        centerY = (bounds[2] + bounds[3]) / 2;
        originX = centerX;
        originY = centerY;
        centerZ = (bounds[4] + bounds[5]) / 2;

        // A window and level of 0 leave the lookup table unbuilt, because setWindow only acts on a
        // positive width.
        viewBuilder = new SliceParamsBuilder().withWindowLevel(0, 0).withProjection(this.projection)
                .withSlabMode(BlendMode.VTK_IMAGESLAB_BLEND_MAX).withCenter(centerX, centerY).withSlice(centerZ);

        // Load slice positioning parameters
        final SliceParams builder = viewBuilder.getParams();
        // angle is taken from the builder so that countImages agrees with the matrix built from
        // the same parameters.
        angle = builder.getRotationY();
        builder.setSlice(centerZ);
        // Set reslice cursor and plane with rotation on Y-axis
        setResliceAxes(builder.buildMatrix());
        // The order is the same as in getFirstImage: axes, blend mode, window, output extent, then
        // Update.
        setBlendMode(builder.getSlabMode());
        setWindow(builder.getWindow(), builder.getLevel());
        setOutputExtent(builder.getProjection());
        reslice.Update();

        // The study must have at least one series, and its first entry must be a Series; an empty
        // list makes get(0) throw.
        sourceImages = ((Series) study.getSeries().get(0)).getImages();
    }

    private void setResliceAxes(final vtkMatrix4x4 matrix) {

        reslice.SetResliceAxes(matrix);
    }

    private void setBlendMode(final BlendMode blendMode) {

        // The enum ordinal is passed as the VTK blend constant, so the declaration order of
        // BlendMode must match the reslice's numbering.
        reslice.SetBlendMode(blendMode.ordinal());
    }

    private void setWindow(final int ww, final int wl) {

        // A width of zero or less keeps the table as it was, and the level is then ignored as
        // well.
        if (ww > 0) {
            lut.SetWindow(ww);
            lut.SetLevel(wl);
            lut.Build();
        }
    }

    private void setOutputExtent(final ViewProjection projection) {

        final double[] spacing = volume.GetSpacing();
        final int[] extent = volume.GetExtent();
        // The projection turns the volume extent and spacing into the output extent. An output
        // extent of 0..511 with a spacing of 0.5 places the origin below at -127.75.
        final int[] out = projection.computeExtent(extent, spacing);
        reslice.SetOutputExtent(out);
        // Centres the image on the reslice axes origin (the cursor), not on the volume's x/y centre.
        reslice.SetOutputOrigin(-0.5 * out[1] * spacing[0], -0.5 * out[3] * spacing[1], 0);
        log.debug("{} projection extent {}", projection.getName(), out);
    }

    @Override
    public final List<ImageInfo> getSortedImages() {

        // Sorts a copy by instance number, so the inherited images list keeps its own order.
        final List<ImageInfo> imgs = new LinkedList<>(images);

        Collections.sort(imgs, new InstanceNumberComparator());
        return imgs;
    }

    @Override
    public final int countImages() {

        // Uses the angle cached by the constructor or by the last getFirstImage call, so a
        // rotation changed in the builder only counts after that refresh.
        return projection.computeSampleCount(volume.GetExtent(), angle);
    }

    public final String getProjectionName() {

        return projection.getName();
    }

    public final ViewProjection getProjection() {

        return projection;
    }

    public final SliceParamsBuilder getViewState() {

        return viewBuilder;
    }

    @Override
    public final DicomImage getFirstImage() {

        final SliceParams builder = viewBuilder.getParams();
        final double slabThickness;
        final double[] spacing = volume.GetSpacing();

        // Set reslice cursor
        if (builder.getCenterX() != originX) {
            originX = centerX + builder.getCenterX() * spacing[1];
        }
        if (builder.getCenterY() != originY) {
            originY = centerY + builder.getCenterY() * spacing[0];
        }

        angle = builder.getRotationY();
        builder.setCenter(originX, originY);
        builder.setSlice(builder.getSlice());
        setResliceAxes(builder.buildMatrix());
        slabThickness = builder.getSlabThickness();
        // Slab thickness is applied only on this path; the constructor never sets it.
        reslice.SetSlabThickness(slabThickness);
        setBlendMode(builder.getSlabMode());
        setWindow(builder.getWindow(), builder.getLevel());
        setOutputExtent(builder.getProjection());

        reslice.Update();

        // The same MprImage object is refilled and returned on each call; no new object is
        // created.
        series.setImage(reslice.GetOutput(), reslice.GetResliceAxesDirectionCosines());
        return series;
    }

    /**
     * @param index the desired slice index to be computed
     * @return the real DICOM slice location
     */
    public final double getSlicePosition(final int index) {

        // The index is logged through the MprImage. The result ignores projection and rotation and
        // is the z origin plus index times z spacing; for example, origin -200, spacing 2.5 and
        // index 4 give -190.
        series.log(String.valueOf(index));
        final double[] origin = volume.GetOrigin();
        final double[] spacing = volume.GetSpacing();
        final double corrected = origin[2] + spacing[2] * index;
        return corrected;
    }

    /**
     * @param axis a projection axis
     * @return the maximal index for a given projection
     */
    public final int computeSliceCount(final Axis axis) {
        final SliceParams builder = viewBuilder.getParams();
        final double[] cursor = builder.getCenter();
        final double[] bounds = volume.GetBounds();

        // Distances run from the minimum x bound and the maximum y bound to the cursor. While the
        // cursor is inside, xStart is zero or negative and yStart is zero or positive.
        final double xStart = bounds[0] - cursor[0];
        final double yStart = bounds[3] - cursor[1];
        final int totalCount = this.countImages();
        final int[] extent = volume.GetExtent();
        final double[] spacing = volume.GetSpacing();

        double length = 0.0;
        double sliceIncr = 0.0;
        int sliceCount = 0;

        // A cursor below the minimum x or y bound yields -1 and one beyond the maximum yields the
        // full count; both exits happen before any division.
        if (cursor[0] < bounds[0] || cursor[1] < bounds[2]) {
            series.log("-1");
            return -1;
        } else if (cursor[0] > bounds[1] || cursor[1] > bounds[3]) {
            series.log(String.valueOf(totalCount));
            return totalCount;
        }

        // The diagonal of the extent in index units; 511 by 511 gives about 722.7.
        final double diag = Math.sqrt(extent[1] * extent[1] + extent[3] * extent[3]);
        // The step is the x span divided by the sample count and stretched by 1/cos(angle).
        // Spacing 0.5, extent 511, 512 samples and angle 0 give about 0.499.
        sliceIncr = spacing[0] * extent[1] / totalCount / Math.cos(Math.toRadians(angle));
        switch (axis) {
        case XZ:
            // If the distance along the angle exceeds the diagonal, the other in-plane axis is
            // used with the complementary angle, and the length is truncated to whole units.
            length = yStart / Math.cos(Math.toRadians(angle));
            if (length > diag) {
                sliceIncr = spacing[1] * extent[3] / totalCount / Math.cos(Math.toRadians(90 - angle));
                length = xStart / Math.cos(Math.toRadians(90 - angle));
                length = (int) Math.abs(length);
            }
            break;
        case YZ:
            length = xStart / Math.cos(Math.toRadians(angle));
            if (length > diag) {
                sliceIncr = spacing[1] * extent[3] / totalCount / Math.cos(Math.toRadians(90 - angle));
                length = yStart / Math.cos(Math.toRadians(90 - angle));
                length = (int) Math.abs(length);
            }
            break;
        default:
            break;
        }
        // The absolute ratio, truncated, is the index; a length of 64 over a step of 0.5 gives
        // 128. Any axis other than XZ or YZ leaves the length at 0 and returns 0.
        sliceCount = (int) Math.abs(length / sliceIncr);
        series.log(String.valueOf(sliceCount));
        return sliceCount;
    }


    /**
     * @return the number of DICOM images
     */
    @Override
    public final int countFrames() {

        return countImages();
    }

    /**
     * Dispatches the slice change of this projection.
     */
    public final void updateView(final int sliceCount) {

        // Axis.valueOf needs the projection name to match an Axis constant exactly, or it throws
        // IllegalArgumentException.
        SliceEventHub.getInstance().dispatchCenter(Axis.valueOf(getProjectionName()), sliceCount, countImages());
    }

    /**
     * Frees the VTK objects and references of the view.
     */
    public final void release() {

        // The volume was passed in, so it is only dropped; the lookup table and reslice were
        // created by the constructor and are deleted through VTK.
        if (volume != null) {
            volume = null;
        }
        if (lut != null) {
            lut.Delete();
            lut = null;
        }
        if (reslice != null) {
            reslice.Delete();
            reslice = null;
        }
        projection = null;
        viewBuilder = null;
        series = null;
    }

    public final List<ImageInfo> getSourceImages() {
        return sourceImages;
    }
}
