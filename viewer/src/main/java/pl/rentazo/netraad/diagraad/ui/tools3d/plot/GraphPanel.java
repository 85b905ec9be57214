/*
 * Draws an interactive editor for a piecewise-linear curve of coloured control points, placed over
 * a log-scaled histogram of a data series. Points come from a ControlPointModel that the panel
 * shares with a mouse handler. Every model change event triggers a repaint. Each paint first
 * computes one interpolated colour per pixel column into binColors. The histogram bars and the
 * colour scale bar then reuse those colours, which is why that pass must run first. The zoom and
 * offset fields set the visible x window, and the mapping methods, visibility tests and pan/zoom
 * limits all work through them.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.plot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JPanel;

import pl.rentazo.netraad.diagraad.ui.tools3d.DataSeries;
import pl.rentazo.netraad.diagraad.ui.tools3d.curve.ControlPoint;

public final class GraphPanel extends JComponent implements PropertyChangeListener
{
    /**
     * The min/max X and Y of this model set the unzoomed data window that both coordinate mappings
     * scale into.
     */
    private ControlPointModel      model;

    private ControlPointMouseHandler mouseHandler;

    private Color                  textColor      = Color.DARK_GRAY;

    private Color                  borderColor    = Color.BLACK;

    private Color                  backgroundColor = Color.WHITE;

    private int marker_width = 8;

    private int marker_height = 8;

    private int margin_left = 5;

    private int margin_top = 9;
    
    private int tickLength = 8;
    
    private DataSeries series;
    
    /**
     * Largest truncated log(count)*100000 over the non-zero counts of the current series; a bin
     * with that count gets amplitude 1.
     */
    private int maxLogValue;
    
    /**
     * A data x is shown at model coordinate (x + offset) * zoom, so the visible data range is
     * [minX/zoom - offset, maxX/zoom - offset].
     */
    private double zoom;
    
    private double offset;
    
    /**
     * One colour per pixel column of the plot, rebuilt on every paint. Columns that no
     * control-point segment covers stay null.
     */
    private Color[] binColors;

    public GraphPanel(JPanel statusBar)
    {
        this.model = new ControlPointModel();
        // The handler gets the same model and this panel, so its edits arrive back here as
        // property change events.
        this.mouseHandler = new ControlPointMouseHandler(this.model, this, statusBar);
        
        this.model.addChangeListener(this);
        // With zoom 1 and offset left at 0, the visible range equals the model's x range.
        this.zoom = 1;
    }

    @Override protected final void paintComponent(Graphics graphics)
    {
        Dimension size;
        // The plot area is the component minus the side margins, and minus the top margins plus 10
        // px kept at the bottom for the scale bar.
        int width = (int) ((size = getSize()).getWidth() - 2 * margin_left + .5);
        int height = (int) (size.getHeight() - 10 - 2 * margin_top + .5);

        // Hintergrund
        graphics.setColor(backgroundColor);
        graphics.fillRect(margin_left, margin_top, width, height);
        graphics.setColor(borderColor);
        graphics.drawRect(margin_left, margin_top, width, height);
        
        Point2D pixel;
        // The data origin is mapped to pixels so each axis is drawn only when it falls strictly
        // inside the frame.
        int y=(int) Math.round((pixel = dataToPixel(new ControlPoint( 0.0, 0.0))).getY());
        int x = (int) Math.round(pixel.getX());
        
        // Achsen
        if(x > margin_left && x < size.getWidth()-margin_left)
        graphics.drawLine(x, margin_top, x, margin_top+height);
        if(y > margin_top && y < size.getHeight()-margin_top)
        graphics.drawLine(margin_left, y, margin_left+width, y);
        graphics.setColor(textColor);
        
        Graphics2D g2d = (Graphics2D)graphics; // retrieve 2d access

        // Schrift
        Font font = g2d.getFont();
        GlyphVector gv = font.createGlyphVector(g2d.getFontRenderContext(), "");
        AffineTransform at = g2d.getTransform();
        g2d.transform(AffineTransform.getRotateInstance(Math.toRadians(90), margin_left,  margin_top));
        g2d.drawGlyphVector(gv, margin_left,  margin_top);
        // The rotation is undone so that all later drawing is unrotated.
        g2d.setTransform(at);

        // Kontrollpunkte
        ControlPoint[] pts = this.model.getControlPoints();
        
        // Daten zu Pixel (links/rechts)
        Point2D min = dataToPixel(new ControlPoint(this.model.getMinX()/zoom-offset, 0.0d));
        Point2D max = dataToPixel(new ControlPoint(this.model.getMaxX()/zoom-offset, 0.0d));
        
        // Each colour is linearly interpolated over the unclipped pixel span of its segment. Where
        // segments share a column, the later segment wins.
        this.binColors = new Color[width+1];
        // Hintergrundfarbverlauf
        for(int p = 0; p < pts.length - 1; p++)
        {
            // Only segments that overlap the visible window are painted.
            if((pts[p].getX()+offset)*zoom<this.model.getMaxX() && (pts[p+1].getX()+offset)*zoom>this.model.getMinX())
            {
                Point2D p1 = new ControlPoint(pts[p].getX(), 0.0d);
                Point2D p2 = new ControlPoint(pts[p+1].getX(), 0.0d);
                
                Point2D p1v = dataToPixel(p1);
                Point2D p2v = dataToPixel(p2);
                int p1r;
                if(p1v.getX()<min.getX())
                {
                    p1r = 0;
                }
                else
                {
                    p1r = (int) Math.round(p1v.getX()-min.getX());
                }
                // p1off is 0 unless the segment starts left of the window, where it is the
                // negative distance to the true start column. This keeps the gradient phase
                // correct after clipping.
                int p1off = (int) Math.round(p1v.getX() - min.getX())-p1r;
                int p2r;
                if(p2v.getX()>max.getX())
                {
                    p2r = width+1;
                }
                else
                {
                    // p2r is exclusive. p2off records how many columns the segment extends past
                    // the right edge.
                    p2r = (int) Math.round(p2v.getX()-min.getX()+1);
                }
                int p2off = (int) Math.round(p2v.getX()-min.getX()+1)-p2r;
 
                for(int i = p1r; i < p2r; i++)
                {
                    // The denominator is the unclipped column count minus 1. Example: a segment
                    // covering columns 10 to 19 with red going from 0 to 1 gives 9 as the divisor,
                    // so column 13 gets red 255/9*3 = 85 and column 19 gets 255.
                    binColors[i] = new Color((int)((pts[p+1].red-pts[p].red)*255/(p2r+p2off-p1r-p1off-1)*(i-p1off-p1r))+(int)(pts[p].red*255),
                                                     (int)((pts[p+1].green-pts[p].green)*255/(p2r+p2off-p1r-p1off-1)*(i-p1off-p1r))+(int)(pts[p].green*255),
                                                     (int)((pts[p+1].blue-pts[p].blue)*255/(p2r+p2off-p1r-p1off-1)*(i-p1off-p1r))+(int)(pts[p].blue*255));
                }
        
            }
        }
        
        if(this.series!= null)
        {
            int[] data = this.series.getCounts();
            
            // 1000 marks a column that has no bar tip recorded. Smaller values are the topmost y
            // pixel of the bars in that column.
            int[] minData = new int[width+1];
            int startData = -1;
            int stopData = -1;
            for( int k = 0; k <= width; k++)
                minData[k] = 1000;
            
            Point2D oldPoint = null, oldPointSide = null;
            
            for (int i = 0; i < this.series.getBinCount(); i++)
            {
                double point;
                // A negative index shift moves every bin left by that many bin widths. A shift of
                // zero or more is ignored.
                if(this.series.getIndexShift()< 0)
                {
                    point = (i+this.series.getIndexShift())*this.series.getBinWidth() + this.series.getStart();
                }
                else
                {
                    point = i*this.series.getBinWidth() + this.series.getStart();
                }
                // Bins outside the zoomed window are skipped entirely.
                if((point+offset)*zoom>=this.model.getMinX() && (point+offset)*zoom<=this.model.getMaxX()) // Ausschneiden
                {
                    Point2D p1 = new ControlPoint(point, 0.0d);
                    double amplitude;
                    if(data[i]!= 0)
                    {
                        // Counts are log-scaled against maxLogValue. Example: with a top count of
                        // 10000 (921034), a count of 100 (460517) gets amplitude about 0.5. A zero
                        // count gets 0, and the result is capped at 1.
                        amplitude = ((double)(int)(Math.log(data[i])*100000))/maxLogValue;
                    }
                    else
                    {
                        amplitude = 0;
                    }
                    if(amplitude > 1.0d)
                    {
                        amplitude = 1.0d;
                    }
                    Point2D p2 = new ControlPoint(point, amplitude);
                    
                    Point2D p1v = dataToPixel(p1);
                    Point2D p2v = dataToPixel(p2);
                    
                    // startData and stopData hold the pixel x of the first and last visible
                    // non-zero bins and bound the outline pass below.
                    if(startData == -1
                    && amplitude != 0d)
                    {
                        startData = (int) Math.round(p1v.getX());
                    }
                    if(amplitude != 0d)
                    {
                        stopData =  (int) Math.round(p1v.getX());
                        // Only the highest tip per column is kept for the outline.
                        if((int) Math.round(p2v.getY()) < minData[(int) Math.round(p1v.getX()-min.getX())])
                        {
                            minData[(int) Math.round(p1v.getX()-min.getX())] = (int) Math.round(p2v.getY());
                        }
                        
                    }
                    // Each bar takes the gradient colour of its column.
                    graphics.setColor(binColors[(int) Math.round(p1v.getX()-min.getX())]);
                    if(amplitude != 0d) graphics.drawLine((int) Math.round(p1v.getX()), (int) Math.round(p1v.getY()), (int) Math.round(p2v.getX()), (int) Math.round(p2v.getY()));
                    
                    // On the first visible bin, oldPoint and p1v are the same object, so
                    // setLocation moves both to x = 6.
                    if(oldPoint == null)
                    {
                        oldPoint = p1v;
                        p1v.setLocation(6, oldPoint.getY());
                        
                    }
                        
                    // This fills the columns between the previous bin and this one with the
                    // current bin's height and colour.
                    for(int k = (int) Math.round(oldPoint.getX()); k < (int) Math.round(p1v.getX()); k++)
                    {
                        graphics.drawLine(k, (int) Math.round(p1v.getY()), k, (int) Math.round(p2v.getY()));
                    }
                    
                    oldPoint = p1v;
                    oldPointSide = p2v;
                }
            }
            // The area from the last visible bin to past the right edge is filled with the last
            // bin's height.
            if(oldPoint != null)
            for(int k = (int) Math.round(oldPoint.getX()); k < width+5; k++)
            {
                graphics.drawLine(k, (int) Math.round(oldPoint.getY()), k, (int) Math.round(oldPointSide.getY()));
            }
            graphics.setColor(new Color(0));
            // Adjacent recorded tips are joined in black. A tip with no recorded neighbour is
            // drawn as a single dot.
            for(int k = startData; k < stopData; k++)
            {
                if(minData[k-(int) Math.round(min.getX())]  != 1000 && minData[k+1-(int) Math.round(min.getX())] != 1000)
                    graphics.drawLine(k, minData[k-(int) Math.round(min.getX())], k+1, minData[k+1-(int) Math.round(min.getX())]);
                else
                {
                    if(minData[k-(int) Math.round(min.getX())] != 1000)graphics.drawLine(k, minData[k-(int) Math.round(min.getX())], k, minData[k-(int) Math.round(min.getX())]);
                    if(minData[k+1-(int) Math.round(min.getX())] != 1000)graphics.drawLine(k+1, minData[k+1-(int) Math.round(min.getX())], k+1, minData[k+1-(int) Math.round(min.getX())]);
                }
            }
        }
        if(pts.length > 0)
        {
            // Achsenbeschriftung
            graphics.setColor(textColor);
            // These labels show the visible data bounds truncated to int, placed under the
            // horizontal axis.
            graphics.drawString(String.valueOf((int) (this.model.getMinX()/zoom-offset)),margin_left+4, y+13);
            graphics.drawString(String.valueOf((int) (this.model.getMaxX()/zoom-offset)),width-4*margin_left, y+13);

            // Kennlinie zeichnen
            for(int p = 0; p < pts.length - 1; p++)
            {
                if((pts[p].getX()+offset)*zoom<this.model.getMaxX() && (pts[p+1].getX()+offset)*zoom>this.model.getMinX())
                {
                    ControlPoint p1 = new ControlPoint(pts[p].getX(), pts[p].getY());
                    ControlPoint p2 = new ControlPoint(pts[p+1].getX(), pts[p+1].getY());
                    // The slope is taken in zoomed units so the clipping below can interpolate at
                    // minX and maxX. Example: points (-10, 0) and (10, 1) with zoom 1, offset 0
                    // and minX 0 give diff 0.05, so the left end is clipped to y 0.5.
                    double dx = ((pts[p+1].getX()+offset)*zoom)-((pts[p].getX()+offset)*zoom);
                    double dy = pts[p+1].getY()-pts[p].getY();
                    double diff = dy/dx;
                    if((pts[p].getX()+offset)*zoom<this.model.getMinX())
                    {
                        dy = pts[p].getY()+(this.model.getMinX()-((pts[p].getX()+offset)*zoom))*diff;
                        p1 = new ControlPoint(this.model.getMinX()/zoom-offset, dy);
                    }
                    if((pts[p+1].getX()+offset)*zoom>this.model.getMaxX())
                    {
                        dy = pts[p+1].getY()+(this.model.getMaxX()-((pts[p+1].getX()+offset)*zoom))*diff;
                        p2 = new ControlPoint(this.model.getMaxX()/zoom-offset, dy);
                    }
                    Point2D p1v = dataToPixel(p1);
                    Point2D p2v = dataToPixel(p2);
                    graphics.drawLine((int)Math.round(p1v.getX()), (int)Math.round(p1v.getY()), (int)Math.round(p2v.getX()), (int)Math.round(p2v.getY()));
                }
            }

            Point2D selectedData = this.model.getSelectedPoint();

            // Richtige Größe der Marker
            int halfWidth = (int) (this.marker_width / 2);
            int halfHeight = (int) (this.marker_height / 2);

            // Kontrollpunkte zeichnen
            for(int p = 0; p < pts.length; p++)
            {
                // The 0.01 tolerance keeps points lying on the window edge visible despite
                // rounding in the zoom and offset arithmetic.
                if((pts[p].getX()+offset)*zoom>=this.model.getMinX()-0.01 && (pts[p].getX()+offset)*zoom<=this.model.getMaxX()+0.01)
                {
                    // save control point
                    Point2D cdata = new ControlPoint(pts[p].getX(), pts[p].getY());

                    // get mapped graphic coordinates
                    Point2D cpix = dataToPixel(cdata);

                    // get color and select circle color
                    graphics.setColor(new Color((float)pts[p].red,(float)pts[p].green,(float)pts[p].blue));

                    // draw control point
                    int ctrlXPix = (int) Math.round(cpix.getX());
                    int ctrlYPix = (int) Math.round(cpix.getY());
                    
                    // A copy that equals the model's selected point is drawn as an outline only.
                    // Every other point is filled and ringed in black.
                    if(cdata.equals(selectedData))
                    {
                        // draw a circle outline, if point is selected
                        graphics.drawOval(ctrlXPix - halfWidth, ctrlYPix - halfHeight, this.marker_width, this.marker_height);
                    }
                    else
                    {
                        graphics.fillOval(ctrlXPix - halfWidth, ctrlYPix - halfHeight, this.marker_width, this.marker_height);
                        graphics.setColor(new Color(0));
                        graphics.drawOval(ctrlXPix - halfWidth, ctrlYPix - halfHeight, this.marker_width, this.marker_height);
                    }
                }
                
            }
            // Maßstab zeichnen
            for(int i = 0; i <= width; i++)
            {
                graphics.setColor(binColors[i]);
                graphics.drawLine(i+5, height+13, i+5, height+13+tickLength);
            }
        }
    }

    /**
     * Returns the view port model associated with this graph panel.
     * @return The view port model.
     */
    public final ControlPointModel getViewport()
    {
        return this.model;
    }

    /**
     * Maps an on-screen pixel to a data point inside the model.
     *
     * @param point
     *            The pixel point on the panel.
     * @return The data point in the viewport.
     */
    public final ControlPoint pixelToData(Point2D point)
    {
        // This is the inverse of dataToPixel. Example: with width 410, a model x range of 0 to
        // 100, zoom 2 and offset 0, pixel x 205 gives 200/400*100 = 50, then 50/2 = 25.
        Dimension dim = getSize();

        // Data Extents

        double xlo = this.model.getMinX();
        double xrange = this.model.getMaxX() - xlo;

        double ylo = this.model.getMinY();
        double yrange = this.model.getMaxY() - ylo;

        // Pixel Extents

        double pxrange = dim.getWidth() - 2 * margin_left;
        // Both mappings use 25 px less than the height as their y range, against the 10 px that
        // paintComponent leaves out.
        double pyrange = dim.getHeight() - 25 - 2 * margin_top;

        double px = point.getX() - margin_left;
        double py = pyrange - (point.getY() - margin_top);

        double tx = ((px / pxrange) * xrange + xlo)/zoom-offset;
        double ty = ((py / pyrange) * yrange + ylo);

        return new ControlPoint(tx, ty);
    }

    /**
     * Maps an data point to a pixel on-screen .
     *
     * @param point
     *            The data point inside the model viewport.
     * @return The screen pixel on the panel.
     */
    public final ControlPoint dataToPixel(Point2D point)
    {
        Dimension dim = getSize();

        // Data Extents

        double xlo = this.model.getMinX();
        double xrange = this.model.getMaxX() - xlo;

        double ylo = this.model.getMinY();
        double yrange = this.model.getMaxY() - ylo;

        // Pixel Extents

        double pxrange = dim.getWidth() - 2 * margin_left;
        double pyrange = dim.getHeight() - 25 - 2 * margin_top;

        // The data x is zoomed and shifted first and then scaled from the model's x range to the
        // pixel width. y is flipped so larger values appear higher.
        double px = pxrange * ((point.getX()+offset)*zoom - xlo)/ xrange + margin_left;
        double py = pyrange - pyrange * (point.getY() - ylo)/ yrange + margin_top;

        return new ControlPoint(px, py);
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
        // Only events from this panel's own model cause a repaint.
        if(evt.getSource() == this.model)
        {
            invalidate();
            repaint();
        }
    }
    
    public final void setSeries(DataSeries series)
    {
        this.series = series;
        
        // At least one count must be non-zero. Otherwise sortedData is empty and get(-1) throws
        // IndexOutOfBoundsException.
        int[] data = series.getCounts();
        
        ArrayList<Integer> sortedData = new ArrayList<Integer>();
        
        for(int i =0; i < data.length; i++)
        {
            if(data[i] != 0)
            {
                // Each value is truncated the same way as in paintComponent, so the largest bin
                // maps to exactly 1.
                sortedData.add((int) (Math.log(data[i])*100000));
            }
        }
        
        Collections.sort(sortedData);
        
        // After the ascending sort, the last element is the maximum.
        this.maxLogValue = sortedData.get(sortedData.size()-1);
        
        repaint();
        
    }
    
    public final void zoomIn()
    {
        // Starting from 1, the factor grows by 1.5 per step until it reaches or passes 500, so it
        // stops near 657. Neither zoom nor pan methods repaint.
        if(this.zoom < 500)zoom=zoom*1.5;
    }
    
    public final void zoomOut()
    {
        if(this.zoom > 1)
        {
            // The step is taken only if the model's x bounds would still lie at or beyond both
            // window edges. Otherwise the zoom is unchanged and offset is never adjusted.
            if((this.model.getMaxX()+offset)*(zoom/1.5) >= this.model.getMaxX() && (this.model.getMinX()+offset)*(zoom/1.5) <= this.model.getMinX())
            {
                zoom = zoom/1.5;
            }
        }
    }
    
    public final void panLeft()
    {
        // Each pan step is 20% of the visible data width. Raising offset moves the window toward
        // smaller data x.
        double y = (this.model.getMaxX()/zoom-this.model.getMinX()/zoom)*0.2;
        if ((this.model.getMinX()+offset+y)*(zoom) <= this.model.getMinX())
        {
            offset = offset+y;
        }
        else
        {
            if((this.model.getMinX()+offset)*zoom!=this.model.getMinX()){
                // Offset is clamped to minX/zoom - minX, which puts minX exactly on the left edge.
                // Example: minX 0, maxX 100, zoom 2 and offset -5 give a step of 10, which
                // overshoots, so offset becomes 0.
                y = (this.model.getMinX()/zoom-this.model.getMinX())-offset;
                offset = offset+y;
            }
        }
    }
    
    public final void panRight()
    {
        double y = (this.model.getMaxX()/zoom-this.model.getMinX()/zoom)*0.2;
        // Lowering offset moves the window toward larger data x, as long as maxX stays at or past
        // the right edge.
        if ((this.model.getMaxX()+offset-y)*(zoom) >= this.model.getMaxX())
        {
            offset = offset-y;
        }
        else
        {
            if((this.model.getMaxX()+offset)*zoom!=this.model.getMaxX()){
                // Offset is clamped to maxX/zoom - maxX. Example: maxX 100 and zoom 2 give -50,
                // which shows data x from 50 to 100.
                y = (this.model.getMaxX()/zoom-this.model.getMaxX())-offset;
                offset = offset+y;
            }
        }
    }
    
    public final void resetView()
    {
        // This restores the initial window, equal to the model's x range, without repainting.
        zoom = 1;
        offset = 0;   
    }
    
    public final void setScrollEnabled(boolean enabled)
    {
        // The flag is passed to the mouse handler's setInhibited unchanged.
        mouseHandler.setInhibited(enabled);
    }
    
}
