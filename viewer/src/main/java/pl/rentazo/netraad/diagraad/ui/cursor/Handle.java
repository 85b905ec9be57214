/*
 * Point subclass that carries a selected flag, a channel number and an optional EcgAction whose
 * colour tints it. activate and select set the same flag, and deactivate and deselect clear it.
 * paint maps the point through the transform and fills a dot 6 pixels across, centred on it.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

import pl.rentazo.netraad.diagraad.ui.ecg.EcgAction;
import pl.rentazo.netraad.diagraad.ui.ecg.Palette;

/**
 * Chart handle drawn as a small dot; equality is identity, as handles often share a location.
 */
public final class Handle extends Point {

	private boolean selected;

	private final int channel;

	private final EcgAction theme;

	public Handle(int x, int y, boolean selected, int channel) {
		this(x, y, selected, channel, null);
	}

	public Handle(int x, int y, boolean selected, int channel, EcgAction theme) {
		super(x, y);
		this.selected = selected;
		this.channel = channel;
		this.theme = theme;
	}

	public final void activate() {
		selected = true;
	}

	public final void deactivate() {
		selected = false;
	}

	public final void select() {
		selected = true;
	}

	public final void deselect() {
		selected = false;
	}

	public final int getChannel() {
		return channel;
	}

	public final void paint(Graphics gr, AffineTransform t) {
		Point p = new Point(x, y);
		t.transform(p, p);
		// Selection takes precedence over the theme colour; with no theme the dot is blue.
		gr.setColor(selected ? Palette.highlightColor : theme != null ? theme.getColor() : Color.BLUE);
		((Graphics2D) gr).fill(new Ellipse2D.Double(p.x - 3, p.y - 3, 6.0D, 6.0D));
	}

	@Override
	public final boolean equals(Object o) {
		// Identity equality keeps two handles at the same point distinct in sets and maps, and the
		// hash stays stable when x or y change.
		return this == o;
	}

	@Override
	public final int hashCode() {
		return System.identityHashCode(this);
	}
}
