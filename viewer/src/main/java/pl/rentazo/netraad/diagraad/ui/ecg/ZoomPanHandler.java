/*
 * Pans the zoomed panel inside its parent JViewport and sizes the zoom-fragment margin. Panning
 * works only above zoom 1: a press records its point and clears followViewport, drags scroll the
 * view by the offset from that press, and the release sets followViewport again. In "zoomFragment"
 * mode a left press turns fit-to-window on and sets the static dragOrigin, drags grow margin to
 * the distance from it, and a right press turns fit-to-window off.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

public final class ZoomPanHandler extends MouseInputAdapter
{

	private LeadChartsPanel panel;

	/**
	 * Press position; each drag offsets the view by the distance from this point, not from the
	 * previous drag.
	 */
	private int            pressX;
	private int            pressY;
	private final Point    lastPoint = new Point();

	public ZoomPanHandler(LeadChartsPanel scrollableEcg)
	{
		this.panel = scrollableEcg;
	}

	@Override
	public final void mousePressed(MouseEvent e)
	{
		if (SwingUtilities.isLeftMouseButton(e))
		{
			if (e.isControlDown() || "panImage".equals(panel.leftMouseKeyAction))
			{
				if (panel.getZoom() > 1.0)
				{
					panel.setCursor(LeadChartsPanel.handCursor);
					LeadChartsPanel.followViewport = false;

					pressX = e.getPoint().x;
					pressY = e.getPoint().y;
					lastPoint.setLocation(e.getPoint());
				}
			}
			else if ("zoomFragment".equals(panel.leftMouseKeyAction))
			{
				panel.requestFocus();
				panel.setFitToWindow(true);
				switch (e.getButton())
				{
					case MouseEvent.BUTTON1:
						// The margin is reset to 20 only on a press with no origin yet; later left
						// presses move the origin and keep the current margin.
						if (LeadChartsPanel.dragOrigin == null)
						{
							panel.margin = 20;
						}
						LeadChartsPanel.dragOrigin = e.getPoint();
						break;
					case MouseEvent.BUTTON3:
						LeadChartsPanel.dragOrigin = null;
						break;
					default:
						LeadChartsPanel.dragOrigin = null;
						break;
				}
			}
		}
		else if (SwingUtilities.isRightMouseButton(e) && "zoomFragment".equals(panel.leftMouseKeyAction))
		{
			panel.setFitToWindow(false);
		}
		panel.repaint();
	}

	@Override
	public final void mouseMoved(MouseEvent e)
	{

	}

	@Override
	public final void mouseDragged(MouseEvent e)
	{

		if (SwingUtilities.isLeftMouseButton(e))
		{
			if (e.isControlDown() || "panImage".equals(panel.leftMouseKeyAction))
			{
				// At zoom 1 or below there is nothing to scroll, so the drag is ignored.
				if (panel.getZoom() <= 1.0)
				{
					return;
				}

				// The cast only holds if the panel's parent is a JViewport.
				JViewport v = (JViewport) panel.getParent();

				Point p = e.getPoint();
				Point vp = v.getViewPosition();

				// Example: press at (100,100), drag to (80,90), view at (0,0) gives a target view
				// rectangle at (20,10), so the content follows the pointer.
				vp.translate(pressX - p.x, pressY - p.y);
				panel.scrollRectToVisible(new Rectangle(vp, v.getSize()));

				// remember the last drag position
				lastPoint.setLocation(p);
			}
			else if ("zoomFragment".equals(panel.leftMouseKeyAction))
			{
				// The margin never drops below 20; a drag 35 pixels from dragOrigin sets it to 35.
				panel.margin = Math.max(20, (int) e.getPoint().distance(LeadChartsPanel.dragOrigin));
			}
		}
		panel.revalidate();
		panel.repaint();
	}

	@Override
	public final void mouseReleased(MouseEvent e)
	{
		if (e.isControlDown() || "panImage".equals(panel.leftMouseKeyAction))
		{
			// Only pan mode restores followViewport, but every release resets the cursor.
			LeadChartsPanel.followViewport = true;
		}
		panel.setCursor(LeadChartsPanel.defaultCursor);

		panel.revalidate();
		panel.repaint();
	}

}
