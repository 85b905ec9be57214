/*
 * Turns mouse events on a ChartPanel channel into annotation editing on the shared
 * LeadChartsPanel. Each handler first stores the event source as panel.channelPanel. Pan mode
 * (Ctrl held or "panImage") sends press, drag and release to panel.container and stops there. In a
 * drawing mode, a press wraps that mode's figure type in a LabeledFigure and gives it to the
 * channel's edit listener through setPending and onStartDraw; drags then call onDrag and the
 * release calls onRelease. Moves update the hover selection and, once the pointer has shifted far
 * enough, the time, distance and potential readouts; mode and flags live in
 * panel.leftMouseKeyAction and static LeadChartsPanel fields.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.ArrowItem;
import pl.rentazo.netraad.diagraad.ui.cursor.IntervalCursor;
import pl.rentazo.netraad.diagraad.ui.cursor.DotHandle;
import pl.rentazo.netraad.diagraad.ui.cursor.Interval;
import pl.rentazo.netraad.diagraad.ui.cursor.IntervalItem;
import pl.rentazo.netraad.diagraad.ui.cursor.LabeledFigure;
import pl.rentazo.netraad.diagraad.ui.cursor.LineHandle;
import pl.rentazo.netraad.diagraad.ui.cursor.MeasureCursor;
import pl.rentazo.netraad.diagraad.ui.cursor.VerticalCursor;
import pl.rentazo.netraad.diagraad.ui.cursor.VoltageCursor;

/**
 * Custom mouse handler for ECG traces.
 */
public final class ChartMouseHandler extends MouseInputAdapter
{

	/**
	 * Shared panel whose fields hold the current channel, selection, anchor points and readouts;
	 * every handler here reads and writes them.
	 */
	private LeadChartsPanel panel;

	/**
	 * Press position used to start a figure, or in tracking mode the farthest handle of the
	 * selected item; it is kept between presses.
	 */
	private Point        anchor;
	/**
	 * Last drag position, set in mouseDragged and reset to null on a left release.
	 */
	private Point        lastPoint;

	public ChartMouseHandler(LeadChartsPanel scrollableEcg)
	{
		this.panel = scrollableEcg;
	}

	@Override
	public final void mousePressed(MouseEvent e)
	{
		// The cast only holds if this adapter is registered on ChartPanel components; later code
		// and the other handlers then work on the channel that got the press.
		panel.channelPanel = (ChartPanel) e.getSource();

		// Pan mode takes precedence over every drawing mode, so the later pan branches in this
		// method are never reached through this path.
		if (e.isControlDown() || "panImage".equals(panel.leftMouseKeyAction))
		{
			// Panning is handled by the container
			panel.channelPanel.setCursor(LeadChartsPanel.handCursor);
			panel.container.dispatchEvent(e);
			return;
		}

		if (SwingUtilities.isLeftMouseButton(e))
		{
			// channelIndex indexes standardLeads; a null slot means the channel has no lead, so no
			// figure is created because leadIdx below needs it.
			if (EcgPainter.standardLeads[panel.channelPanel.channelIndex] == null)
			{
				// No lead in this channel
				return;
			}

			if (e.isControlDown() || "panImage".equals(panel.leftMouseKeyAction))
			{
				anchor = e.getPoint();
				if (panel.getZoom() > 1.0)
				{
					panel.setCursor(LeadChartsPanel.handCursor);
				}
			}
			else if ("point".equals(panel.leftMouseKeyAction)
					|| "interval".equals(panel.leftMouseKeyAction)
					|| "segment".equals(panel.leftMouseKeyAction)
					|| "line".equals(panel.leftMouseKeyAction)
					|| "block".equals(panel.leftMouseKeyAction)
					|| "iso_line".equals(panel.leftMouseKeyAction)
					|| "representative".equals(panel.leftMouseKeyAction)
					|| "vline".equals(panel.leftMouseKeyAction)

					|| "vline".equals(panel.leftMouseKeyAction)

					|| "vhline".equals(panel.leftMouseKeyAction))
			{
				// Point and interval are refused while grid lines and trace are both off;
				// mouseDragged and mouseReleased repeat this guard, so the whole gesture is
				// ignored.
				if (("point".equals(panel.leftMouseKeyAction) || "interval".equals(panel.leftMouseKeyAction)) && !LeadChartsPanel.showGridLines
						&& !panel.showTrace)
				{
					return;
				}
				// Anchor choice: with the legend shown in point or interval mode, or in segment
				// mode, the panel's clickPoint is used. Otherwise the raw press point is used
				// without trace, and with trace the anchorPoint kept by mouseMoved and cleared by
				// mouseDragged and mouseExited.
				if ((panel.showLegend && ("point".equals(panel.leftMouseKeyAction) || "interval".equals(panel.leftMouseKeyAction)))
						|| "segment".equals(panel.leftMouseKeyAction))
				{
					anchor = panel.clickPoint;
				}
				else
				{
					if (!panel.showTrace)
					{
						anchor = e.getPoint();
					}
					else
					{
						anchor = panel.anchorPoint;
					}
				}

				// Presses within 20 pixels of the left edge only dismiss the help and create
				// nothing; 20 is the same left offset used in mouseMoved and in the clamp in
				// mouseReleased.
				if (anchor.getX() < 20)
				{
					panel.showHelp = false;
					return;
				}

				// A first press while help is shown only dismisses it. Otherwise a double click on
				// a selected LabeledFigure is forwarded, except for the four excluded figure
				// kinds, and the event is consumed.
				if (panel.showHelp)
				{
					panel.showHelp = false;
				}
				else
				{
					if (e.getClickCount() == 2 && !e.isConsumed() && panel.selection != null)
					{
						if (panel.selection.getSelected() instanceof LabeledFigure)
						{
							Annotation fig = ((LabeledFigure) panel.selection.getSelected()).getFigure();
							if (!(fig instanceof IntervalItem) && !(fig instanceof ArrowItem)
									&& !(fig instanceof VerticalCursor) && !(fig instanceof MeasureCursor))
							{
								panel.selection.onDoubleClick(e);
							}
						}
					}

					panel.showHelp = false;

					// Consume the event
					e.consume();
				}

				LeadChartsPanel.showMarkers = true;

				// New objects for new channel
				LabeledFigure newLabeledFigure = null;
				// Attach an edit listener on first use so that getListener below returns non-null.
				if (panel.channelPanel.getListener() == null)
				{
					LeadChartsPanel.attachEditTool(panel, panel.channelPanel);
				}

				// Get the lead index
				int leadIdx = EcgPainter.standardLeads[panel.channelPanel.channelIndex].getChannelNumber();
				// Each mode maps to one figure class, wrapped in a LabeledFigure and bound to
				// panel.renderer.
				if ("point".equals(panel.leftMouseKeyAction))
				{
					LabeledFigure f = new LabeledFigure(new DotHandle(0, 0, leadIdx), leadIdx);
					f.setChart(panel.renderer);
					newLabeledFigure = f;
				}
				else if ("interval".equals(panel.leftMouseKeyAction))
				{
					LabeledFigure f = new LabeledFigure(new IntervalCursor(leadIdx), leadIdx);
					f.setChart(panel.renderer);
					newLabeledFigure = f;
				}
				else if ("segment".equals(panel.leftMouseKeyAction))
				{
					LabeledFigure f = new LabeledFigure(new IntervalItem(leadIdx), leadIdx);
					f.setChart(panel.renderer);
					newLabeledFigure = f;
				}
				else if ("line".equals(panel.leftMouseKeyAction))
				{
					LabeledFigure f = new LabeledFigure(new ArrowItem(leadIdx), leadIdx);
					f.setChart(panel.renderer);
					newLabeledFigure = f;
				}
				else if ("vline".equals(panel.leftMouseKeyAction))
				{
					LabeledFigure f = new LabeledFigure(new VerticalCursor(leadIdx), leadIdx);
					f.setChart(panel.renderer);
					newLabeledFigure = f;
				}

				else if ("vhline".equals(panel.leftMouseKeyAction))
				{
					LabeledFigure f = new LabeledFigure(new MeasureCursor(leadIdx), leadIdx);
					f.setChart(panel.renderer);
					newLabeledFigure = f;
				}

				else if ("block".equals(panel.leftMouseKeyAction))
				{
					LabeledFigure f = new LabeledFigure(new Interval(leadIdx), leadIdx);
					f.setChart(panel.renderer);
					newLabeledFigure = f;
				}
				else if ("iso_line".equals(panel.leftMouseKeyAction))
				{
					LabeledFigure f = new LabeledFigure(new LineHandle(leadIdx), leadIdx);
					f.setChart(panel.renderer);
					newLabeledFigure = f;
				}
				else if ("representative".equals(panel.leftMouseKeyAction))
				{
					// Representative mode also stores the new figure in the static activeItem.
					LeadChartsPanel.activeItem = new LabeledFigure(new VoltageCursor(leadIdx), leadIdx);
					LeadChartsPanel.activeItem.setChart(panel.renderer);
					newLabeledFigure = LeadChartsPanel.activeItem;
				}

				// The new figure becomes pending on the channel's listener, and that listener
				// becomes the panel selection; onStartDraw receives the anchor as integer pixels.
				panel.channelPanel.getListener().setPending(newLabeledFigure);
				panel.selection = panel.channelPanel.getListener();

				// Set position of the mouse anchor in the new figure
				panel.selection.onStartDraw((int) anchor.getX(), (int) anchor.getY());

				panel.callback.refreshTable();
			}
			else if (e.isControlDown() || "panImage".equals(panel.leftMouseKeyAction))
			{
				if (panel.getZoom() > 1.0)
				{
					panel.setCursor(LeadChartsPanel.handCursor);
				}
			}
			else if ("tracking".equals(panel.leftMouseKeyAction))
			{
				// Tracking moves the real pointer onto the selected item's farthest handle from
				// the origin, scaled by zoom and offset by the channel's screen position. For a
				// channel at screen (100,50), a handle at (30,10) and zoom 2, the pointer goes to
				// (160,70).
				ChartPanel source = (ChartPanel) e.getSource();
				if (source.getListener() != null)
				{
					panel.selection = source.getListener();
					if (panel.selection.getSelected() != null)
					{
						anchor = panel.selection.getSelected().farthestHandle(0, 0);
						// Creating a Robot throws AWTException where the platform denies low-level
						// input control; the trace is printed and the press still ends with a
						// repaint.
						try
						{
							if (e.getClickCount() == 2 && !e.isConsumed() && panel.selection != null)
							{
								if (panel.selection.getSelected() instanceof LabeledFigure)
								{
									Annotation fig = ((LabeledFigure) panel.selection.getSelected()).getFigure();
									if (!(fig instanceof IntervalItem) && !(fig instanceof ArrowItem)
											&& !(fig instanceof VerticalCursor) && !(fig instanceof MeasureCursor))
									{
										panel.selection.onDoubleClick(e);
									}
								}
							}

							// Move the mouse pointer onto the selected item
							new Robot().mouseMove(
									(int) (source.getLocationOnScreen().getX() + anchor.getX() * panel.getZoom()),
									(int) (source.getLocationOnScreen().getY() + anchor.getY() * panel.getZoom()));
							LeadChartsPanel.showMarkers = true;
							source.setCursor(LeadChartsPanel.handCursor);
						}
						catch (AWTException ex)
						{
							ex.printStackTrace();
						}
					}
				}
			}
		}

		panel.repaint();
	}

	@Override
	public final void mouseMoved(MouseEvent e)
	{
		// Every move rebinds the channel and the selection: the previous selection is cleared,
		// then the channel's listener (attached if missing) becomes current.
		panel.channelPanel = (ChartPanel) e.getSource();
		if (panel.channelPanel.getListener() == null)
		{
			LeadChartsPanel.attachEditTool(panel, panel.channelPanel);
		}
		if (panel.selection != null)
		{
			panel.selection.clearSelection();
		}
		panel.selection = panel.channelPanel.getListener();

		// x and y are the pointer position passed through the renderer's unscaleX and unscaleY;
		// this is the form that onPress and selectNearest receive.
		int x = (int) panel.renderer.unscaleX(e.getPoint().getX()), y = (int) panel.renderer.unscaleY(e.getPoint().getY());
		if ("point".equals(panel.leftMouseKeyAction)
				|| "interval".equals(panel.leftMouseKeyAction)
				|| "segment".equals(panel.leftMouseKeyAction)
				|| "line".equals(panel.leftMouseKeyAction)
				|| "block".equals(panel.leftMouseKeyAction)
				|| "iso_line".equals(panel.leftMouseKeyAction)
				|| "representative".equals(panel.leftMouseKeyAction)
				|| "vline".equals(panel.leftMouseKeyAction)
				|| "vhline".equals(panel.leftMouseKeyAction))
		{
			// Notify the selected handle that the mouse has been moved
			if (panel.selection != null)
			{
				panel.selection.onPress(x, y);
			}
		}
		else if ("tracking".equals(panel.leftMouseKeyAction) && panel.selection != null)
		{
			panel.channelPanel.requestRepaint(true);
			panel.selection.onPress(x, y);
			panel.selection.selectNearest(x, y);
		}

		if (panel.renderer != null)
		{
			// The Graphics is obtained from the panel, set to XOR mode and disposed at the end of
			// this block.
			Graphics2D g = (Graphics2D) panel.getGraphics();
			g.setXORMode(Color.WHITE);

			Point po = e.getPoint();
			// Readouts change only once the pointer moves at least activeIndex pixels horizontally
			// from the stored anchor. With activeIndex 3 and anchor x 100, x 102 changes nothing,
			// while x 103 or x 97 moves the anchor and recomputes.
			if (panel.anchorPoint == null)
			{
				panel.anchorPoint = po;
			}
			else if (po.x >= panel.anchorPoint.x + LeadChartsPanel.activeIndex
					|| po.x <= panel.anchorPoint.x - LeadChartsPanel.activeIndex)
			{

				panel.anchorPoint = po;
				// poi is the x distance past the zoomed 20-pixel left margin; at zoom 2 and x 50,
				// poi is 10. At or left of the margin, all three readouts become null.
				int poi = (int) (e.getPoint().getX() - (20 * panel.getZoom()));
				if (poi > 0)
				{
					panel.timeMeasurement = panel.renderer.getLeadPoint(poi);
					panel.distanceMeasurement = EcgPainter.convertReference(panel.timeMeasurement);
					panel.potentialMeasurement = panel.renderer.getPointAt(panel.channelPanel.channelIndex, poi);
				}
				else
				{
					panel.timeMeasurement = null;
					panel.distanceMeasurement = null;
					panel.potentialMeasurement = null;
				}
				// Info point, translated into the coordinates of the channel panel's host
				panel.tooltipPoint = SwingUtilities.convertPoint(
						panel.channelPanel, e.getPoint(), panel.channelPanel.getHost());
			}

			panel.requestSelectionRepaint();
			panel.setCursor(LeadChartsPanel.getInheritedCursor());
			g.dispose();
		}
		panel.repaint();
	}

	@Override
	public final void mouseDragged(MouseEvent e)
	{
		// Pan-mode drags go to the container, matching the press and release handling.
		if (e.isControlDown() || "panImage".equals(panel.leftMouseKeyAction))
		{
			panel.container.dispatchEvent(e);
			return;
		}

		// With the legend shown, point and interval drags are consumed and do nothing.
		if (panel.showLegend && ("point".equals(panel.leftMouseKeyAction) || "interval".equals(panel.leftMouseKeyAction)))
		{
			e.consume();
			return;
		}
		panel.channelPanel = (ChartPanel) e.getSource();
		if (SwingUtilities.isLeftMouseButton(e)
				&& ("point".equals(panel.leftMouseKeyAction)
						|| "interval".equals(panel.leftMouseKeyAction) || "segment".equals(panel.leftMouseKeyAction)
						|| "line".equals(panel.leftMouseKeyAction) || "block".equals(panel.leftMouseKeyAction)
						|| "tracking".equals(panel.leftMouseKeyAction) || "iso_line".equals(panel.leftMouseKeyAction)
						|| "representative".equals(panel.leftMouseKeyAction) || "vline".equals(panel.leftMouseKeyAction)
						|| "vhline".equals(panel.leftMouseKeyAction)))
		{
			if (("point".equals(panel.leftMouseKeyAction) || "interval".equals(panel.leftMouseKeyAction)) && !LeadChartsPanel.showGridLines
					&& !panel.showTrace)
			{
				return;
			}
			// Clear the anchor point
			panel.anchorPoint = null;
			lastPoint = e.getPoint();
			if (panel.selection != null)
			{
				panel.selection.onDrag((int) lastPoint.getX(), (int) lastPoint.getY());
				panel.callback.refreshTable();
			}
		}

		panel.repaint();
	}

	@Override
	public final void mouseReleased(MouseEvent e)
	{

		panel.channelPanel = (ChartPanel) e.getSource();

		if (e.isControlDown() || "panImage".equals(panel.leftMouseKeyAction))
		{
			panel.container.dispatchEvent(e);
			return;
		}

		if (SwingUtilities.isLeftMouseButton(e))
		{

			// The anchor is chosen as in mousePressed, except that with trace on it falls back to
			// the release point when panel.anchorPoint is null, as it always is after a drag.
			Point anchorPoint;
			if (panel.showLegend && ("point".equals(panel.leftMouseKeyAction) || "interval".equals(panel.leftMouseKeyAction)))
			{
				anchorPoint = panel.clickPoint;
			}
			else
			{
				if (!panel.showTrace)
				{
					anchorPoint = e.getPoint();
				}
				else
				{
					anchorPoint = panel.anchorPoint != null ? panel.anchorPoint : e.getPoint();
				}
			}

			LeadChartsPanel.showMarkers = false;

			// Clamps x into the range between 20 and cursorX: below 20 becomes 21, and past
			// cursorX becomes cursorX - 5. This writes into the Point itself, which may be
			// panel.clickPoint or panel.anchorPoint.
			if (anchorPoint.getX() < 20)
			{
				anchorPoint.x = 21;
			}
			else if (anchorPoint.getX() > EcgPainter.cursorX)
			{
				anchorPoint.x = EcgPainter.cursorX - 5;
			}

			if ("point".equals(panel.leftMouseKeyAction)
					|| "interval".equals(panel.leftMouseKeyAction)
					|| "segment".equals(panel.leftMouseKeyAction)
					|| "tracking".equals(panel.leftMouseKeyAction)
					|| "line".equals(panel.leftMouseKeyAction)
					|| "block".equals(panel.leftMouseKeyAction)
					|| "iso_line".equals(panel.leftMouseKeyAction)
					|| "representative".equals(panel.leftMouseKeyAction)
					|| "vline".equals(panel.leftMouseKeyAction)
					|| "vhline".equals(panel.leftMouseKeyAction))
			{
				if (("point".equals(panel.leftMouseKeyAction) || "interval".equals(panel.leftMouseKeyAction)) && !LeadChartsPanel.showGridLines
						&& !panel.showTrace)
				{
					return;
				}
				if (panel.selection != null)
				{
					panel.selection.onRelease((int) anchorPoint.getX(), (int) anchorPoint.getY());
					panel.callback.refreshTable();
				}
				// After each release in these modes, the open EcgSession instance is refreshed.
				if (EcgSession.isOpen())
				{
					EcgSession.getInstance().refresh();
				}
			}

			// Reset old point
			lastPoint = null;

			panel.channelPanel.setCursor(LeadChartsPanel.defaultCursor);
			panel.setCursor(LeadChartsPanel.defaultCursor);

			// Set after every left release, whatever the mode.
			panel.updatePending = true;

			panel.repaint();
		}
	}

	@Override
	public final void mouseExited(MouseEvent e)
	{
		// Leaving the channel clears the anchor, so the next move seeds a fresh one, and blanks
		// only the time readout; the distance and potential readouts keep their values.
		panel.anchorPoint = null;
		panel.timeMeasurement = null;
		panel.repaint();
	}
}
