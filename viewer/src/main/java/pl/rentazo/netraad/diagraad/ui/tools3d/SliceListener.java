package pl.rentazo.netraad.diagraad.ui.tools3d;

import pl.rentazo.netraad.diagraad.ui.tools3d.projection.Axis;

/**
 * Listens to slice events.
 *
 */
public interface SliceListener {

    /**
     * Called when the slice range has been changed.
     * 
     * @param minSlice
     *            Min slice value.
     * @param maxSlice
     *            Max slice value.
     * @param initialSlice
     *            Initial slice.
     * @param animate
     *            Animate.
     */
    void onRangeChanged(double minSlice, double maxSlice, double initialSlice, boolean animate);

    /**
     * Called when the thickness of slices has been changed.
     * 
     * @param newThickness
     *            New thickness.
     */
    void onThicknessChanged(double newThickness);

    /**
     * Called when center point has been changed.
     * 
     * @param cameraAxis
     *            Axis of camera.
     * @param newCenterX
     *            X coordinate of new center point.
     * @param newCenterY
     *            Y coordinate of new center point.
     */
    void onCenterChanged(Axis cameraAxis, double newCenterX, double newCenterY);

    /**
     * Called when blend mode has been changed.
     * 
     * @param newBlendMode
     *            new BlendMode.
     */
    void onBlendModeChanged(BlendMode newBlendMode);
}
