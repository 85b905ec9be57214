/*
 * Factory of JH Labs image filters in which each call returns a new filter instance. edge() also
 * installs the class's two fixed 3x3 kernels.
 */
package pl.rentazo.netraad.diagraad.dicom;

import com.jhlabs.image.EdgeFilter;
import com.jhlabs.image.GammaFilter;
import com.jhlabs.image.GaussianFilter;
import com.jhlabs.image.SharpenFilter;

public final class ImageFilters {

    private static float[] verticalEdgeMatrix;
    private static float[] horizontalEdgeMatrix;

    static {
        // The kernels are row-major 3x3, and the horizontal one is the transpose of this one. Each
        // sums to zero (-30 + 15 - 15 + 30), so a flat region gives no edge response.
        verticalEdgeMatrix = new float[] {
                -30, 0, 15,
                0, 0, 0,
                -15, 0, 30
        };
        horizontalEdgeMatrix = new float[] {
                -30, 0, -15,
                0, 0, 0,
                15, 0, 30
        };
    }

    public static SharpenFilter sharpen() {
        return new SharpenFilter();
    }

    /**
     * One gamma applies to all three channels, while gammaRgb takes one gamma per channel.
     */
    public static GammaFilter gamma(float gamma) {
        return new GammaFilter(gamma);
    }

    public static GammaFilter gammaRgb(float rgamma, float ggamma, float bgamma) {
        return new GammaFilter(rgamma, ggamma, bgamma);
    }

    public static GaussianFilter gaussian() {
        return new GaussianFilter();
    }

    public static EdgeFilter edge() {
        EdgeFilter edgeFilter = new EdgeFilter();
        edgeFilter.setHEdgeMatrix(horizontalEdgeMatrix);
        edgeFilter.setVEdgeMatrix(verticalEdgeMatrix);
        return edgeFilter;
    }
}
