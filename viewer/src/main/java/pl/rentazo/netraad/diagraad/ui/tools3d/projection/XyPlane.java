/*
 * XY projection over angles 0 to 180 with default 180: the extent is copied unchanged and the
 * sample count is the extent's sixth entry.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.projection;

import java.util.Arrays;

public final class XyPlane implements ViewProjection {

	@Override
	public final int getStartAngle() {
		return 0;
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
	public final int[] computeExtent(final int[] wholeExtent, final double[] voxelSize) {
		if (wholeExtent == null || wholeExtent.length != 6) {
			throw new IllegalArgumentException("Invalid value of a extent argument: " + Arrays.toString(wholeExtent));
		}
		if (voxelSize == null || voxelSize.length != 3) {
			throw new IllegalArgumentException("Invalid value of a spacing argument: " + Arrays.toString(voxelSize));
		}
		// Returns a new array, so callers may change it without touching the input extent; spacing
		// is only checked for length.
		return new int[]{wholeExtent[0], wholeExtent[1], wholeExtent[2], wholeExtent[3], wholeExtent[4], wholeExtent[5]};
	}

	@Override
	public final int getAxis() {
		return Axis.XY.ordinal();
	}

	@Override
	public final String getName() {
		return "XY";
	}

	@Override
	public final int computeSampleCount(final int[] extent, final double angle) {
		// For extent {0,511,0,511,0,99} this gives 99, whatever the angle.
		return extent[5];
	}

}
