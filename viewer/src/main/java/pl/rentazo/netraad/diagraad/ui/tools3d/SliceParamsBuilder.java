package pl.rentazo.netraad.diagraad.ui.tools3d;

import pl.rentazo.netraad.diagraad.ui.tools3d.projection.ViewProjection;

/**
 * Helper for SliceParams.
 *
 */
public final class SliceParamsBuilder {

    /**
     * Setters may be called in any order; each call overwrites the earlier value.
     */
    private SliceParams params;

    /**
     * Constructor.
     */
    public SliceParamsBuilder() {
        this.params = new SliceParams();
    }

    /**
     * @return Constructed SliceParams.
     */
    public SliceParams getParams() {
        // Returns the same instance each time, not a copy, so later with calls change params
        // already handed out.
        return this.params;
    }

    /**
     * @param projection
     *            View projection.
     * @return Modified Builder object.
     */
    public SliceParamsBuilder withProjection(final ViewProjection projection) {
        this.params.setProjection(projection);
        return this;
    }

    /**
     * @param x
     *            Center point X.
     * @param y
     *            Center point Y.
     * @return Modified Builder object.
     */
    public SliceParamsBuilder withCenter(final double x, final double y) {
        this.params.setCenter(x, y);
        return this;
    }

    /**
     * @param slice
     *            Slice.
     * @return Modified Builder object.
     */
    public SliceParamsBuilder withSlice(final double slice) {
        this.params.setSlice(slice);
        return this;
    }

    /**
     * @param mode
     *            Slab mode.
     * @return Modified Builder object.
     */
    public SliceParamsBuilder withSlabMode(final BlendMode mode) {
        this.params.setSlabMode(mode);
        return this;
    }

    /**
     * @param thickness
     *            Slab thickness.
     * @return Modified Builder object.
     */
    public SliceParamsBuilder withSlabThickness(final double thickness) {
        this.params.setSlabThickness(thickness);
        return this;
    }
    
    /**
     * @param a angle in degres
     * @return obj
     */
    public SliceParamsBuilder withAngle(final double a) {
        // Only stores the angle; it becomes a Y rotation, signed by projection, when buildMatrix
        // runs.
        this.params.setAngle(a);
        return this;
    }

    /**
     * @param window
     *            The window.
     * @param level
     *            The level.
     * @return Modified Builder object.
     */
    public SliceParamsBuilder withWindowLevel(final int window, final int level) {
        // Window and level are always set together.
        this.params.setWindow(window);
        this.params.setLevel(level);
        return this;
    }

}
