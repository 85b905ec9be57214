/*
 * Composes a 4x4 VTK matrix for reslicing. buildMatrix applies X, Y and Z rotations, in degrees,
 * from the orientation's three angles plus per-axis offsets, then writes the translation straight
 * into the last column. Setters return this for chaining; orientation defaults to XyPlane, and
 * offsets and translations default to zero. Rotations are applied to a transform kept across
 * calls, so a second buildMatrix on one instance rotates on top of the first; SliceParams avoids
 * this by using a fresh builder per build.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import pl.rentazo.netraad.diagraad.ui.tools3d.projection.ViewProjection;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.XyPlane;

import vtk.vtkMatrix4x4;
import vtk.vtkTransform;

public final class SliceMatrixBuilder {

    /**
     * Each Rotate call concatenates onto this transform; nothing resets it between builds.
     */
    private vtkTransform transform;
    private ViewProjection orientation;

    private double translateZ;
    private double translateX;
    private double translateY;

    private double rotationXOffset;
    private double rotationYOffset;
    private double rotationZOffset;

    /**
     * Constructor.
     */
    public SliceMatrixBuilder() {
        this.transform = new vtkTransform();

        // This default orientation applies when setOwner-style configuration via setOrientation is
        // skipped, so a caller that never sets it gets the XY angles.
        this.orientation = new XyPlane();
    }

    /**
     * @param xOffset
     *            x offset.
     * @return SliceMatrixBuilder.
     */
    public SliceMatrixBuilder setRotationXOffset(final double xOffset) {
        this.rotationXOffset = xOffset;
        return this;
    }

    /**
     * @param yOffset
     *            y offset.
     * @return SliceMatrixBuilder.
     */
    public SliceMatrixBuilder setRotationYOffset(final double yOffset) {
        this.rotationYOffset = yOffset;
        return this;
    }

    /**
     * @param zOffset
     *            z offset.
     * @return SliceMatrixBuilder.
     */
    public SliceMatrixBuilder setRotationZOffset(final double zOffset) {
        this.rotationZOffset = zOffset;
        return this;
    }

    /**
     * @param myOrientation
     *            Orientation.
     * @return SliceMatrixBuilder.
     */
    public SliceMatrixBuilder setOrientation(final ViewProjection myOrientation) {
        this.orientation = myOrientation;
        return this;
    }

    /**
     * @param myTranslateZ
     *            TranslateZ.
     * @return SliceMatrixBuilder.
     */
    public SliceMatrixBuilder setTranslateZ(final double myTranslateZ) {
        this.translateZ = myTranslateZ;
        return this;
    }

    /**
     * @param myTranslateX
     *            TranslateX.
     * @param myTranslateY
     *            TranslateY.
     * @return SliceMatrixBuilder.
     */
    public SliceMatrixBuilder setTranslateXY(final double myTranslateX, final double myTranslateY) {
        this.translateX = myTranslateX;
        this.translateY = myTranslateY;
        return this;
    }

    /**
     * @return The rotation and translation matrix.
     */
    public vtkMatrix4x4 buildMatrix() {

        // getStartAngle, getEndAngle and getDefaultAngle serve as the X, Y and Z base angles in
        // that order. For example, Y base 90 with rotationYOffset 30 gives RotateY(120), and the
        // X, Y, Z order of these calls affects the final matrix.
        this.transform.RotateX(this.orientation.getStartAngle() + this.rotationXOffset);
        this.transform.RotateY(this.orientation.getEndAngle() + this.rotationYOffset);
        this.transform.RotateZ(this.orientation.getDefaultAngle() + this.rotationZOffset);

        final vtkMatrix4x4 matrix = this.transform.GetMatrix();

        // translation goes into the last column
        matrix.SetElement(0, 3, this.translateX);
        // Direct element writes replace any translation rather than composing it with the
        // rotation; center (10, -5) and slice 42 give a last column of 10, -5, 42 whatever the
        // angles.
        matrix.SetElement(1, 3, this.translateY);
        matrix.SetElement(2, 3, this.translateZ);

        return matrix;
    }
}
