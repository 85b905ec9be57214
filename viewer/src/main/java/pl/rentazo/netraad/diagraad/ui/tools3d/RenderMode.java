package pl.rentazo.netraad.diagraad.ui.tools3d;

/**
 * Constant names are printed as-is in the annotation, so renaming one changes the displayed text.
 */
public enum RenderMode
{
    /** Volume rendering. */
    VR,
    /** Maximum intensity projection. */
    MIP,
    /** Minimum intensity projection. */
    MinIP;
}
