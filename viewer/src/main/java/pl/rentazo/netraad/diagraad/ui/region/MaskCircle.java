/*
 * Outlines the ellipse inscribed in its bounds. It paints a filled mask, cached after the first
 * call, traces the mask's edge from its centre, and shifts the traced corners by x and y.
 */
package pl.rentazo.netraad.diagraad.ui.region;

import java.awt.Polygon;

public final class MaskCircle extends Region {
	
	private Bitmap mask;

	public MaskCircle(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	@Override
	public final Polygon toPolygon() {
		if (mask == null || mask.getData() == null) {
			Bitmap bitmap = new Bitmap(width, height);

			double d = (double) width / 2;
			double d2 = (double) height / 2;

			double pw = d * d;
			double ph = d2 * d2;

			d -= 0.5D;
			d2 -= 0.5D;
			byte[] pixels = bitmap.getData();
			for (int y = 0; y < height; y++) {
				int yw = y * width;
				for (int x = 0; x < width; x++) {
					double dx = x - d;
					double dy = y - d2;
					// Pixel centres are tested against radii width/2 and height/2; the byte -1
					// reads back as 255, the only value traced.
					if (dx * dx / pw + dy * dy / ph <= 1)
						pixels[yw + x] = -1;
				}
			}
			mask = bitmap;
		}
		ContourTracer tracer = new ContourTracer(mask);
		tracer.trace(width / 2, height / 2, 255, 255);
		for (int i = 0; i < tracer.count; i++) {
			tracer.xs[i] += x;
			tracer.ys[i] += y;
		}
		return new Polygon(tracer.xs, tracer.ys, tracer.count);
	}

}
