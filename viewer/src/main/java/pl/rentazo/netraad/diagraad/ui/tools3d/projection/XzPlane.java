/*
 * XZ projection over angles 90 to 180: builds a flat extent whose height is scaled so pixels come
 * out square, and counts ray samples for a given tilt.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.projection;

import java.util.Arrays;

public final class XzPlane implements ViewProjection {

	@Override
	public final int getStartAngle() {
		return 90;
	}

	@Override
	public final int getEndAngle() {
		return 180;
	}

	@Override
	public final int getDefaultAngle() {
		return 180;
	}

	@Override
	public final int[] computeExtent(final int[] wholeExtent, final double[] spacing) {
		if (wholeExtent == null || wholeExtent.length != 6) {
			throw new IllegalArgumentException("Invalid value of a extent argument: " + Arrays.toString(wholeExtent));
		}
		if (spacing == null || spacing.length != 3) {
			throw new IllegalArgumentException("Invalid value of a spacing argument: " + Arrays.toString(spacing));
		}
		// Counts both end columns, so x extent 0..511 gives width 512.
		final int width = wholeExtent[1] - wholeExtent[0] + 1;
		// Z is stretched by z over x spacing: 50 slices, z spacing 3.0 and x spacing 1.5 give
		// height 100.
		final int height = (int) (((wholeExtent[5] - wholeExtent[4]) + 1) * spacing[2] / spacing[0]);
		return new int[]{0, width, 0, height, 0, 0};
	}

	@Override
	public final int getAxis() {
		return Axis.XZ.ordinal();
	}

	@Override
	public final String getName() {
		return "XZ";
	}

	@Override
	public final int computeSampleCount(final int[] extent, final double angle) {
		final double x = extent[1];
		final double y = extent[3];
		final int diag = (int) Math.sqrt(x * x + y * y);
		// At 180 degrees cos is -1, so steps equals the height; near 90 the y-based length passes
		// the diagonal and the x-based length, x at exactly 90, is used instead.
		int steps = (int) (Math.abs(y / Math.cos(Math.toRadians(angle))));
		if (steps > diag) {
			steps = (int) (Math.abs(x / Math.cos(Math.toRadians(90.0 - angle))));
		}
		// Zero-size extents still yield one sample.
		if (steps > 0) {
			return steps;
		} else {
			return 1;
		}
	}
}
