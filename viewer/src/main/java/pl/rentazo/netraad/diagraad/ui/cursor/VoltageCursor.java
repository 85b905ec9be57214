/*
 * Draws and edits a pair of vertical measuring lines on an ECG chart, built from four handles. A
 * start and an end line each have a top and a bottom handle, and the two bottom handles share a y
 * that forms a horizontal bar. Pointer coordinates are converted to chart coordinates through the
 * static chart, and top-handle y values come from the signal value at the pointer x via toVoltage.
 * containsPoint picks a part (start line, bar, end line) for moveBy, while hitTest picks a handle
 * for resizeTo. A copy made by copyStyled starts in placing mode, where resizeTo stretches the end
 * line until reset, and paint shades the band between the lines and draws them dashed. setChart
 * must run before any method that converts coordinates or paints.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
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

public final class VoltageCursor extends Line2D.Double implements Annotation {
    /**
     * Shared by all instances and set through setChart; coordinate conversion, toVoltage,
     * getTolerance and paint all read it.
     */
    private static EcgPainter chart;
    /**
     * Scratch rectangles reused by containsPoint and hitTest; their contents matter only within
     * one call.
     */
    private Rectangle hitBox = new Rectangle();
    private Rectangle cursorBox = new Rectangle();
    /**
     * -1 means unset; setFirstMark writes only while it is -1.
     */
    private int firstMark = -1;
    /**
     * -1 means unset; the first setMark call always fills it, whatever its arguments.
     */
    private int secondMark = -1;
    private EcgAction theme;
    private Color color;
    /**
     * Latched from activeHandle on the first resizeTo and kept until reset, so a drag keeps its
     * handle even if the pointer crosses another one.
     */
    private Handle grabbed;
    /**
     * Last handle picked by hitTest; resizeTo and setMark read it.
     */
    private Handle activeHandle;
    private Handle startTop;
    private Handle startBottom;
    private Handle endTop;
    private Handle endBottom;
    private int channel;
    /**
     * Part found by the last containsPoint: 1 start line, 2 bottom bar, 3 end line, 0 none. moveBy
     * ignores moves when it is 0.
     */
    private int hitPart;
    /**
     * True only for cursors made by copyStyled, until reset; while set, hitTest always picks
     * endBottom and resizeTo stretches the end.
     */
    private boolean placing;
    private boolean highlighted;

    /**
     * Puts every handle at the origin without touching the chart, so it works before setChart.
     */
    public VoltageCursor(final int channel) {
        this.channel = channel;
        initHandles(0, 0, 0);
    }

    /**
     * channel is assigned first because toVoltage reads it. All four handles share one x, so the
     * cursor has zero width until the first resizeTo in placing mode.
     */
    private VoltageCursor(final int x, final int y, final int channel) {
        this.channel = channel;
        initHandles(toChartX(x), toVoltage(x), toChartY(y));
        this.placing = true;
    }

    /**
     * The theme and colour default only on the first call. Start and end handles get identical
     * coordinates.
     */
    private void initHandles(final int x, final int topY, final int bottomY) {
        if (this.theme == null) {
            this.theme = EcgAction.ACTION_REPRESENTATIVE;
            this.color = this.theme.getColor();
        }
        this.startTop = new Handle(x, topY, false, this.channel, this.theme);
        this.startBottom = new Handle(x, bottomY, false, this.channel, this.theme);
        this.endTop = new Handle(x, topY, false, this.channel, this.theme);
        this.endBottom = new Handle(x, bottomY, false, this.channel, this.theme);
    }

    /**
     * Tests the start line, the bottom bar and then the end line, each as a 6-pixel band. Pointer
     * coordinates are compared directly with handle coordinates. Example: a start line at x = 100
     * gives the box 97..103, and a pointer at x = 101 (box 98..104) hits part 1 at any y within
     * the chart height. A line or bar of zero length gives an empty box, which never intersects.
     */
    @Override
    public final boolean containsPoint(final int x, final int y) {
        // Nothing can be hit while amplitude display is off.
        if (!LeadChartsPanel.showAmplitude) {
            return false;
        }
        // Orders the two y values so the box height is non-negative whichever handle is higher.
        if (this.startTop.y < this.startBottom.y) {
            this.hitBox.x = this.startTop.x - 3;
            this.hitBox.y = this.startTop.y;
            this.hitBox.width = 6;
            this.hitBox.height = this.startBottom.y - this.startTop.y;
        }
        else {
            this.hitBox.x = this.startBottom.x - 3;
            this.hitBox.y = this.startBottom.y;
            this.hitBox.width = 6;
            this.hitBox.height = this.startTop.y - this.startBottom.y;
        }
        // The pointer box spans the full chart height, so for the lines only the x distance
        // matters.
        this.cursorBox.x = x - 3;
        this.cursorBox.y = 0;
        this.cursorBox.width = 6;
        this.cursorBox.height = EcgPainter.height;
        if (this.hitBox.intersects(this.cursorBox)) {
            this.hitPart = 1;
            return true;
        }
        // Orders the bar's end points by x so its width is non-negative whichever line is further
        // left.
        if (this.startBottom.x < this.endBottom.x) {
            this.hitBox.x = this.startBottom.x;
            this.hitBox.y = this.startBottom.y - 3;
            this.hitBox.width = this.endBottom.x - this.startBottom.x;
            this.hitBox.height = 6;
        }
        else {
            this.hitBox.x = this.endBottom.x;
            this.hitBox.y = this.endBottom.y - 3;
            this.hitBox.width = this.startBottom.x - this.endBottom.x;
            this.hitBox.height = 6;
        }
        // For the bar, both x and y matter, via a 6 by 6 box around the pointer.
        this.cursorBox.x = x - 3;
        this.cursorBox.y = y - 3;
        this.cursorBox.width = 6;
        this.cursorBox.height = 6;
        if (this.hitBox.intersects(this.cursorBox)) {
            this.hitPart = 2;
            return true;
        }
        if (this.endTop.y < this.endBottom.y) {
            this.hitBox.x = this.endTop.x - 3;
            this.hitBox.y = this.endTop.y;
            this.hitBox.width = 6;
            this.hitBox.height = this.endBottom.y - this.endTop.y;
        }
        else {
            this.hitBox.x = this.endBottom.x - 3;
            this.hitBox.y = this.endBottom.y;
            this.hitBox.width = 6;
            this.hitBox.height = this.endTop.y - this.endBottom.y;
        }
        this.cursorBox.x = x - 3;
        this.cursorBox.y = 0;
        this.cursorBox.width = 6;
        this.cursorBox.height = EcgPainter.height;
        if (this.hitBox.intersects(this.cursorBox)) {
            this.hitPart = 3;
            return true;
        }
        this.hitPart = 0;
        return false;
    }

    @Override
    public final void moveBy(final int x, final int y) {
        // Places the part chosen by the last containsPoint at the converted pointer position. Any
        // position at or left of chart x 20 is ignored.
        final int chartX = toChartX(x);
        final int chartY = toChartY(y);
        if (chartX <= 20) {
            return;
        }
        // Moving a line re-reads its top y from the signal at the pointer, and the bottom handle's
        // y is unchanged.
        if (this.hitPart == 1) {
            this.startTop.x = chartX;
            this.startTop.y = this.toVoltage(x);
            this.startBottom.x = chartX;
        }
        else if (this.hitPart == 2) {
            this.startBottom.y = chartY;
            this.endBottom.y = chartY;
        }
        else if (this.hitPart == 3) {
            this.endTop.x = chartX;
            this.endTop.y = this.toVoltage(x);
            this.endBottom.x = chartX;
        }
    }

    /**
     * Precedence: a latched grab, then placing mode (always endBottom), then each handle in turn.
     * Each handle is a 1x1 box tested against an 8x8 box around the pointer. Example: a handle at
     * (100, 50) is hit from (103, 47), whose box is 99..107 by 43..51, but missed from (105, 50),
     * whose box starts at 101. Handles passed over are deactivated.
     */
    @Override
    public final boolean hitTest(final int x, final int y, final AffineTransform affineTransform) {
        if (!LeadChartsPanel.showAmplitude) {
            return false;
        }
        final int chartX = toChartX(x);
        final int chartY = toChartY(y);
        if (this.grabbed != null) {
            return true;
        }
        if (this.placing) {
            this.endBottom.activate();
            this.activeHandle = this.endBottom;
            return true;
        }
        this.hitBox.x = this.startTop.x;
        this.hitBox.y = this.startTop.y;
        this.hitBox.width = 1;
        this.hitBox.height = 1;
        this.cursorBox.x = chartX - 4;
        this.cursorBox.y = chartY - 4;
        this.cursorBox.width = 8;
        this.cursorBox.height = 8;
        if (this.hitBox.intersects(this.cursorBox)) {
            this.activeHandle = this.startTop;
            this.startTop.activate();
            return true;
        }
        this.startTop.deactivate();
        this.hitBox.x = this.startBottom.x;
        this.hitBox.y = this.startBottom.y;
        if (this.hitBox.intersects(this.cursorBox)) {
            this.startBottom.activate();
            this.activeHandle = this.startBottom;
            return true;
        }
        this.startBottom.deactivate();
        this.hitBox.x = this.endTop.x;
        this.hitBox.y = this.endTop.y;
        if (this.hitBox.intersects(this.cursorBox)) {
            this.endTop.activate();
            this.activeHandle = this.endTop;
            return true;
        }
        this.endTop.deactivate();
        this.hitBox.x = this.endBottom.x;
        this.hitBox.y = this.endBottom.y;
        if (this.hitBox.intersects(this.cursorBox)) {
            this.endBottom.activate();
            this.activeHandle = this.endBottom;
            return true;
        }
        this.endBottom.deactivate();
        return false;
    }

    @Override
    public final void resizeTo(final int x, final int y) {
        // Outside placing mode, grabbed must be non-null after this latch, which needs an earlier
        // successful hitTest; otherwise the equals calls throw.
        final int chartX = toChartX(x);
        final int chartY = toChartY(y);
        if (this.grabbed == null) {
            this.grabbed = this.activeHandle;
        }
        // While placing, the start line stays where the copy was made, and the end line and bar
        // follow the pointer.
        if (this.placing) {
            this.startBottom.y = chartY;
            this.endTop.x = chartX;
            this.endTop.y = this.toVoltage(x);
            this.endBottom.x = chartX;
            this.endBottom.y = chartY;
            return;
        }
        if (this.grabbed.equals(this.startTop)) {
            this.startTop.x = chartX;
            this.startTop.y = this.toVoltage(x);
            this.startBottom.x = chartX;
        }
        else if (this.grabbed.equals(this.startBottom)) {
            this.startTop.x = chartX;
            this.startTop.y = this.toVoltage(x);
            this.startBottom.x = chartX;
            this.startBottom.y = chartY;
            this.endBottom.y = chartY;
        }
        else if (this.grabbed.equals(this.endTop)) {
            this.endTop.x = chartX;
            this.endTop.y = this.toVoltage(x);
            this.endBottom.x = chartX;
        }
        else if (this.grabbed.equals(this.endBottom)) {
            this.startBottom.y = chartY;
            this.endTop.x = chartX;
            this.endTop.y = this.toVoltage(x);
            this.endBottom.x = chartX;
            this.endBottom.y = chartY;
        }
    }

    @Override
    public final void paint(final Graphics graphics, final AffineTransform affineTransform) {
        // Drawing proceeds when at least one line lies right of chart x 20.
        final Graphics2D graphics2D = (Graphics2D)graphics;
        final boolean startVisible = this.startTop.x > 20;
        final boolean endVisible = this.endTop.x > 20;
        // Readout values are looked up but not displayed
        final UncertainValue dataPoint = this.chart.getDataPoint((int)(new Point(0, EcgPainter.baseline).getY() * this.chart.getBaseZoom()));
        final UncertainValue dataPoint2 = this.chart.getDataPoint((int)(this.startBottom.getY() * this.chart.getBaseZoom()));
        String.format("%.2f mV", dataPoint.getValue() - dataPoint2.getValue());
        this.chart.getLeadPoint((int)((this.startTop.getX() - 20.0) * this.chart.getBaseZoom()));
        this.chart.getLeadPoint((int)((this.endTop.getX() - 20.0) * this.chart.getBaseZoom()));
        this.chart.getPointAt(this.channel, (int)((this.startTop.getX() - 20.0) * this.chart.getBaseZoom()));
        this.chart.getPointAt(this.channel, (int)((this.endTop.getX() - 20.0) * this.chart.getBaseZoom()));
        if (!startVisible && !endVisible) {
            return;
        }
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Handles at or left of x 20 are clamped to x 21 before the transform, so a line crossing
        // that point starts at 21.
        Point point = new Point(this.startTop.x, this.startTop.y);
        if (this.startTop.x <= 20) {
            point = new Point(21, this.startTop.y);
        }
        Point point2 = new Point(this.startBottom.x, this.startBottom.y);
        if (this.startBottom.x <= 20) {
            point2 = new Point(21, this.startBottom.y);
        }
        Point point3 = new Point(this.endTop.x, this.endTop.y);
        if (this.endTop.x <= 20) {
            point3 = new Point(21, this.endTop.y);
        }
        Point point4 = new Point(this.endBottom.x, this.endBottom.y);
        if (this.endBottom.x <= 20) {
            point4 = new Point(21, this.endBottom.y);
        }
        if (this.highlighted) {
            graphics.setColor(Palette.highlightColor);
        }
        else {
            graphics.setColor(this.color);
        }
        // Converts the chart points to screen coordinates in place.
        affineTransform.transform(point, point);
        affineTransform.transform(point2, point2);
        affineTransform.transform(point3, point3);
        affineTransform.transform(point4, point4);
        graphics2D.setColor(new Color(255, 196, 0, 50));
        // Starts the fill at the left bottom point so its width stays positive. Example: with
        // start at 300 and end at 200, the fill starts at the end point.
        if (this.startTop.x < this.endTop.x) {
            graphics2D.fillRect(point2.x, 0, point4.x - point2.x, EcgPainter.height);
        }
        else {
            graphics2D.fillRect(point4.x, 0, point2.x - point4.x, EcgPainter.height);
        }
        graphics2D.setColor(Color.black);
        final BasicStroke stroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] { 2.0f }, 0.0f);
        graphics2D.setStroke(stroke);
        // Each line is drawn over the full chart height and only when its own end is visible.
        if (this.startTop.x > 20) {
            graphics2D.drawLine(point.x, 0, point2.x, EcgPainter.height);
        }
        graphics2D.setStroke(stroke);
        if (this.endTop.x > 20) {
            graphics2D.drawLine(point3.x, 0, point4.x, EcgPainter.height);
        }
        // Restores the default stroke so the dashed stroke does not carry over to later drawing on
        // this Graphics.
        graphics2D.setStroke(new BasicStroke());
    }

    @Override
    public final void activate() {
        // Only sets the flag that paint reads.
        this.highlighted = true;
    }

    @Override
    public final void deactivate() {
        this.highlighted = false;
    }

    @Override
    public final Annotation copy(final int x, final int y, final ImageViewPanel style) {
        return null;
    }

    /**
     * Creates a fresh cursor on the same channel at the pointer, in placing mode; the style
     * argument is not used.
     */
    @Override
    public final Annotation copyStyled(final int x, final int y, final ChartPanel style) {
        return new VoltageCursor(x, y, this.channel);
    }

    @Override
    public final void onDrag(final int x, final int y) {
    }

    @Override
    public final void reset() {
        // Ends placing mode and releases the grab; activeHandle and hitPart are left as they are.
        this.placing = false;
        this.grabbed = null;
    }

    @Override
    public final Rectangle getBounds() {
        return null;
    }

    @Override
    public final Rectangle2D getBounds2D() {
        return null;
    }

    @Override
    public final boolean contains(final double x, final double y) {
        return false;
    }

    @Override
    public final boolean contains(final Point2D point2D) {
        return false;
    }

    @Override
    public final boolean intersects(final double x, final double y, final double width, final double height) {
        return false;
    }

    @Override
    public final boolean intersects(final Rectangle2D rectangle2D) {
        return false;
    }

    @Override
    public final boolean contains(final double x, final double y, final double width, final double height) {
        return false;
    }

    @Override
    public final boolean contains(final Rectangle2D rectangle2D) {
        return false;
    }

    @Override
    public final PathIterator getPathIterator(final AffineTransform affineTransform) {
        return null;
    }

    @Override
    public final PathIterator getPathIterator(final AffineTransform affineTransform, final double flatness) {
        return null;
    }

    @Override
    public final void setSelected(final boolean selected) {
    }

    @Override
    public final Point farthestHandle(final int x, final int y) {
        // Returns startBottom whatever the pointer position is.
        return new Point(this.startBottom.x, this.startBottom.y);
    }

    @Override
    public final Point getAnchor() {
        // startBottom is the point that LabeledFigure places its label at.
        return new Point(this.startBottom.x, this.startBottom.y);
    }

    @Override
    public final void setSpacing(final int spacing) {
    }

    @Override
    public final double getPerimeter() {
        return 0.0;
    }

    public final void setFirstMark(final int firstMark) {
        if (this.firstMark == -1) {
            this.firstMark = firstMark;
        }
    }

    /**
     * Example, starting from a fresh cursor: setMark(5, …) sets secondMark to 5. A later
     * setMark(8, true) sets firstMark when hitPart is 1 and secondMark when it is 3, and otherwise
     * does nothing. With byHitPart false, a start-side active handle sets firstMark and an
     * end-side one sets secondMark; activeHandle must be non-null then.
     */
    public final void setMark(final int mark, final boolean byHitPart) {
        if (this.secondMark != -1) {
            if (byHitPart) {
                if (this.hitPart == 1) {
                    this.firstMark = mark;
                }
                else if (this.hitPart == 3) {
                    this.secondMark = mark;
                }
                return;
            }
            if (!this.activeHandle.equals(this.startTop) && !this.activeHandle.equals(this.startBottom)) {
                if (!this.activeHandle.equals(this.endTop) && !this.activeHandle.equals(this.endBottom)) {
                    return;
                }
            }
            else {
                this.firstMark = mark;
                return;
            }
        }
        this.secondMark = mark;
    }

    @Override
    public final void setScale(final double scale) {
    }

    public static void setChart(final EcgPainter chart) {
        VoltageCursor.chart = chart;
    }

    /**
     * Moves the whole start line horizontally; y values are untouched.
     */
    public final void setLeftX(final int x) {
        this.startTop.x = x;
        this.startBottom.x = x;
    }

    public final void setTopY(final int y) {
        this.startTop.y = y;
    }

    /**
     * Moves the whole end line horizontally; y values are untouched.
     */
    public final void setRightX(final int x) {
        this.endTop.x = x;
        this.endBottom.x = x;
    }

    public final void setBottomY(final int y) {
        this.endTop.y = y;
    }

    /**
     * Truncates the unscaled value toward zero; needs the chart set.
     */
    private static int toChartX(final int x) {
        return (int)chart.unscaleX(x);
    }

    private static int toChartY(final int y) {
        return (int)chart.unscaleY(y);
    }

    /**
     * Uses the raw pointer x, not the unscaled one. Example: x = 120 at base zoom 2 gives offset
     * 200, and the signal value there, truncated, is returned. Returns 0 with no chart, a channel
     * beyond the standard leads, or x at or below 20.
     */
    private int toVoltage(final int x) {
        if (chart != null && this.channel < EcgPainter.standardLeads.length) {
            final int offset = (int)((x - 20) * this.chart.getBaseZoom());
            if (offset > 0) {
                return (int)this.chart.getValueY(this.channel, offset);
            }
        }
        return 0;
    }

    /**
     * Horizontal distance between the two lines, e.g. 250 and 180 give 70, whichever is left.
     */
    public final int getSpan() {
        if (this.startTop == null || this.endBottom == null) {
            return 0;
        }
        return Math.abs(this.endBottom.x - this.startTop.x);
    }

    /**
     * Three times scaledHeight, divided by zoom above 1 and multiplied by it below 1, truncated.
     * Example: scaledHeight 10 gives 15 at zoom 2 and also 15 at zoom 0.5.
     */
    public static int getTolerance() {
        if (VoltageCursor.chart.getBaseZoom() > 1.0f) {
            return (int)(EcgPainter.scaledHeight / VoltageCursor.chart.getBaseZoom() * 3.0f);
        }
        if (VoltageCursor.chart.getBaseZoom() < 1.0f) {
            return (int)(EcgPainter.scaledHeight * VoltageCursor.chart.getBaseZoom() * 3.0f);
        }
        return EcgPainter.scaledHeight * 3;
    }

    public final int getFirstMark() {
        return this.firstMark;
    }

    public final int getSecondMark() {
        return this.secondMark;
    }

    @Override
    public final void setStyle(final ImageViewPanel style) {
    }
}
