/*
 * Vertical gauge for three percentages: the third is a green fill rising from the bottom, and the
 * first and second are red and blue lines across it. Each setter clamps its value to 0..100 and
 * repaints.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public final class TriLevelIndicator extends JComponent {

	private static final Color backgroundColor = Color.LIGHT_GRAY;
	private static final Color greenColor = Color.GREEN;
	private static final Color redColor = Color.RED;
	private static final Color blueColor = Color.BLUE;
	private int firstLevel;
	private int secondLevel;
	private int thirdLevel;

	@Override
	protected final void paintComponent(Graphics g) {
		Dimension size = getSize();
		int h = size.height;
		int w = size.width;
		// A percentage becomes a y measured from the top: with h = 200 and a level of 25, y = 200
		// - 50 = 150.
		int t = h - (int) (h * (this.thirdLevel / 100.0));
		int f = h - (int) (h * (this.firstLevel / 100.0));
		int s = h - (int) (h * (this.secondLevel / 100.0));
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(backgroundColor);
		g2.drawRect(0, 0, w - 1, h - 1);
		g2.setColor(greenColor);
		// The fill starts one pixel above that y and is taller than the room below it, so the
		// component bounds cut it off; the lines are painted afterwards and sit on top.
		g2.fillRect(1, t - 1, w - 2, h - 2);
		g2.setColor(redColor);
		g2.drawLine(1, f - 1, w - 2, f - 1);
		g2.setColor(blueColor);
		g2.drawLine(1, s - 1, w - 2, s - 1);
	}

	public final void setFirstLevel(int f) {
		this.firstLevel = (f < 0 ? 0 : f > 100 ? 100 : f);
		repaint();
	}

	public final void setSecondLevel(int s) {
		this.secondLevel = (s < 0 ? 0 : s > 100 ? 100 : s);
		repaint();
	}

	public final void setThirdLevel(int t) {
		this.thirdLevel = (t < 0 ? 0 : t > 100 ? 100 : t);
		repaint();
	}
}
