package pl.rentazo.netraad.diagraad.ui.cursor;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ImageViewState;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Finished polyline labelled with the angle at each inner vertex (and at the start of a closed
 * one), in degrees, with the pixel spacing applied.
 */
public class ClickShapeAnnotation extends RoiAnnotation {

	public ClickShapeAnnotation(final ClickShape shape, final ImageViewPanel context) {
		this((PolygonShape) shape, context);
	}

	protected ClickShapeAnnotation(final PolygonShape shape, final ImageViewPanel context) {
		super(shape, context);
		setMeasurable(true);
	}

	@Override
	public void reset() {
		super.reset();
		final PolygonShape s = (PolygonShape) this.shape;
		final int n = s.npoints;
		// A shape closed on its start point repeats it as the last vertex.
		final boolean loop = n > 3 && s.xpoints[0] == s.xpoints[n - 1] && s.ypoints[0] == s.ypoints[n - 1];
		final StringBuilder text = new StringBuilder();
		for (int i = loop ? 0 : 1; i < n - 1; i++) {
			final int prev = i == 0 ? n - 2 : i - 1;
			final double angle = angle(s, prev, i, i + 1);
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(String.format("%s: %.1f\u00B0", Messages.angle, angle));
		}
		setText(text.toString());
	}

	/**
	 * Angle at vertex b between the edges to a and c, 0 to 180 degrees.
	 */
	private double angle(final PolygonShape s, final int a, final int b, final int c) {
		double sx = 1, sy = 1;
		if (this.context != null && this.context.isMagnificationReady() && this.context.getImage() != null) {
			final ImageViewState state = this.context.getViewState();
			sx = state.getPixelSpacingX();
			sy = state.getPixelSpacingY();
		}
		final double ux = (s.xpoints[a] - s.xpoints[b]) * sx, uy = (s.ypoints[a] - s.ypoints[b]) * sy;
		final double vx = (s.xpoints[c] - s.xpoints[b]) * sx, vy = (s.ypoints[c] - s.ypoints[b]) * sy;
		return Math.toDegrees(Math.abs(Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy)));
	}
}
