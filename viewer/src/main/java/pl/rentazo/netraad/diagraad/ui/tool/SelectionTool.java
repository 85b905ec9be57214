/*
 * Selects annotations on a RepresentativePanel. onPress takes the first item hit by its handle or
 * body, and selectNearest activates the enabled labeled dot or interval cursor closest in x. Each
 * new selection first deactivates the old one. setCanvas must be called before either method.
 */
package pl.rentazo.netraad.diagraad.ui.tool;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ecg.RepresentativePainter;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.IntervalCursor;
import pl.rentazo.netraad.diagraad.ui.cursor.DotHandle;
import pl.rentazo.netraad.diagraad.ui.cursor.LabeledFigure;
import pl.rentazo.netraad.diagraad.ui.ecg.RepresentativePanel;

public final class SelectionTool extends AbstractToolListener
{
	/**
	 * The single active annotation, or null. It is activated when set and deactivated when
	 * cleared.
	 */
	private Annotation selected = null;

	/**
	 * Makes setCanvas repaint only the first time a canvas is assigned.
	 */
	private boolean painted = false;

	private RepresentativePanel canvas;


	@Override
	public final void onDoubleClick(MouseEvent event)
	{

	}

	@Override
	public final void onRelease(int x, int y)
	{

	}

	@Override
	public final boolean onStartDraw(int x, int y)
	{
		return true;
	}

	public SelectionTool()
	{
		this.painted = false;
	}

	@Override
	public final boolean onPress(int x, int y)
	{
		// A press left of x 21, past the painter's right origin, or within a pixel of the top or
		// bottom edge is ignored and returns false.
		if(x < 21 || x > RepresentativePainter.originX2)
			return false;
		if(y<1 || y>canvas.getHeight()-2)
			return false;
		this.clearSelection();

		final ArrayList<Annotation> list = canvas.getItems();

		boolean update = true;
		final AffineTransform transform;
		// Without a view transform, nothing is tested and the cursor stays as it is, yet the press
		// still returns true.
		if ((transform = canvas.getViewTransform()) != null)
		{
			for (Annotation s : list)
			{
				// Within each item the handle is tested before the body, and the first item in
				// list order wins. A handle hit shows a crosshair cursor and a body hit shows a
				// move cursor.
				if (s.hitTest(x, y, transform))
				{
					canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
					this.setSelected(s);

					update = false;
					break;
				}
				if (s.containsPoint(x, y))
				{
					canvas.setCursor(new Cursor(Cursor.MOVE_CURSOR));
					update = false;
					this.setSelected(s);
					break;
				}
			}
			if (update)
			{
				canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
		return true;
	}

	@Override
	public final boolean onDrag(int x, int y)
	{
		return false;
	}

	@Override
	public final void onKeyTyped(KeyEvent event)
	{

	}

	public final void setCanvas(RepresentativePanel c1)
	{
		this.canvas = c1;

		if (!this.painted)
		{
			this.canvas.repaint();

			this.painted = true;
		}
	}

	@Override
	public final void setView(ImageViewPanel view)
	{

	}

	public final Annotation getSelected()
	{
		return this.selected;
	}

	private void setSelected(Annotation s)
	{
		this.selected = s;

		this.selected.activate();

		this.canvas.requestRepaint(true);
	}

	public final void clearSelection()
	{
		if (this.selected != null)
		{
			this.selected.deactivate();
			this.selected = null;
		}

		this.canvas.repaint();
	}
	
	public final void selectNearest(double x, double y)
	{
		this.clearSelection();
		
		if(x < 21 || x > EcgPainter.cursorX)
			return;
		if(y <= 0 || y > canvas.getHeight()-2)
			return;

		final ArrayList<Annotation> list = canvas.getItems();
		// This local shadows the field, which is set only after the whole scan.
		Annotation selected = null;
		double selectedDistance = 0;
		for(int i = 0; i < list.size(); i++)
		{
			if(!(list.get(i) instanceof LabeledFigure) || !((LabeledFigure) list.get(i)).isEnabled())
				continue;
			
			LabeledFigure curFigure = (LabeledFigure) list.get(i);
			double curFigureDistance;
			if(curFigure.getFigure() instanceof DotHandle)
			{
				DotHandle curDot = (DotHandle) curFigure.getFigure();
				curFigureDistance = curDot.getX();
			}
			else if (curFigure.getFigure() instanceof IntervalCursor)
			{
				IntervalCursor curCursor = (IntervalCursor) curFigure.getFigure();
				curFigureDistance = curCursor.getX();
			}
			else
				continue;
			
			if(curFigureDistance < 21 || curFigureDistance > EcgPainter.cursorX) // current distance isn't graphically within edges
				continue;					

			// The distance is the absolute horizontal gap, and a tie keeps the earlier item. For
			// example, with x at 120, figures at 100 and 140 both give 20, so the first stays
			// selected.
			if(selected == null)
			{
				selected = list.get(i);
				if(x < curFigureDistance)
					selectedDistance = curFigureDistance - x;
				else
					selectedDistance = x - curFigureDistance;
			}
			else
			{
				double curFigureToX;
				if(x < curFigureDistance)
					curFigureToX = curFigureDistance - x;
				else
					curFigureToX = x - curFigureDistance;

				if(curFigureToX < selectedDistance)
				{
					selected = list.get(i);
					selectedDistance = curFigureToX;
				}

			}


		}

		// Unlike setSelected, this path requests no extra repaint beyond the one clearSelection
		// already made.
		if(selected != null)
		{
			this.selected = selected;
			this.selected.activate();
		}
	}
}
