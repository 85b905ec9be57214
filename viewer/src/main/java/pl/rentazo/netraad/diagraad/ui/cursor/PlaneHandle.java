/*
 * Annotation for a handle tied to a projection axis and an integer index. Its coordinates come
 * from the inherited shape, which must be a Point3D, or the getters and setZ throw
 * ClassCastException. Painting and resizing defer to RoiAnnotation, and setText ignores its
 * argument.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.Axis;

public final class PlaneHandle extends RoiAnnotation {
	
	private Axis plane;
	
	private RectHandle handle = new RectHandle(0, 0, 0, 0);

	private int index;

	public PlaneHandle(Axis plane, String text, Annotation annotation, int index) {
		super(annotation);
		this.plane = plane;
		this.index = index;
	}

	/**
	 * Used by copy; it leaves plane null and index 0.
	 */
	private PlaneHandle(Annotation annotation) {
		super(annotation);
	}

	@Override
	public final void resizeTo(int x, int y) {
		super.resizeTo(x, y);
	}

	@Override
	public final Annotation copy(int x, int y, ImageViewPanel panel) {
		// The copy wraps a copy of the internal RectHandle, not of this object's Point3D, and
		// takes its style from the panel.
		PlaneHandle handle = new PlaneHandle(this.handle.copy(x, y, panel));
		handle.setStyle(panel);
		return handle;
	}

	@Override
	public final void setText(String text) {
	}

	@Override
	public final void paint(Graphics gr, AffineTransform t) {
		super.paint(gr, t);
	}

	public final double getX() {
		Point3D point = (Point3D) shape;
		return point.getX();
	}

	public final double getY() {
		Point3D point = (Point3D) shape;
		return point.getY();
	}

	public final double getZ() {
		Point3D point = (Point3D) shape;
		return point.getZ();
	}

	public final Axis getPlane() {
		return plane;
	}

	public final void setZ(double z) {
		Point3D point = (Point3D) shape;
		point.setZ(z);
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

}
