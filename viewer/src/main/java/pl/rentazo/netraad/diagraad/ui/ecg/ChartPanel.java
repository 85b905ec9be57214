/*
 * Draws one ECG lead and the annotations stored for that lead in the parent's shared
 * channelsByType map. Each paint has the parent's renderer draw the trace, then turns every
 * annotation's stored sample indices into current pixel coordinates with
 * LeadChartsPanel.sampleIndexOf and getSampleY before painting it. The parent's show flags and the
 * static showMarkers switch decide which figure kinds are drawn. Paint then draws the active
 * voltage measurement and a hover marker, and queues a SelectionTask for the representative panel.
 * addItem and removeItem keep the per-lead lists, the global annotations list and the pending list
 * in step, and refresh the EcgSession window.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pl.rentazo.netraad.diagraad.ecg.EcgLead;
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
import pl.rentazo.netraad.diagraad.ui.tool.EditTool;

//===========================================================================//
public final class ChartPanel extends JPanel
//===========================================================================//
{
	/**
	 * Edit tool for this panel; setListener also hands this panel to the tool.
	 */
	private EditTool listener;
	/**
	 * Returned by getHost; it is a separate reference from chart, although both are
	 * LeadChartsPanel.
	 */
	private LeadChartsPanel host;
	private Annotation selected;

	/**
	 * Index into EcgPainter.standardLeads. The lead at that index keys this panel's list in
	 * chart.channelsByType, and the index is also the channel passed to the renderer and the
	 * coordinate helpers.
	 */
	public int channelIndex;
	/**
	 * Parent whose renderer, transform, show flags and annotation collections this panel reads and
	 * changes; SelectionTask reaches it through this field.
	 */
	final LeadChartsPanel chart;

//---------------------------------------------------------------------------//
	public ChartPanel(LeadChartsPanel parent, int index, LeadChartsPanel main)
//---------------------------------------------------------------------------//
	{
		super();

		chart = parent;
		channelIndex = index;

		host = main;

		// Puts a fresh empty list under this panel's lead, replacing any list already stored for
		// that lead. For a non-standard channel the key is null, and reset later removes that
		// entry.
		chart.channelsByType.put(EcgPainter.standardLeads[channelIndex], new ArrayList<Annotation>());
	}

//---------------------------------------------------------------------------//
	protected final void paintComponent(Graphics gr)
//---------------------------------------------------------------------------//
	{
		// The trace is drawn first so that annotations paint over it.
		chart.renderer.drawLead((Graphics2D)gr, channelIndex);

		//- no annotations for non-standard channel
		if( EcgPainter.standardLeads[channelIndex] == null )
			return;

		//- draw annotations for this channel only
		ArrayList<Annotation> list = getItems();

		Annotation shape;

		// With showMarkers off, every figure kind is repositioned and painted unless its own flag
		// is off. With showMarkers on, reference intervals found in allAnnotations are painted in
		// a separate step, and the other kinds go through the flag filters.
		for( Annotation a : list )
		{
			if( !LeadChartsPanel.showMarkers )
			{
				if( a instanceof LabeledFigure )
				{	
					if( ((LabeledFigure)a).getFigure() instanceof Interval )
					{
						int globalCount = chart.allAnnotations.size();

						//- for all global annotations
						for( int q=0; q < globalCount; q++ )
						{
							chart.allAnnotations.get(q);
						}
					}
				
					shape = ((LabeledFigure)a).getFigure();
					// A point whose x falls at or below 20 pixels is skipped with continue, so it
					// is never painted. For example, an index mapping to x 15 is dropped. y is
					// copied only when positive, so a non-positive result keeps the previous y.
					if( shape instanceof DotHandle )
					{
						DotHandle fig = (DotHandle)shape;

						//- if point locatable to pixel
						if( fig.getIndex() >= 0 )
						{
							fig.x = LeadChartsPanel.sampleIndexOf(chart, fig.getIndex(), channelIndex);
							if( fig.x <= 20 ) continue;

							int y = chart.getSampleY(fig.getIndex(), channelIndex);
							if( y > 0 ) fig.y = y;
						}
					}
					else if( shape instanceof IntervalCursor )
					{
						IntervalCursor fig = (IntervalCursor)shape;

						//- if point locatable to pixel
						if( fig.getOrder() >= 0 )
						{
							int x = LeadChartsPanel.sampleIndexOf(chart, fig.getOrder(), channelIndex);
							
							fig.setX(x);
							// setX runs before the check, so a skipped cursor still keeps its new
							// x.
							if( fig.getX() <= 20 ) continue;

							int y = chart.getSampleY(fig.getOrder(), channelIndex);
							if( y > 0 ) fig.setY(y);
						}
					}
					else if( shape instanceof IntervalItem )
					{
						IntervalItem fig = (IntervalItem)shape;

						//- if point locatable to pixel
						if( fig.getStartIndex() >= 0 )
						{
							fig.setStartX(LeadChartsPanel.sampleIndexOf(chart, fig.getStartIndex(), channelIndex));
							int y = chart.getSampleY(fig.getStartIndex(), channelIndex);
							if( y > 0 ) fig.setStartY(y);
						}

						if( fig.getEndIndex() >= 0 )
						{
							fig.setEndX(LeadChartsPanel.sampleIndexOf(chart, fig.getEndIndex(), channelIndex));
							int y = chart.getSampleY(fig.getEndIndex(), channelIndex);
							if( y > 0 ) fig.setEndY(y);
						}
					}
					else if( shape instanceof ArrowItem )
					{
						// Arrows are not painted at all while showBaseline is off.
						if( !chart.showBaseline ) continue;

						ArrowItem fig = (ArrowItem)shape;

						//- if point locatable to pixel
						if( fig.getValueA() >= 0 )
						{
							fig.setStartX(LeadChartsPanel.sampleIndexOf(chart, fig.getValueA(), channelIndex));
							
							int y = chart.getSampleY(fig.getValueA(), channelIndex);
							if( y > 0 ) fig.setStartY(y);
						}

						if( fig.getValueB() >= 0 )
						{
							fig.setEndX(LeadChartsPanel.sampleIndexOf(chart, fig.getValueB(), channelIndex));
							int y = chart.getSampleY(fig.getValueB(), channelIndex);
							if( y > 0 ) fig.setEndY(y);
						}
					}
					else if( shape instanceof VerticalCursor )
					{
						if( !chart.showGuides ) continue;

						VerticalCursor cursor = (VerticalCursor)shape;
						// showHelpLater supplies the sample index that positions this cursor.
						if( cursor.showHelpLater() >= 0 )
						{
							cursor.setX(LeadChartsPanel.sampleIndexOf(chart, cursor.showHelpLater(), channelIndex));
							int y = chart.getSampleY(cursor.showHelpLater(), channelIndex);
							if( y > 0 ) cursor.setTopY(y);
						}
					}
					else if( shape instanceof MeasureCursor )
					{
						if( !chart.showAllGuides ) continue;

						MeasureCursor cursor = (MeasureCursor)shape;

						// Only the left and right x values are set for this kind of cursor.
						if( cursor.getValueA() >= 0 )
						{
							cursor.setLeftX(LeadChartsPanel.sampleIndexOf(chart, cursor.getValueA(), channelIndex));
							int y = chart.getSampleY(cursor.getValueA(), channelIndex);
						}
						if( cursor.getValueB() >= 0 )
						{
							cursor.setRightX(LeadChartsPanel.sampleIndexOf(chart, cursor.getValueB(), channelIndex));
							int y = chart.getSampleY(cursor.getValueB(), channelIndex);
						}
					}
					else if( shape instanceof Interval )
					{
						if( !chart.showReference ) continue;

						Interval m = (Interval)shape;

						//- if point locatable to pixel
						if( m.getIndexA() >= 0 )
						{
							m.setLeftX(LeadChartsPanel.sampleIndexOf(chart, m.getIndexA(), channelIndex));
							
							int y = chart.getSampleY(m.getIndexA(), channelIndex);
							if( y > 0 ) m.setLeftY(y);
						}
						if( m.getIndexB() >= 0 )
						{
							m.setRightX(LeadChartsPanel.sampleIndexOf(chart, m.getIndexB(), channelIndex));
							
							int y = chart.getSampleY(m.getIndexB(), channelIndex);
							if( y > 0 ) m.setRightY(y);
						}
					}
					else if( shape instanceof LineHandle )
					{
						if( !chart.showHeartRate ) continue;
			
						LineHandle line = (LineHandle)shape;

						// Only the x ends are moved; the line keeps its y values.
						if( line.getValueA() >= 0 )
							 line.setStartX(LeadChartsPanel.sampleIndexOf(chart, line.getValueA(), channelIndex));
						if( line.getValueB() >= 0 )
							 line.setEndX(LeadChartsPanel.sampleIndexOf(chart, line.getValueB(), channelIndex));
					}
				
					// All figures paint through chart.transform, the same transform later applied
					// to clickPoint.
					a.paint(gr, chart.transform);
				}

				// In this mode every annotation is handled above, so the filtered branch below is
				// reached only when showMarkers is on.
				continue;
			}

			if( a instanceof LabeledFigure )
			{	
				boolean skipAll = false;
			
				// A reference interval is painted here only if it is the same object (==) as an
				// entry of allAnnotations. It is painted once per match, and skipAll then keeps
				// the generic code below from painting it again. An Interval that is not in
				// allAnnotations falls through and is painted by the generic Interval case.
				if( ((LabeledFigure)a).getFigure() instanceof Interval )
				{
					if( !chart.showReference ) continue;

					//- for all global annotations
					int globalCount = chart.allAnnotations.size();
					for( int q=0; q < globalCount; q++ )
					{
						if( a == chart.allAnnotations.get(q) )
						{
							skipAll = true;
							Interval m = (Interval)((LabeledFigure)a).getFigure();

							//- if point locatable to pixel
							if( m.getIndexA() >= 0 )
							{
								m.setLeftX(LeadChartsPanel.sampleIndexOf(chart, m.getIndexA(), channelIndex));
								
								int y = chart.getSampleY(m.getIndexA(), channelIndex);
								if( y > 0 ) m.setLeftY(y);
							}
							if( m.getIndexB() >= 0 )
							{
								m.setRightX(LeadChartsPanel.sampleIndexOf(chart, m.getIndexB(), channelIndex));
								
								int y = chart.getSampleY(m.getIndexB(), channelIndex);
								if( y > 0 ) m.setRightY(y);
							}
			
							a.paint(gr, chart.transform);
						}
					}
				}

				// These filters drop hidden kinds before they are repositioned or painted.
				if( !chart.showHeartRate )
				{
					if( ((LabeledFigure)a).getFigure() instanceof LineHandle )
						continue;
				}
				if( !chart.showBaseline )
				{
					if( ((LabeledFigure)a).getFigure() instanceof ArrowItem )
						continue;
				}
				if( !chart.showGuides )
				{
					if( ((LabeledFigure)a).getFigure() instanceof VerticalCursor )
						continue;
				}
				if( !chart.showAllGuides )
				{
					if( ((LabeledFigure)a).getFigure() instanceof MeasureCursor )
						continue;
				}

				if( skipAll == true ) continue;

				// This mirrors the repositioning in the first branch, but without per-kind flag
				// checks, because the filters above have already run.
				shape = ((LabeledFigure)a).getFigure();
				if( shape instanceof DotHandle )
				{
					DotHandle fig = (DotHandle)shape;

					//- if point locatable to pixel
					if( fig.getIndex() >= 0 )
					{
						fig.x = LeadChartsPanel.sampleIndexOf(chart, fig.getIndex(), channelIndex);
						if( fig.x <= 20 ) continue;

						int y = chart.getSampleY(fig.getIndex(), channelIndex);
						if( y > 0 ) fig.y = y;
					}
				}
				else if( shape instanceof IntervalCursor )
				{
					IntervalCursor fig = (IntervalCursor)shape;

					//- if point locatable to pixel
					if( fig.getOrder() >= 0 )
					{
						int x = LeadChartsPanel.sampleIndexOf(chart, fig.getOrder(), channelIndex);
						
						fig.setX(x);
						if( fig.getX() <= 20 ) continue;

						int y = chart.getSampleY(fig.getOrder(), channelIndex);
						if( y > 0 ) fig.setY(y);
					}
				}
				else if( shape instanceof IntervalItem )
				{
					IntervalItem fig = (IntervalItem)shape;

					//- if point locatable to pixel
					if( fig.getStartIndex() >= 0 )
					{
						fig.setStartX(LeadChartsPanel.sampleIndexOf(chart, fig.getStartIndex(), channelIndex));
						int y = chart.getSampleY(fig.getStartIndex(), channelIndex);
						if( y > 0 ) fig.setStartY(y);
					}

					if( fig.getEndIndex() >= 0 )
					{
						fig.setEndX(LeadChartsPanel.sampleIndexOf(chart, fig.getEndIndex(), channelIndex));
						int y = chart.getSampleY(fig.getEndIndex(), channelIndex);
						if( y > 0 ) fig.setEndY(y);
					}
				}
				else if( shape instanceof ArrowItem )
				{
					ArrowItem fig = (ArrowItem)shape;

					//- if point locatable to pixel
					if( fig.getValueA() >= 0 )
					{
						fig.setStartX(LeadChartsPanel.sampleIndexOf(chart, fig.getValueA(), channelIndex));
						
						int y = chart.getSampleY(fig.getValueA(), channelIndex);
						if( y > 0 ) fig.setStartY(y);
					}

					if( fig.getValueB() >= 0 )
					{
						fig.setEndX(LeadChartsPanel.sampleIndexOf(chart, fig.getValueB(), channelIndex));
						int y = chart.getSampleY(fig.getValueB(), channelIndex);
						if( y > 0 ) fig.setEndY(y);
					}
				}
				else if( shape instanceof VerticalCursor )
				{
					VerticalCursor cursor = (VerticalCursor)shape;
					if( cursor.showHelpLater() >= 0 )
					{
						cursor.setX(LeadChartsPanel.sampleIndexOf(chart, cursor.showHelpLater(), channelIndex));
						int y = chart.getSampleY(cursor.showHelpLater(), channelIndex);
						if( y > 0 ) cursor.setTopY(y);
					}
				}
				else if( shape instanceof MeasureCursor )
				{
					MeasureCursor cursor = (MeasureCursor)((LabeledFigure)a).getFigure();

					if( cursor.getValueA() >= 0 )
					{
						cursor.setLeftX(LeadChartsPanel.sampleIndexOf(chart, cursor.getValueA(), channelIndex));
						int y = chart.getSampleY(cursor.getValueA(), channelIndex);
					}
					if( cursor.getValueB() >= 0 )
					{
						cursor.setRightX(LeadChartsPanel.sampleIndexOf(chart, cursor.getValueB(), channelIndex));
						int y = chart.getSampleY(cursor.getValueB(), channelIndex);
					}
				}
				else if( shape instanceof Interval )
				{
					Interval m = (Interval)((LabeledFigure)a).getFigure();

					//- if point locatable to pixel
					if( m.getIndexA() >= 0 )
					{
						m.setLeftX(LeadChartsPanel.sampleIndexOf(chart, m.getIndexA(), channelIndex));
						
						int y = chart.getSampleY(m.getIndexA(), channelIndex);
						if( y > 0 ) m.setLeftY(y);
					}
					if( m.getIndexB() >= 0 )
					{
						m.setRightX(LeadChartsPanel.sampleIndexOf(chart, m.getIndexB(), channelIndex));
						
						int y = chart.getSampleY(m.getIndexB(), channelIndex);
						if( y > 0 ) m.setRightY(y);
					}
				}

				a.paint(gr, chart.transform);
			}
		}

		//- paint measurements
		if( LeadChartsPanel.activeItem != null )
		{
			if( chart.showDiagnostics )
			{
				VoltageCursor cursor = (VoltageCursor)LeadChartsPanel.activeItem.getFigure();

				// The measurement is drawn only on the panel whose lead channel number equals the
				// item's layer.
				if( LeadChartsPanel.activeItem.getLayer() == EcgPainter.standardLeads[channelIndex].getChannelNumber() )
				{
					// The first mark sets the left x and top y; the second sets the right x and
					// bottom y.
					if( cursor.getFirstMark() >= 0 )
					{
						cursor.setLeftX(LeadChartsPanel.sampleIndexOf(chart, cursor.getFirstMark(), channelIndex));
		
						int y = chart.getSampleY(cursor.getFirstMark(), channelIndex);
						if( y > 0 ) cursor.setTopY(y);
					}

					if( cursor.getSecondMark() >= 0 )
					{
						cursor.setRightX(LeadChartsPanel.sampleIndexOf(chart, cursor.getSecondMark(), channelIndex));
	
						int y = chart.getSampleY(cursor.getSecondMark(), channelIndex);
						if( y > 0 ) cursor.setBottomY(y);
					}

					// The task is queued with invokeLater, so it runs on the event thread after
					// this paint returns. A new one is queued on every paint while a
					// representative panel exists.
					if( chart.representativePanel != null )
					{
						SelectionTask task = new SelectionTask(this, cursor);
						SwingUtilities.invokeLater(task);
					}

					cursor.paint(gr, chart.transform);
				}
			}
		}

		//- paint current point if over leadview
		int x;
		// The hover marker is drawn only on the panel recorded as chart.channelPanel, when the
		// anchor x lies right of 20 times baseZoom and left of EcgPainter.cursorX. For example,
		// with baseZoom 1.5 the x must be above 30.
		if( chart.channelPanel == this && chart.anchorPoint != null && (x = chart.anchorPoint.x) > 20.0F*chart.renderer.getBaseZoom()
			&& x < EcgPainter.cursorX )
		{
			// clickPoint is reused across paints instead of being allocated each time.
			if( chart.clickPoint != null ) 
			{
				chart.clickPoint.x = chart.anchorPoint.x;
				chart.clickPoint.y = chart.anchorPoint.y;	
			}
			else chart.clickPoint = new Point(chart.anchorPoint.x, chart.anchorPoint.y);

			// The anchor is snapped to a sample: point to sample number, then back to that
			// sample's pixel x and y, so the marker sits on the trace.
			int sampleNo = LeadChartsPanel.sampleAtPoint(chart, chart.clickPoint);
			int pixelX = LeadChartsPanel.sampleIndexOf(chart, sampleNo, channelIndex);
			int pixelY = chart.getSampleY(sampleNo, channelIndex);
			chart.clickPoint.x = pixelX;
			chart.clickPoint.y = pixelY;
			
			Graphics2D g = (Graphics2D)gr;

			//- visual marker snaps vertically to maximum/minimum sampled point in ecg data
			if( chart.showLegend )
			{
				int left = x - LeadChartsPanel.markerSize;
				int bottomLeft = x - LeadChartsPanel.markerSize;
				int h = getHeight()-1;
				int right = x + LeadChartsPanel.markerSize;
				int bottomRight = x + LeadChartsPanel.markerSize;
					
				if( left < 20 )
				{
					left = 21;
					bottomLeft = 21;
				}
				else if( right > getWidth() )
					bottomRight = right = getWidth()-1;
					
				g.setColor(chart.gridColor);
				g.drawLine(right, 0, bottomRight, h);
				g.drawLine(left, 0, right, 0);
				g.drawLine(bottomLeft, h, bottomRight, h);
				g.drawLine(left, 0, bottomLeft, h);
				g.setStroke(chart.outlineStroke);
				g.setColor(chart.measureColor);
				g.fillRect(left,0, right-left,h);

				//- if mouse pointer below midpoint of view
				if( chart.anchorPoint.y > getHeight()/2 )
					snapToMax(x);
				else
					snapToMin(x);
			}

			// The point is transformed in place into device coordinates before the dot and line
			// are drawn.
			chart.transform.transform(chart.clickPoint, chart.clickPoint);

			// With nothing selected, six filled circles are stacked: q=0 gives diameter 12 at
			// alpha 0.1, down to q=5 with diameter 2 at alpha 0.6, which makes the centre darkest.
			// The alpha 0.6 composite stays set for the line drawn below.
			if( chart.selection.getSelected() == null )
			{
				for( int q=0; q < 6; q++ )
				{
					chart.ellipse.x = chart.clickPoint.x-(6-q);
					chart.ellipse.y = chart.clickPoint.y-(6-q);
					chart.ellipse.width = 12 - 2*q;
					chart.ellipse.height = chart.ellipse.width;
					float alpha = (float)(0.1F + q*0.1);
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
					g.setColor(Color.black);
					g.fill(chart.ellipse);
				}
			}

			// The vertical line spans the full height at the snapped x.
			if( chart.showPoints )
				gr.drawLine(chart.clickPoint.x, 0, chart.clickPoint.x, getHeight());
		}
	}

//---------------------------------------------------------------------------//
	public final LeadChartsPanel getHost()
//---------------------------------------------------------------------------//
	{
		return host;
	}

//---------------------------------------------------------------------------//
	public final void requestRepaint(boolean force)
//---------------------------------------------------------------------------//
	{
		// Sets the parent's repaintRequested flag; no repaint is issued here.
		chart.repaintRequested = true;
	}

//---------------------------------------------------------------------------//
	public final AffineTransform getTransform()
//---------------------------------------------------------------------------//
	{
		return chart.transform;
	}

//---------------------------------------------------------------------------//
	public final ArrayList<Annotation> getItems()
//---------------------------------------------------------------------------//
	{
		// Returns the live list, so changes made by callers show on the next paint. When no list
		// exists, a new empty list is returned but not stored.
		ArrayList<Annotation> array = chart.channelsByType.get(EcgPainter.standardLeads[channelIndex]);
		if( array != null )
		{
		    return array;
		}

		return new ArrayList<Annotation>();
	}

//---------------------------------------------------------------------------//
	public final void removeItem(Annotation a)
//---------------------------------------------------------------------------//
	{
		//- if annotation is a point, remove it from the pending list
		LabeledFigure fig = (LabeledFigure)a;
		// The argument must be a LabeledFigure; only points, interval cursors and interval items
		// live in the pending list.
		Annotation layer = ((LabeledFigure)fig).getFigure();
		if( layer instanceof DotHandle || layer instanceof IntervalCursor || layer instanceof IntervalItem )
			chart.pendingAnnotations.remove(a);

		//- remove annotation from all lists if appropriate
		if( layer instanceof Interval )
		{
			// A reference interval can sit in every lead's list, so it is removed from all of
			// them.
			for( Map.Entry<EcgLead, ArrayList<Annotation>> entry : chart.channelsByType.entrySet() )
			{
				entry.getValue().remove(a);
			}
		}
		else for( Map.Entry<EcgLead, ArrayList<Annotation>> entry : chart.channelsByType.entrySet() )
		{
		    // Other figures are removed only from lists whose lead channel number equals the
		    // figure's layer; the null key is skipped.
		    if( entry.getKey() != null && entry.getKey().getChannelNumber() == fig.getLayer() )
		    {
		        entry.getValue().remove(a);
		    }
		}

		chart.annotations.remove(a);

		// The EcgSession window is disposed once no pending annotations remain, and refreshed
		// otherwise.
		if( chart.pendingAnnotations.size() == 0 )
		{
			if( EcgSession.isOpen() == true )
				EcgSession.getInstance().dispose();
		}
		else
		{
			if( EcgSession.isOpen() == true )
				EcgSession.getInstance().refresh();
		}

		chart.callback.refreshTable();
	}

//---------------------------------------------------------------------------//
	public final void addItem(Annotation a)
//---------------------------------------------------------------------------//
	{
		// Non-standard channels take no annotations.
		if( EcgPainter.standardLeads[channelIndex] == null ) return;

		//- if annotation is a point, add it to the pending list
		LabeledFigure fig = (LabeledFigure)a;
		Annotation layer = ((LabeledFigure)fig).getFigure();
		if( layer instanceof DotHandle || layer instanceof IntervalCursor || layer instanceof IntervalItem )
			chart.pendingAnnotations.add(a);

		// Depends on the list registered by the constructor; if that entry has been removed, items
		// is null and add throws.
		ArrayList<Annotation> items = chart.channelsByType.get(EcgPainter.standardLeads[channelIndex]);
		
		items.add(a);
		chart.annotations.add(a);

		//- refresh info window if open
		if( EcgSession.isOpen() == true )
		{
			EcgSession.getInstance().refresh();
		}
	}

//---------------------------------------------------------------------------//
	public final void setListener(EditTool v)
//---------------------------------------------------------------------------//
	{
		listener = v;
		// v must not be null; the tool is bound back to this panel.
		v.setCanvas(this);
	}

//---------------------------------------------------------------------------//
	public final EditTool getListener()
//---------------------------------------------------------------------------//
	{
		return listener;
	}

//---------------------------------------------------------------------------//
	public final void reset()
//---------------------------------------------------------------------------//
	{
		// Removes only the entry for the null key; the lists of standard leads stay.
		chart.channelsByType.remove(null);

		selected = null;
		repaint();
	}

//---------------------------------------------------------------------------//
	public final void layoutItem(Annotation item)
//---------------------------------------------------------------------------//
	{
		// Passes the live list, so the dialog sees and can change the panel's annotations.
		chart.callback.showReportDialog(item, chart.channelsByType.get(EcgPainter.standardLeads[channelIndex]));
	}
	
//---------------------------------------------------------------------------//
	private void snapToMax(int x)
//---------------------------------------------------------------------------//
	{
		// The search window matches the band drawn in paintComponent, clamped to start at 21 or to
		// end at width-1.
		int searchStart = x - LeadChartsPanel.markerSize;
		int searchEnd = x + LeadChartsPanel.markerSize;
			
		if( searchStart <= 20 ) 
		{
			searchStart = 21;
		}
		else if( searchEnd > getWidth() ) 
		{
			searchEnd = getWidth()-1;
		}
		
		// maxVal starts at 0, so if no value in the window is positive the point becomes
		// (searchStart, 0).
		int maxVal = 0;
		int snapX = searchStart;
		for( int q=searchStart; q <= searchEnd; q++ )
		{
			int val = LeadChartsPanel.valueAtPosition(chart, q, channelIndex);
			if( val > maxVal )
			{
				maxVal = val;
				snapX = LeadChartsPanel.scaledX(chart, q);
			}
		}

		// x is a scaled position from scaledX, while y is the raw value from valueAtPosition.
		chart.clickPoint.x = snapX;
		chart.clickPoint.y = maxVal;
	}

//---------------------------------------------------------------------------//
	private void snapToMin(int x)
//---------------------------------------------------------------------------//
	{
		// Uses the same window and clamping as snapToMax.
		int searchStart = x - LeadChartsPanel.markerSize;
		int searchEnd = x + LeadChartsPanel.markerSize;
			
		if( searchStart <= 20 ) 
		{
			searchStart = 21;
		}
		else if( searchEnd > getWidth() ) 
		{
			searchEnd = getWidth()-1;
		}
		
		// If no sample is below 99999, the point becomes (searchStart, 99999).
		int minVal = 99999;
		int snapX = searchStart;
		for( int q=searchStart; q <= searchEnd; q++ )
		{
			int val = LeadChartsPanel.valueAtPosition(chart, q, channelIndex);
			if( val < minVal )
			{
				minVal = val;
				snapX = LeadChartsPanel.scaledX(chart, q);
			}
		}

		chart.clickPoint.x = snapX;
		chart.clickPoint.y = minVal;
	}

//---------------------------------------------------------------------------//
	public final void removeMarked()
//---------------------------------------------------------------------------//
	{
		//- create removal list
		ArrayList<Annotation> removedObjects = new ArrayList<Annotation>();

		// Locked figures are collected first and removed afterwards, because removeItem changes
		// the lists being iterated. An annotation held in several lists is collected once per
		// list; the extra calls find nothing left to remove but still refresh the session and
		// table.
		for( Map.Entry<EcgLead, ArrayList<Annotation>> entry : chart.channelsByType.entrySet() )
		{
			ArrayList<Annotation> items = entry.getValue();

			for( int q=0; q < items.size(); q++ )
			{
				LabeledFigure fig = (LabeledFigure)items.get(q);

				//- if locked, put in removal list
				if( fig.isLocked() == true )
					removedObjects.add(fig);
			}
		}

		//- remove collected objects
		for( int q=0; q < removedObjects.size(); q++ )
		{
			removeItem((Annotation)removedObjects.get(q));
		}
	}

//---------------------------------------------------------------------------//
	public final void removeMovable()
//---------------------------------------------------------------------------//
	{
		//- create removal list
		ArrayList<Annotation> removedObjects = new ArrayList<Annotation>();

		// Same two-pass removal for arrows and vertical cursors; null lists are skipped.
		for( Map.Entry<EcgLead, ArrayList<Annotation>> entry : chart.channelsByType.entrySet() )
		{
			ArrayList<Annotation> items = entry.getValue();
			if( items != null )
			{
				for( int q=0; q < items.size(); q++ )
				{
					LabeledFigure fig = (LabeledFigure)items.get(q);
					Annotation shape = fig.getFigure();

					//- arrows and vertical cursors go to the removal list
					if( shape instanceof ArrowItem || shape instanceof VerticalCursor )
						removedObjects.add(items.get(q));
				}
			}
		}

		//- remove collected objects
		for( int q=0; q < removedObjects.size(); q++ )
		{
			removeItem((Annotation)removedObjects.get(q));
		}
	}
}
