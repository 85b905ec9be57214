/*
 * Names the three viewing planes; projections report their ordinal as the axis.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.projection;

public enum Axis {

	XY,
	YZ,
	XZ;
}
