package pl.rentazo.netraad.diagraad.filter;

/**
 * Orientacja strony wydruku.
 */
public enum Orientation {
    /**
     * PORTRAIT selects the 200 mm page width in PagePainter, and LANDSCAPE selects 287 mm.
     */
    PORTRAIT, LANDSCAPE
}
