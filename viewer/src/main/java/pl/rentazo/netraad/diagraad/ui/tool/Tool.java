/*
 * Callbacks a viewer tool receives: press, start of drawing, drag and release with pixel
 * coordinates, double-click and key events, and the image panel it works on.
 */
package pl.rentazo.netraad.diagraad.ui.tool;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;

public interface Tool {

	public boolean onPress(final int p0, final int p1);

	public void onRelease(final int p0, final int p1);

	public boolean onStartDraw(final int p0, final int p1);

	public boolean onDrag(final int p0, final int p1);

	public void onDoubleClick(final MouseEvent p0);

	public void onKeyTyped(final KeyEvent p0);

	public void setView(final ImageViewPanel p0);

}
