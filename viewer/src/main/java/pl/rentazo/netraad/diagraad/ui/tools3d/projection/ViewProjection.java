/*
 * Contract for a plane projection: its angle range, its output extent from the volume extent and
 * spacing, and its ray sample count.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.projection;

public interface ViewProjection {

	public int getAxis();

	public int getStartAngle();

	public int getEndAngle();

	public int getDefaultAngle();

	public int[] computeExtent(int[] wholeExtent, double[] voxelSize);

	public String getName();

	public int computeSampleCount(int[] extent, double angle);
}
