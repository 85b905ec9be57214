/*
 * Holds one reslice view's settings: projection, slab blend mode and thickness, slice position,
 * center point, window/level and an angle. buildMatrix turns them into a VTK matrix through
 * SliceMatrixBuilder. The angle becomes a Y rotation only for YZ and XZ projections, with opposite
 * signs. Because that value is stored in rotationY only inside buildMatrix, getRotationY and
 * toString reflect a new angle only after a build. Defaults are an XyPlane projection, MAX blend
 * mode and zero for everything else.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import pl.rentazo.netraad.diagraad.ui.tools3d.projection.Axis;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.ViewProjection;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.XyPlane;

import vtk.vtkMatrix4x4;

/**
 * Parameters for 2D resclicer, controlling things like projection, slize and such.
 *
 */
public final class SliceParams {

    private ViewProjection projection;

    private BlendMode slabMode;
    private double slabThickness;

    private double slice;

    private double centerX;
    private double centerY;

    /**
     * This value has no setter; only buildMatrix derives it, from angle and the projection's axis.
     */
    private double rotationY;

    /**
     * This is the raw input for rotationY, written by setAngle, and it has no getter.
     */
    private double angle;

    private int window;

    private int level;

    /**
     * constructor.
     */
    public SliceParams() {
        this.projection = new XyPlane();
        // MAX is the same mode SlabControlPanel's combo box selects initially.
        this.slabMode = BlendMode.VTK_IMAGESLAB_BLEND_MAX;
    }

    /**
     * @return Projection.
     */
    public ViewProjection getProjection() {
        return this.projection;
    }

    /**
     * @param valueProjection
     *            Projection.
     */
    public void setProjection(final ViewProjection valueProjection) {
        this.projection = valueProjection;
    }

    /**
     * @return Window.
     */
    public int getWindow() {
        return this.window;
    }

    /**
     * @param valueWindow
     *            Window.
     */
    public void setWindow(final int valueWindow) {
        this.window = valueWindow;
    }

    /**
     * @return Level.
     */
    public int getLevel() {
        return this.level;
    }

    /**
     * @param valueLevel
     *            Level.
     */
    public void setLevel(final int valueLevel) {
        this.level = valueLevel;
    }

    /**
     * @return rotationY.
     */
    public double getRotationY() {
        return this.rotationY;
    }

    /**
     * @param a
     *            angle in degres.
     */
    public void setAngle(final double a) {
        this.angle = a;
    }

    /**
     * @return { X, Y }.
     */
    public double[] getCenter() {
        // A new array is returned each call, so editing it does not move the stored center.
        final double[] t = { this.centerX, this.centerY };
        return t;
    }

    /**
     * @param valueCenterX
     *            Center point X cord.
     * @param valueCenterY
     *            Center point Y cord.
     */
    public void setCenter(final double valueCenterX, final double valueCenterY) {
        this.centerX = valueCenterX;
        this.centerY = valueCenterY;
    }

    /**
     * @return Slice.
     */
    public double getSlice() {
        return this.slice;
    }

    /**
     * @param valueSlice
     *            Slice.
     */
    public void setSlice(final double valueSlice) {
        this.slice = valueSlice;
    }

    /**
     * @return SlabMode.
     */
    public BlendMode getSlabMode() {
        return this.slabMode;
    }

    /**
     * @param valueSlabMode
     *            SlabMode.
     */
    public void setSlabMode(final BlendMode valueSlabMode) {
        this.slabMode = valueSlabMode;
    }

    /**
     * @return SlabThickness.
     */
    public double getSlabThickness() {
        return this.slabThickness;
    }

    /**
     * @param valueSlabThickness
     *            SlabThickness.
     */
    public void setSlabThickness(final double valueSlabThickness) {
        this.slabThickness = valueSlabThickness;
    }

    /**
     * @return Center point X cord.
     */
    public double getCenterX() {
        return this.centerX;
    }

    /**
     * @return Center point Y cord.
     */
    public double getCenterY() {
        return this.centerY;
    }

    /**
     * @return The rotation and translation matrix.
     */
    public vtkMatrix4x4 buildMatrix() {

        // getAxis() is compared with the Axis ordinal. For XY neither branch runs and rotationY
        // keeps whatever it held, which is 0 unless an earlier build set it. Example: angle 30
        // gives +30 for YZ and -30 for XZ.
        if (this.projection.getAxis() == Axis.YZ.ordinal()) {
            this.rotationY = this.angle;
        }
        if (this.projection.getAxis() == Axis.XZ.ordinal()) {
            this.rotationY = -this.angle;
        }

        // A fresh builder per call keeps rotations from accumulating across repeated builds.
        final SliceMatrixBuilder builder = new SliceMatrixBuilder();
        // Center supplies the X and Y translation and slice the Z translation; X and Z rotation
        // offsets are fixed at 0, so only the Y offset varies.
        final vtkMatrix4x4 matrix = builder.setTranslateXY(this.centerX, this.centerY).setTranslateZ(this.slice)
                .setOrientation(this.projection).setRotationXOffset(0).setRotationYOffset(this.rotationY)
                .setRotationZOffset(0).buildMatrix();

        return matrix;
    }

    @Override
    public String toString() {
        // Rotation prints as [0, rotationY, 0], matching the offsets passed to the builder; window
        // and level use %d because they are ints.
        return String.format(
                "Slice params:\n\tProjection: %s\n\tSlab mode: %s\n\tSlab thickness: %f\n\tSlice: %f\n\tWindow: %d\n\tLevel: %d\n\tRotation: [%f,%f,%f]\n\tCenter point: [%f, %f]",
                this.projection, this.slabMode, this.slabThickness, this.slice, this.window, this.level, 0.0,
                this.rotationY, 0.0, this.centerX, this.centerY);
    }

}
