/*
 * Represents a measurement annotation on one ECG channel, made of four handles kept in data
 * coordinates: a start and an end side, each with a top and a bottom handle. Mouse positions
 * arrive in widget coordinates and are converted through the static dataSource with toDataX and
 * toDataY. hitTest or containsPoint decides what is grabbed, then resizeTo or moveBy moves the
 * handles and records sample numbers in valueA and valueB. paint reads the signal again on every
 * call to build the time, voltage and rate text, then draws the segment, dashed guides and an
 * optional repeated grid. setDataSource must be called before paint, copyStyled or any drag,
 * because those paths dereference the shared source.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ecgprint.UncertainValue;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.EcgAction;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.LeadChartsPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.Palette;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Horizontal measurement line between two handles on an ECG channel.
 *
 */
public final class ArrowItem extends Line2D.Double implements Annotation
{
    /**
     * Static, so turning the grid on changes the next paint of every instance, adding dashed
     * verticals and the repeated grid lines.
     */
    public static void setGridEnabled(boolean aGridEnabled) {
        gridEnabled = aGridEnabled;
    }

    /**
     * Shared by all instances, not per annotation.
     */
    private static boolean gridEnabled = false;

    /**
     * Dashed one-unit pen with a dash length of 2, used for the vertical guide lines and the grid
     * verticals.
     */
    private Stroke dashedStroke = new BasicStroke(1.0F,
        BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {2}, 0.0f);

    /**
     * Pen for the measured segment between the two bottom handles.
     */
    private BasicStroke thickStroke = new BasicStroke(3.0F);

    /**
     * Default one-unit pen for the horizontal grid lines.
     */
    private BasicStroke thinStroke = new BasicStroke();

    /** Reusable rectangle. */
    private Rectangle spanBounds = new Rectangle();

    /**
     * Rectangle around the mouse; it and spanBounds are overwritten on every containsPoint and
     * hitTest call, so they hold no state between calls.
     */
    private Rectangle hitBounds = new Rectangle();

    /**
     * Sample number for the start side; -1 means unset, which initValueA and assignValue both test
     * for.
     */
    private int valueA = -1;

    private int valueB = -1;

    /**
     * Assigned once by initAction and handed to every Handle the item creates.
     */
    private EcgAction action;

    /** Colour used when the annotation is not selected. */
    private Color color;

    /**
     * Handle being dragged; resizeTo latches it from hitHandle on the first call of a drag and
     * only reset clears it.
     */
    private Handle activeHandle;

    /**
     * Last handle selected by hitTest; resizeTo and assignValue read it.
     */
    private Handle hitHandle;

    /**
     * The top handles hold an x and a y read from the signal, while the bottom handles hold the
     * drawn segment.
     */
    private Handle startTopHandle;

    private Handle startBottomHandle;

    private Handle endTopHandle;

    private Handle endBottomHandle;

    /** Starting sample on the X axis. */
    private UncertainValue startSample;

    /** Ending sample on the X axis. */
    private UncertainValue endSample;

   /**
    * Formatted voltage difference (in mV).
    */
    private String voltageDiff;

    /** Representation of heart rate. */
    private String rateText;

    /**
     * One source for every instance; the coordinate conversions, sampleAt, toSampleIndex and paint
     * all read it.
     */
    private static EcgPainter dataSource;

    /**
     * Set to 2 on a containsPoint hit and to 0 on a miss; assignValue compares it with 1 and 3.
     */
    private int hitType;

    /**
     * Passed to the handles and used by sampleAt and toSampleIndex, where it indexes
     * EcgPainter.standardLeads.
     */
    private int channel;

    /** Horizontal measurement marker. */
    private boolean horizontal;

    /** Annotation is drawn in selected state. */
    private boolean showing;

    /** Annotation was moved or resized. */
    private boolean moved;

    /**
     * Constructs using given channel.
     *
     * @param num channel number
     */
    public ArrowItem(final int num)
    {
        // No coordinate conversion happens here, so this constructor works before a data source is
        // set; all handles start at the origin and horizontal stays false.
        this.channel = num;

        initAction();
        createHandles(0, 0);
    }

    /**
     * Constructs with given starting location and channel number.
     *
     * @param startX starting point horizontal value
     * @param startY starting point vertical value
     * @param num channel number
     */
    private ArrowItem(final int startX, final int startY, final int num)
    {
        // Converts widget coordinates through dataSource, so setDataSource must come first;
        // horizontal mode makes hitTest always grab the end bottom handle until reset.
        this.channel = num;

        int xx = toDataX(startX);
        int yy = toDataY(startY);
        horizontal = true;

        initAction();
        createHandles(xx, yy);
    }

    /**
     * Sets the default horizontal-line action and its colour.
     */
    private void initAction()
    {
        // Guard so the action and its colour are assigned only once.
        if (action == null) {
            action = EcgAction.ACTION_HLINE;
            color = action.getColor();
        }
    }

    private void createHandles(final int x, final int y)
    {
        // All four handles start at the same point, giving a zero-length line until the first
        // resize.
        startTopHandle = new Handle(x, y, false, channel, action);
        startBottomHandle = new Handle(x, y, false, channel, action);
        endTopHandle = new Handle(x, y, false, channel, action);
        endBottomHandle = new Handle(x, y, false, channel, action);
    }

   /**
    * Checks if the user has clicked the line between the bottom handles.
    *
    * @param mouseX horizontal position of the mouse
    * @param mouseY vertical position of the mouse
    * @return true if the line is clicked, false otherwise.
    */
    @Override
    public boolean containsPoint(final int mouseX, final int mouseY)
    {
        // When none of the three panel flags is on, the line cannot be clicked; hitTest uses the
        // same test.
        if (!LeadChartsPanel.showDistance && !LeadChartsPanel.showFlags && !LeadChartsPanel.snapToGrid) {
            return false;
        }
        // Orders the handles so the width is never negative. With the start at x 100 and the end
        // at x 60, the span is x 60, width 40, and runs from handle y minus 3 with height 6.
        if (startBottomHandle.x < endBottomHandle.x) {
            spanBounds.x = startBottomHandle.x;
            spanBounds.y = startBottomHandle.y - 3;
            spanBounds.width = endBottomHandle.x - startBottomHandle.x;
            spanBounds.height = 6;
        } else {
            spanBounds.x = endBottomHandle.x;
            spanBounds.y = endBottomHandle.y - 3;
            spanBounds.width = startBottomHandle.x - endBottomHandle.x;
            spanBounds.height = 6;
        }
        // A 6 by 6 box centred on the mouse, compared with handle coordinates as given without
        // conversion.
        hitBounds.x = mouseX - 3;
        hitBounds.y = mouseY - 3;
        hitBounds.width = 6;
        hitBounds.height = 6;
        if (this.spanBounds.intersects(this.hitBounds)) {
            this.hitType = (2);
            return true;
        }
        this.hitType = 0;
        return false;
    }

    /**
     * Moves a shape to the specified location.
     *
     * @param moveX horizontal position of the mouse
     * @param moveY vertical position of the mouse
     */
    @Override
    public void moveBy(final int moveX, final int moveY)
    {
        // Setting moved hides the repeated grid in paint until reset.
        moved = true;

        int newX = toDataX(moveX);
        int newY = toDataY(moveY);

        // Positions at or left of the 20-unit grid border are ignored. Only y changes, and both
        // bottom handles get it so the segment stays level.
        if (newX <= 20) {
            return;
        }

        startBottomHandle.y = newY;
        endBottomHandle.y = newY;
    }

    private int sampleAt(final int unscaledX)
    {
        // Subtracts the 20-unit border scaled by base zoom before asking for the sample step. With
        // x 120 and zoom 2 the start is 80.
        final int start = (int) (unscaledX - (20.0F * dataSource.getBaseZoom()));
        return dataSource.getSampleStep(channel, start);
    }

   /**
    * Checks whether one of the bottom handles is under the mouse and marks it as hit.
    *
    * @param transform the transformation to apply to the source
    * @param mouseX horizontal position of the mouse
    * @param mouseY vertical position of the mouse
    * @return true if hit
    */
    @Override
    public boolean hitTest(final int mouseX, final int mouseY, final AffineTransform transform)
    {
        if (!LeadChartsPanel.showDistance && !LeadChartsPanel.showFlags && !LeadChartsPanel.snapToGrid) {
            return false;
        }
        // The transform only decides whether to convert; conversion itself goes through
        // dataSource, not through the transform.
        int transX = mouseX;
        int transY = mouseY;
        if (transform != null) {
            transX = toDataX(transX);
            transY = toDataY(transY);
        }

        // During a drag every hit test succeeds, so the drag continues even when the mouse leaves
        // the handle.
        if (activeHandle != null) {
            return true;
        }
        // In horizontal mode the end bottom handle is grabbed wherever the mouse is.
        if (horizontal) {
            endBottomHandle.select();
            hitHandle = endBottomHandle;
            return true;
        }
        // Each handle becomes a 1 by 1 point tested against an 8 by 8 box around the mouse, so the
        // mouse must be within about 4 units of the handle. The start handle is checked first and
        // wins when both are in range.
        spanBounds.width = 1;
        spanBounds.height = 1;
        hitBounds.x = transX - 4;
        hitBounds.y = transY - 4;
        hitBounds.width = 8;
        hitBounds.height = 8;

        spanBounds.x = startBottomHandle.x;
        spanBounds.y = startBottomHandle.y;
        if (spanBounds.intersects(hitBounds)) {
            startBottomHandle.select();
            hitHandle = startBottomHandle;
            return true;
        }
        // Deselects a missed handle so that only the hit handle stays selected.
        startBottomHandle.deselect();

        spanBounds.x = endBottomHandle.x;
        spanBounds.y = endBottomHandle.y;
        if (spanBounds.intersects(hitBounds)) {
            endBottomHandle.select();
            hitHandle = endBottomHandle;
            return true;
        }
        endBottomHandle.deselect();

        return false;
    }

    /**
    * Changes the size of the shape depending upon the X-axis.
     *
     * @param posX horizontal position of the mouse
     * @param posY vertical position of the mouse
     */
    @Override
    public void resizeTo(final int posX, final int posY)
    {
        moved = true;
        int newX = toDataX(posX);
        int newY = toDataY(posY);

        // In non-horizontal mode, hitTest must select a handle before the first resizeTo, because
        // activeHandle is dereferenced below.
        if (activeHandle == null) {
            activeHandle = hitHandle;
        }
        // Only the end side moves. The end bottom y copies the start bottom y so the line stays
        // level, and valueB is taken from the raw widget x.
        if (horizontal) {
            valueB = sampleAt(posX);
            endTopHandle.x = newX;
            endBottomHandle.x = newX;
            endBottomHandle.y = startBottomHandle.y;
            return;
        }

        // The start top handle takes the signal value at that x from toSampleIndex, while both
        // bottom handles take the mouse y so the segment stays horizontal.
        if (activeHandle.equals(startBottomHandle)) {
            valueA = sampleAt(posX);
            startTopHandle.x = newX;
            startTopHandle.y = toSampleIndex(posX);
            startBottomHandle.x = newX;
            startBottomHandle.y = newY;
            endBottomHandle.y = newY;
            return;
        }

        // Mirror of the start case for the end side; valueB is recorded from the raw widget x.
        if (activeHandle.equals(endBottomHandle)) {
            valueB = sampleAt(posX);
            startBottomHandle.y = newY;
            endTopHandle.x = newX;
            endTopHandle.y = toSampleIndex(posX);
            endBottomHandle.x = newX;
            endBottomHandle.y = newY;
        }
    }

    /**
     * Draws the measurement line, its handles and, when selected, the measurement text.
     *
     * @see Annotation#paint
     */
    @Override
    public void paint(final Graphics gr, final AffineTransform transform)
    {
        final Graphics2D g2d = (Graphics2D) gr;

        final Point point1, point2, point3, point4;
        // A side is drawn only when its top handle lies right of the 20-unit border.
        final boolean line1 = startTopHandle.x > 20;
        final boolean line2 = endTopHandle.x > 20;
        
        // Voltage is the data point at the baseline minus the one at the start bottom handle's y,
        // both scaled by base zoom and formatted to two decimals.
        Point pt = new Point(0, EcgPainter.baseline);
        final UncertainValue point13 = dataSource.getDataPoint((int) (pt.getY() * dataSource.getBaseZoom()));
        final UncertainValue point14 = dataSource.getDataPoint((int) (startBottomHandle.getY() * dataSource.getBaseZoom()));
        voltageDiff = String.format("%.2f mV", point13.getValue() - point14.getValue());
        // Start and end samples come from the top handles' x, less the border, scaled by zoom;
        // recomputing them on each paint keeps the text following the handles.
        startSample = dataSource.getLeadPoint((int) ((startTopHandle.getX() - 20.0) * dataSource.getBaseZoom()));
        endSample = dataSource.getLeadPoint((int) ((endTopHandle.getX() - 20.0) * dataSource.getBaseZoom()));
        dataSource.getPointAt(channel, (int) ((startTopHandle.getX() - 20.0) * dataSource.getBaseZoom()));
        dataSource.getPointAt(channel, (int) ((endTopHandle.getX() - 20.0) * dataSource.getBaseZoom()));

        if (showing) {
            gr.setColor(Color.black);

            // dx is the absolute difference divided by 1000 and shown as seconds. Values 1200 and
            // 400 give 0.80 s.
            final double valueX = this.startSample.getValue();
            final double valueX2 = this.endSample.getValue();
            final double dx = valueX2 >= valueX ? valueX2 - valueX : valueX - valueX2;
            final double msDiff = dx / 1000.0;

            // The rate is 1500 divided by dy, truncated. Sample values 40 and 440 scale to 1 and
            // 11, so dy is 10 and the rate is 150. A dy of zero yields empty text instead of
            // dividing by zero.
            final double valueY = sampleVoltage(startSample);
            double value = sampleVoltage(endSample);
            double dy = value >= valueY ? value - valueY : valueY - value;
            if (dy != 0) {
                final StringBuilder classic = new StringBuilder(10);
                classic.append(Messages.ecg_hr)
                    .append(": ")
                    .append((int) (1500.0 / dy));
                rateText = classic.toString();
            }else {
                rateText = "";
            }

            final String timeDiff = String.format("%.2f s", msDiff);

            final StringBuilder classic = new StringBuilder(100);

            classic.append("Δx")
                .append(": ")
                .append(timeDiff)
                .append(' ')
                .append("Δy")
                .append(": ")
                .append(voltageDiff)
                .append(' ')
                .append(rateText);
            // The text is drawn at a fixed (20, 20) in the graphics' own coordinates, not next to
            // the line.
            gr.drawString(classic.toString(), 20, 20);
        }

        // Nothing is drawn unless the grid is on or at least one side lies right of the border.
        if (gridEnabled || line1 || line2) {
            point1 = new Point(startTopHandle.x, startTopHandle.y);
            point2 = new Point(startBottomHandle.x, startBottomHandle.y);
            point3 = new Point(endTopHandle.x, endTopHandle.y);
            point4 = new Point(endBottomHandle.x, endBottomHandle.y);

            // Graphics - Antyaliasing ON
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            if (line1) {
                startTopHandle.paint(gr, transform);
                startBottomHandle.paint(gr, transform);
            }
            if (line2) {
                endTopHandle.paint(gr, transform);
                endBottomHandle.paint(gr, transform);
            }
            // Endpoints at or left of the border are clamped to x 21 in data coordinates before
            // transforming.
            if (startTopHandle.x <= 20) {
                // keep lines right of the grid border
                point1.setLocation(21, startTopHandle.y);
            }
            if (startBottomHandle.x <= 20) {
                // keep lines right of the grid border
                point2.setLocation(21, startBottomHandle.y);
            }
            if (endTopHandle.x <= 20) {
                // keep lines right of the grid border
                point3.setLocation(21, endTopHandle.y);
            }
            if (endBottomHandle.x <= 20) {
                // keep lines right of the grid border
                point4.setLocation(21, endBottomHandle.y);
            }
            if (showing) {
                gr.setColor(Palette.highlightColor);
            } else {
                gr.setColor(this.color);
            }

            // Maps data coordinates to screen coordinates in place; paint needs a non-null
            // transform, whereas hitTest accepts null.
            transform.transform(point1, point1);
            transform.transform(point2, point2);
            transform.transform(point3, point3);
            transform.transform(point4, point4);
            

            // Dashed verticals run from 0 to EcgPainter.height and appear only when the item is
            // selected or the grid is on, and only for a side right of the border.
            if (showing || gridEnabled) {
                // generate vertical line on the left
                g2d.setStroke(dashedStroke);
                if (line1) {
                    g2d.drawLine(point1.x, 0, point2.x, EcgPainter.height);
                }
            }
            // The thick segment between the bottom handles is always drawn.
            g2d.setStroke(thickStroke);

            g2d.drawLine(point2.x, point2.y, point4.x,
                    point4.y);

            if (showing || gridEnabled) {
                // generate vertical line on the right
                g2d.setStroke(dashedStroke);
                if (line2) {
                    g2d.drawLine(point3.x, 0, point4.x, EcgPainter.height);
                }
            }

            // Horizontal grid display
            if (gridEnabled && !moved && !horizontal) {
                // Repeats the span width to the right: mov is the right handle x and dif is the
                // span width. Handles at 100 and 140 give verticals at 180, 220, 260 and onward,
                // stopping after passing cursorX or after 100 steps. Each step also draws a thin
                // line from point4.x to cursorX at the end handle's screen y.
                int start = 0;
                int mov = (endBottomHandle.x > startBottomHandle.x) ? endBottomHandle.x : startBottomHandle.x;
                int dif = (endBottomHandle.x > startBottomHandle.x) ? endBottomHandle.x - startBottomHandle.x
                        : startBottomHandle.x - endBottomHandle.x;

                for (int i = 0; i < 100; i++) {
                    if (start == 0) {
                        start = mov + dif;
                    } else {
                        start += dif;
                    }
                    final Point whl = new Point(start, endBottomHandle.y);
                    transform.transform(whl, whl);

                    if (start > 20 && start < EcgPainter.cursorX) {
                        g2d.setStroke(dashedStroke);
                        g2d.drawLine(whl.x, 0, whl.x, EcgPainter.height);
                    }

                    // horizontal line display
                    g2d.setStroke(thinStroke);
                    g2d.drawLine(point4.x, whl.y, EcgPainter.cursorX, whl.y);

                    if (start > EcgPainter.cursorX) {
                        break;
                    }
                }
            } // segment end
        } // segment end
    }

    /**
     * Focuses annotation.
     */
    @Override
    public void activate()
    {
        // Showing turns on the text, the highlight colour and the dashed verticals.
        showing = true;
    }

    /**
     * Defocuses annotation.
     */
    @Override
    public void deactivate()
    {
        showing = false;
    }

    /**
     * Method copy.
     *
     * @return always null
     */
    @Override
    public Annotation copy(final int x, final int y, final ImageViewPanel panel)
    {
        return null;
    }

    /**
     * Copies styled. 
     * @param x start at x
     * @param y start at y
     * @see Annotation#copyStyled(int, int, ChartPanel)
     */
    @Override
    public Annotation copyStyled(final int x, final int y, final ChartPanel panel)
    {
        // Copies only the channel; the new item starts in horizontal mode at the given widget
        // position and needs dataSource.
        return new ArrowItem(x, y, channel);
    }

   @Override
   public void setStyle(ImageViewPanel panel)
   {
       // unused
   }

   /**
    * Some annotations change on drag, this one does not.
    */
    @Override
    public void onDrag(final int x, final int y)
    {
    }

    @Override
    public void setSelected(boolean selected2)
    {
    }

    @Override
    public void setSpacing(int spacingStatus)
    {
    }

    /**
     * Not used.
     *
     * @param factor scale factor
     */
    @Override
    public void setScale(double factor)
    {
    }

    /**
     * Clears horizontal, moved and active-handle state.
     */
    @Override
    public void reset()
    {
        // Leaves horizontal mode, lets the grid show again and ends the drag, so the next resizeTo
        // latches hitHandle anew.
        horizontal = false;
        moved = false;
        activeHandle = null;
    }

    @Override
    public Point farthestHandle(int x, int y)
    {
        // Ignores its arguments and returns the start bottom handle's position.
        return new Point(startBottomHandle.x, startBottomHandle.y);
    }

    @Override
    public Point getAnchor()
    {
        return new Point(startBottomHandle.x, startBottomHandle.y);
    }

    @Override
    public Rectangle getBounds()
    {
        return null;
    }

    @Override
    public Rectangle2D getBounds2D()
    {
        return null;
    }

    @Override
    public boolean contains(double x, double y)
    {
        return false;
    }

    @Override
    public boolean contains(Point2D p)
    {
        return false;
    }

    @Override
    public boolean intersects(double x, double y, double w, double h)
    {
        return false;
    }

    @Override
    public boolean intersects(Rectangle2D r)
    {
        return false;
    }

    @Override
    public boolean contains(double x, double y, double w, double h)
    {
        return false;
    }

    @Override
    public boolean contains(Rectangle2D r)
    {
        return false;
    }

    @Override
    public double getPerimeter()
    {
        return 0;
    }

    public void setValueA(int valueA)
    {
        this.valueA = valueA;
    }

    public void setValueB(int valueB)
    {
        this.valueB = valueB;
    }

    public void initValueA(final int val)
    {
        // Fills valueA only while it is unset.
        if (valueA == -1) {
            valueA = val;
        }
    }

    public void assignValue(final int value, final boolean incomplete)
    {
        // Until valueB is set, any value goes to valueB. After that, incomplete mode picks by
        // hitType (1 to A, 3 to B, otherwise none), and complete mode picks by the side of the
        // handle hitTest last hit.
        if (valueB != -1) {
            if (incomplete) {
                // by start coord
                if (hitType == 1) {
                    valueA = value;
                } else if (hitType == 3) {
                    valueB = value;
                }
            } else if (hitHandle.equals(startTopHandle)
                    || hitHandle.equals(startBottomHandle)) {
                valueA = value;
            } else if (hitHandle.equals(endTopHandle)
                    || hitHandle.equals(endBottomHandle)) {
                valueB = value;
            }
        } else {
            valueB = value;
        }
    }

    /**
     * Static, so it replaces the source for every instance.
     */
    public static void setDataSource(EcgPainter ps) {
        dataSource = ps;
    }

    /**
     * Moves both start handles horizontally; setStartY moves only the top handle.
     */
    public void setStartX(int x) {
        this.startTopHandle.x = x;
        this.startBottomHandle.x = x;
    }

    public void setStartY(int y) {
        this.startTopHandle.y = y;
    }

    public void setEndX(int x) {
        this.endTopHandle.x = x;
        this.endBottomHandle.x = x;
    }

    public void setEndY(int y) {
        this.endTopHandle.y = y;
    }

    private static int toDataX(final int widgetX) {
            // Truncates the unscaled value toward zero.
            return (int) dataSource.unscaleX(widgetX);
    }

    private static int toDataY(final int widgetY) {
            return (int) dataSource.unscaleY(widgetY);
    }

    /**
     * Converts a sample value to the measurement scale (value / 40).
     *
     * @param sample
     *            Sample
     * @return scaled value, or -1 if sample is null
     */
    private static double sampleVoltage(final UncertainValue sample)
    {
        // Scales by 1/40, so 80 becomes 2.0; a null sample gives -1.
        return (sample != null) ? sample.getValue() / 40.0 : -1;
    }

    /**
     * Gets Y point for X-pixel timestamps.
     *
     * @param time horizontal position of the mouse
     * @return int sample index
     */
    private int toSampleIndex(final double time)
    {
        // Returns the signal y for this channel's lead at the index (time minus 20) times zoom;
        // time 70 at zoom 2 reads index 100. It returns 0 without a source, when the channel is
        // outside standardLeads, or when the index is not positive.
        if (dataSource != null && channel < EcgPainter.standardLeads.length) {
            final int sampleIndex = (int) ((time - 20.0) * dataSource.getBaseZoom());
            if (sampleIndex > 0) {
                return (int) dataSource.getValueY(EcgPainter.standardLeads[channel].getChannelNumber(), sampleIndex);
            }
        }
        return 0;
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at)
    {
        return null;
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at,
                                        double flatness)
    {
        return null;
    }

    /**
     * Replaces a handle; many methods dereference the handles, so passing null breaks them.
     */
    public void setStartTopHandle(Handle aStartTopHandle) {
        this.startTopHandle = aStartTopHandle;
    }

    public void setStartBottomHandle(Handle aStartBottomHandle) {
        this.startBottomHandle = aStartBottomHandle;
    }

    public void setEndTopHandle(Handle aEndTopHandle) {
        this.endTopHandle = aEndTopHandle;
    }

    public void setEndBottomHandle(Handle aEndBottomHandle) {
        this.endBottomHandle = aEndBottomHandle;
    }

    public int getValueA() {
        return this.valueA;
    }

    public int getValueB() {
        return this.valueB;
    }
}
