/*
 * Decorates another annotation figure with a text label, a layer number, an enabled flag and a
 * lock flag. Hit tests, resizes, bounds and anchors go to the wrapped figure. containsPoint
 * records whether the wrapped figure was hit, and the following moveBy calls use that record to
 * move the figure and label together. paint draws the figure and refreshes the label text from it
 * when a style is set. It then places the label at the figure's anchor and draws it if the label
 * has text. copyStyled wraps a styled copy of the figure, and the first reset on that copy swaps
 * in a styled label and assigns an instance id.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JTextArea;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;

/**
 * Wraps an Annotation with a text label, a layer and an enabled flag. Geometry and interaction are
 * passed to the wrapped figure, and a disabled wrapper is neither hit nor painted.
 */
public final class LabeledFigure implements Annotation {
    /**
     * Class-wide counter shared by every instance; reset pre-increments it, so the first id handed
     * out is 1 and an instanceId of 0 means none assigned yet.
     */
    private static int idCounter;
    /**
     * Set only by copyStyled; updateLabel does nothing while it is null, and reset's label rebuild
     * reads it.
     */
    private ChartPanel labelStyle;
    private Annotation figure;
    private Label label;
    private int layer;
    /**
     * Written by containsPoint from the wrapped figure's hit result; moveBy moves the figure only
     * while this is true.
     */
    private boolean dragged;
    /**
     * When true, moveBy moves only the label; reset clears it.
     */
    private boolean editing;
    private boolean labelVisible;
    private boolean locked;
    private String text;
    /**
     * True until reset has rebuilt the label from labelStyle once, so the rebuild happens a single
     * time per instance.
     */
    private boolean labelPending;
    private boolean enabled;
    /**
     * Zero until the first reset, then fixed for the life of the instance.
     */
    private int instanceId;

    /**
     * Starts enabled with empty text and a placeholder label at (25, 24); when labelVisible is
     * set, the first reset replaces that placeholder with a styled label.
     */
    public LabeledFigure(final Annotation figure, final int layer) {
        super();
        this.text = "";
        this.labelPending = true;
        this.enabled = true;
        this.layer = layer;
        this.figure = figure;
        this.label = new Label(25, 24, "");
        this.label.setAlwaysShown(true);
        final JTextArea textArea = new JTextArea("", 5, 40);
        textArea.setSize(300, 200);
    }

    @Override
    public final boolean contains(final Point2D point2D) {
        return this.figure.contains(point2D);
    }

    @Override
    public final boolean contains(final Rectangle2D rectangle2D) {
        return this.figure.contains(rectangle2D);
    }

    @Override
    public final boolean contains(final double x, final double y) {
        return this.figure.contains(x, y);
    }

    @Override
    public final boolean contains(final double x, final double y, final double width, final double height) {
        return this.figure.contains(x, y, width, height);
    }

    @Override
    public final Rectangle getBounds() {
        return this.figure.getBounds();
    }

    @Override
    public final Rectangle2D getBounds2D() {
        return null;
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
    public final boolean intersects(final Rectangle2D rectangle2D) {
        return this.figure.intersects(rectangle2D);
    }

    @Override
    public final boolean intersects(final double x, final double y, final double width, final double height) {
        return false;
    }

    /**
     * A disabled wrapper never reports a hit. A miss also clears dragged, so a stale hit from an
     * earlier press cannot move the figure on the next moveBy.
     */
    @Override
    public final boolean containsPoint(final int x, final int y) {
        if (!this.enabled) {
            return false;
        }
        if (this.figure.containsPoint(x, y)) {
            this.dragged = true;
            return true;
        }
        this.dragged = false;
        return false;
    }

    /**
     * Precedence is editing, then dragged, then neither. Editing moves only the label. A prior hit
     * moves figure and label by the same delta so they stay aligned. Otherwise the call only sets
     * dragged, and the next call moves both.
     */
    @Override
    public final void moveBy(final int x, final int y) {
        if (this.editing) {
            this.label.moveBy(x, y);
        }
        else if (this.dragged) {
            this.figure.moveBy(x, y);
            this.label.moveBy(x, y);
        }
        else {
            this.dragged = true;
        }
    }

    @Override
    public final boolean hitTest(final int x, final int y, final AffineTransform affineTransform) {
        // Short-circuits, so a disabled wrapper does not query the wrapped figure at all.
        return this.enabled && this.figure.hitTest(x, y, affineTransform);
    }

    @Override
    public final void resizeTo(final int x, final int y) {
        this.figure.resizeTo(x, y);
    }

    @Override
    public final void paint(final Graphics graphics, final AffineTransform affineTransform) {
        if (!this.enabled) {
            return;
        }
        // Figures anchored left of the chart area are skipped unless they span a range
        final boolean outsideChart = this.figure.getAnchor().getX() <= 20.0 && !(this.figure instanceof ArrowItem);
        // Example: a DotHandle anchored at x = 15 is skipped, while an Interval or VoltageCursor
        // at the same x is still painted; an ArrowItem never counts as outside.
        final boolean notInterval = !(this.figure instanceof IntervalItem) && !(this.figure instanceof Interval) && !(this.figure instanceof LineHandle);
        final boolean notCursor = !(this.figure instanceof VoltageCursor) && !(this.figure instanceof VerticalCursor) && !(this.figure instanceof MeasureCursor);
        if (outsideChart && notInterval && notCursor) {
            return;
        }
        // The figure is drawn first so the label lands on top of it.
        this.figure.paint(graphics, affineTransform);
        // Refreshes the text before drawing so the label shows the figure's current value.
        this.updateLabel();
        graphics.setColor(Color.GREEN);
        new Point(this.label.x, this.label.y);
        // Each paint moves the label back to the figure's anchor, so the label tracks the figure
        // wherever it was dragged.
        final Point anchor = this.figure.getAnchor();
        this.label.setLocation(anchor);
        final Graphics2D graphics2D = (Graphics2D)graphics;
        graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VRGB);
        // Empty text is not drawn; figures other than DotHandle and IntervalCursor keep the empty
        // placeholder text.
        if (this.label.getText().length() > 0) {
            this.label.paint(graphics, affineTransform);
        }
    }

    @Override
    public final void activate() {
        this.figure.activate();
    }

    @Override
    public final void deactivate() {
        this.figure.deactivate();
    }

    /**
     * Drags go only to the label, and only when it is marked visible.
     */
    @Override
    public final void onDrag(final int x, final int y) {
        if (this.labelVisible && this.label != null) {
            this.label.onDrag(x, y);
        }
    }

    @Override
    public final Point farthestHandle(final int x, final int y) {
        return this.figure.farthestHandle(x, y);
    }

    @Override
    public final Point getAnchor() {
        return this.figure.getAnchor();
    }

    @Override
    public final Annotation copy(final int x, final int y, final ImageViewPanel style) {
        return null;
    }

    /**
     * The new wrapper keeps the layer and labelVisible flag and stores the style for its label.
     * Text, enabled and lock state take constructor defaults rather than being copied.
     */
    @Override
    public final Annotation copyStyled(final int x, final int y, final ChartPanel style) {
        final LabeledFigure labeledFigure = new LabeledFigure(this.figure.copyStyled(x, y, style), this.layer);
        labeledFigure.labelStyle = style;
        labeledFigure.labelVisible = this.labelVisible;
        return labeledFigure;
    }

    /**
     * With no visible label this only refreshes the text. With one, the first call builds a label
     * from labelStyle at the old label's anchor; labelStyle must be non-null at that point or the
     * call throws. Then drag and edit state is cleared and the figure is reset.
     */
    @Override
    public final void reset() {
        if (!this.labelVisible) {
            this.updateLabel();
        }
        else if (this.labelPending) {
            final Point location = this.label.getAnchor();
            if (this.labelVisible) {
                (this.label = new Label(location.x, location.y, this.labelStyle, this.labelStyle.getTransform())).setAlwaysShown(true);
            }
            this.labelPending = false;
        }
        this.editing = false;
        this.dragged = false;
        this.figure.reset();
        // Assigned once per instance; later resets keep the same id.
        if (this.instanceId == 0) {
            this.instanceId = ++idCounter;
        }
    }

    @Override
    public final void setSelected(final boolean selected) {
    }

    @Override
    public final void setSpacing(final int spacing) {
    }

    @Override
    public final double getPerimeter() {
        return this.figure.getPerimeter();
    }

    public final boolean isEditing() {
        return this.editing;
    }

    public final Annotation getFigure() {
        return this.figure;
    }

    @Override
    public final void setScale(final double scale) {
    }

    public final void setFigure(final Annotation figure) {
        this.figure = figure;
    }

    /**
     * The chart setters are static, so this rebinds the chart for every figure of that class, not
     * just this one. The Label source is set for every figure type.
     */
    public final void setChart(final EcgPainter ecgPainter) {
        // Only the first matching type's setter runs, since the checks are chained with else.
        if (this.figure instanceof DotHandle) {
            DotHandle.setConverter(ecgPainter);
        }
        else if (this.figure instanceof IntervalCursor) {
            IntervalCursor.setSignal(ecgPainter);
        }
        else if (this.figure instanceof IntervalItem) {
            IntervalItem.setChart(ecgPainter);
        }
        else if (this.figure instanceof ArrowItem) {
            ArrowItem.setDataSource(ecgPainter);
        }
        else if (this.figure instanceof VerticalCursor) {
            VerticalCursor.setDataSet(ecgPainter);
        }
        else if (this.figure instanceof MeasureCursor) {
            MeasureCursor.setSource(ecgPainter);
        }
        else if (this.figure instanceof Interval) {
            Interval.setSignal(ecgPainter);
        }
        else if (this.figure instanceof LineHandle) {
            LineHandle.setConverter(ecgPainter);
        }
        else if (this.figure instanceof VoltageCursor) {
            VoltageCursor.setChart(ecgPainter);
        }
        Label.setSignalSource(ecgPainter);
    }

    public final int getLayer() {
        return this.layer;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    private void updateLabel() {
        // Only copies made through copyStyled have a style. Only DotHandle and IntervalCursor supply
        // label text.
        if (this.labelStyle == null) {
            return;
        }
        if (this.figure instanceof DotHandle) {
            final DotHandle dotHandle = (DotHandle)this.figure;
            this.label.setText(dotHandle.getLabel());
        }
        else if (this.figure instanceof IntervalCursor) {
            final IntervalCursor cursor2 = (IntervalCursor)this.figure;
            this.label.setText(cursor2.getText());
        }
    }

    @Override
    public final void setStyle(final ImageViewPanel style) {
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void lock(final boolean value) {
        this.locked = value;
    }

    static {
        LabeledFigure.idCounter = 0;
    }
}
