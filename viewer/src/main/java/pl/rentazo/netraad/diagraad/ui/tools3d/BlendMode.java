package pl.rentazo.netraad.diagraad.ui.tools3d;

/**
 * Slab blend modes with their display labels.
 */
public enum BlendMode {
	/**
     * Minimum intensity projection.
     */
    VTK_IMAGESLAB_BLEND_MIN("MinIP"),
    /**
     * Maximum intensity projection.
     */
    VTK_IMAGESLAB_BLEND_MAX("MaxIP"),
    /**
     * Average intensity projection.
     */
    VTK_IMAGESLAB_BLEND_MEAN("AveIP");

    private String label;

    private BlendMode(final String label) {
        this.label = label;
    }

    /**
     * Returns the short label, so combo boxes and lists show MinIP, MaxIP or AveIP instead of
     * constant names.
     */
    @Override
	public final String toString() {
        return label;
    }
}
