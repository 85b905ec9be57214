/*
 * Wraps another Annotation together with an editable ImageLabel. Geometry queries, hit tests,
 * activation and resizing go to the wrapped shape; paint places the label near the shape and joins
 * the two with a dashed leader line. When the annotation is not measurable, reset fills the label
 * with the area, mean, standard deviation, circumference and pixel count of the pixels inside the
 * shape. The flags hit, moved and labelAnchored and the point labelOffset are shared by
 * containsPoint, labelHitTest, moveBy, paint and reset: a hit test decides whether a drag moves
 * the shape or only the label, and reset ends the drag.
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
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ImageViewState;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Region of interest rendering functionality.
 */
public class RoiAnnotation implements Annotation {
    /** The context. */
    protected ImageViewPanel context;

    /** The shape. */
    protected Annotation shape;

    /** The scale. */
    private double scale;

    /** The spacing. */
    private int spacing;

    /** The selected. */
    private boolean selected;

    /** The label. */
    private ImageLabel label;

    /** The label offset. */
    private Point labelOffset;

    /** The label pending. */
    private boolean labelPending = true;

    /** The hit. */
    private boolean hit;

    /** The label anchored. */
    private boolean labelAnchored;

    /** The measurable. */
    private boolean measurable;

    /** The moved. */
    private boolean moved;

    /**
     * Instantiates a new roi annotation.
     * 
     * @param shape
     *            the shape
     */
    public RoiAnnotation(final Annotation shape) {
        // context is still null here, because the two-argument constructor assigns it only after
        // this one returns, so the label is created without a panel; setStyle later passes the
        // panel on.
        this.shape = shape;
        this.label = new ImageLabel(25, 24, this.context, "");
        this.label.setEditable(true);
    }

    /**
     * Instantiates a new roi annotation.
     * 
     * @param shape
     *            the shape
     * @param context
     *            the context
     */
    public RoiAnnotation(final Annotation shape, final ImageViewPanel context) {
        this(shape);
        this.context = context;
    }

    /**
     * Sets the measurable.
     * 
     * @param flag
     *            the new measurable
     */
    public final void setMeasurable(final boolean flag) {
        this.measurable = flag;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#setStyle(pl.rentazo.netraad.diagraad.ui.ImageViewPanel)
     */
    @Override
    public final void setStyle(final ImageViewPanel parent) {
        // Stores the panel that scaleValue, getUnit and reset read, and passes it to the label.
        this.context = parent;
        this.label.setStyle(parent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Shape#contains(java.awt.geom.Point2D)
     */
    @Override
    public boolean contains(final Point2D p) {
        // Containment goes to the wrapped shape; reset calls this once for each pixel of the
        // shape's bounds.
        return this.shape.contains(p);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Shape#contains(java.awt.geom.Rectangle2D)
     */
    @Override
    public boolean contains(final Rectangle2D r) {
        return this.shape.contains(r);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Shape#contains(double, double)
     */
    @Override
    public boolean contains(final double x, final double y) {
        return this.shape.contains(x, y);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Shape#contains(double, double, double, double)
     */
    @Override
    public boolean contains(final double x, final double y, final double w, final double h) {
        return this.shape.contains(x, y, w, h);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Shape#getBounds()
     */
    @Override
    public Rectangle getBounds() {
        // reset scans exactly this rectangle from the wrapped shape.
        return this.shape.getBounds();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Shape#getBounds2D()
     */
    @Override
    public Rectangle2D getBounds2D() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Shape#getPathIterator(java.awt.geom.AffineTransform)
     */
    @Override
    public PathIterator getPathIterator(final AffineTransform at) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Shape#getPathIterator(java.awt.geom.AffineTransform, double)
     */
    @Override
    public PathIterator getPathIterator(final AffineTransform at, final double flatness) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Shape#intersects(java.awt.geom.Rectangle2D)
     */
    @Override
    public boolean intersects(final Rectangle2D r) {
        if (this.shape.intersects(r)) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Shape#intersects(double, double, double, double)
     */
    @Override
    public boolean intersects(final double x, final double y, final double w, final double h) {
        return this.shape.intersects(x, y, w, h);
    }

    /**
     * Sets the text.
     * 
     * @param text
     *            the new text
     */
    public void setText(final String text) {
        // Overwrites any text that reset or the user put in the label.
        this.label.setText(text);
    }

    public final String getText() {
        return this.label.getText();
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#containsPoint(int, int)
     */
    @Override
    public final boolean containsPoint(final int x, final int y) {
        // While a label drag is under way every point counts as inside, so the drag is kept when
        // the pointer leaves the label; reset clears moved.
        if (this.moved) {
            return true;
        }
        // The label is tested before the shape, and a label hit leaves hit false, so moveBy then
        // moves only the label.
        if (this.label.containsPoint(x, y)) {
            this.label.activate();
            this.hit = false;
            return true;
        }

        this.label.deactivate();
        // hit records whether the shape itself was grabbed; only then does moveBy move the shape
        // and the label together.
        this.hit = this.shape.containsPoint(x, y);
        return this.hit;
    }

    /**
     * Label hit test.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     * @param transform
     *            the transform
     * @return true, if successful
     */
    public final boolean labelHitTest(final int x, final int y, final AffineTransform transform) {
        if (this.moved) {
            return true;
        }
        // Makes the same decision as containsPoint, but tests the label in screen coordinates
        // through the transform, while the shape test below still uses the untransformed x and y.
        if (this.label.hitTestTransformed(x, y, transform)) {
            this.label.activate();
            this.hit = false;
            return true;
        }

        this.label.deactivate();
        this.hit = this.shape.containsPoint(x, y);
        return this.hit;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#hitTest(int, int, java.awt.geom.AffineTransform)
     */
    @Override
    public boolean hitTest(final int x, final int y, final AffineTransform transform) {
        // Only the wrapped shape is tested; the label plays no part here.
        return this.shape.hitTest(x, y, transform);
    }

    /**
     * Inverse transform.
     * 
     * @param p
     *            the p
     * @param transform
     *            the transform
     */
    private static void inverseTransform(final Point p, final AffineTransform transform) {
        try {
            // If the transform cannot be inverted, the stack trace is printed and p keeps its
            // screen coordinates.
            transform.createInverse().transform(p, p);
        }
        catch (final NoninvertibleTransformException e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#paint(java.awt.Graphics, java.awt.geom.AffineTransform)
     */
    @Override
    public void paint(final Graphics graphics, final AffineTransform transform) {

        final Graphics2D g2d = (Graphics2D) graphics;

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Spacing and the selected flag reach the label and the shape only while selected, just
        // before drawing; setSpacing alone does not forward them.
        if (this.selected) {
            this.label.setSpacing(this.spacing);
            this.label.setSelectedFlag(this.selected);
            this.shape.setSpacing(this.spacing);
        }
        this.shape.paint(graphics, transform);

        // With no visible text, the label is parked at the shape's anchor and neither the label
        // nor the leader line is drawn. labelAnchored is left unchanged, so the first paint with
        // text still starts from the anchor.
        if ("".equals(this.label.getText().trim())) {
            final Point p = this.shape.getAnchor();
            this.label.setLocation(new Point(p.x, p.y));
            return;
        }

        if (this.selected) {
            graphics.setColor(Color.WHITE);
        }
        else {
            graphics.setColor(Color.GREEN);
        }

        Point p = new Point(this.label.x, this.label.y);
        Point h;

        // On the first paint with text the label is put on the shape's anchor; after that, h is
        // the point that the shape's farthestHandle returns for the label's current position.
        if (!this.labelAnchored) {
            h = this.shape.getAnchor();
            this.label.setLocation(h);
        }
        else {
            h = this.shape.farthestHandle(p.x, p.y);
        }

        // h is now in screen pixels, and labelOffset is kept in screen pixels too, so the label
        // stays at the same on-screen distance from its handle when the transform changes.
        transform.transform(h, h);

        if (this.labelOffset != null) {
            h.setLocation(this.labelOffset.x + h.x, this.labelOffset.y + h.y);
        }
        else if (!this.labelAnchored) {
            h.setLocation(h.x, h.y);
        }

        // Placement is skipped while the annotation is selected, so a selected label stays where
        // it is.
        if (!this.selected) {
            if (!this.labelAnchored) {
                if (this.labelOffset == null) {
                    // The default offset puts the label above the anchor by its text height plus
                    // 40 screen pixels; with a text height of 30 and the anchor at screen
                    // (200,300), the label goes to (200,230). A text height of 1 or less sets no
                    // offset, and the label stays on the anchor.
                    if (this.label.getTextHeight() > 1) {
                        this.labelOffset = new Point(0, -this.label.getTextHeight() - 40);
                        h.setLocation(this.labelOffset.x + h.x, this.labelOffset.y + h.y);
                    }
                }
                inverseTransform(h, transform);
                this.label.setLocation(new Point(h.x, h.y));
            }

            // Once the label is anchored, with no offset and no drag under way, the offset is
            // measured from the handle to where the label now sits. h then equals the label's own
            // screen position, so the label does not jump.
            if (this.labelOffset == null && !this.moved && this.labelAnchored) {
                p = this.label.getLocation();
                transform.transform(p, p);
                this.labelOffset = new Point(p.x - h.x, p.y - h.y);
                h.setLocation(this.labelOffset.x + h.x, this.labelOffset.y + h.y);
            }
            // With an offset in place the label follows its handle; the position is converted back
            // to image coordinates for setLocation.
            if (this.labelOffset != null && this.labelAnchored) {
                inverseTransform(h, transform);
                this.label.setLocation(new Point(h.x, h.y));
            }
        }
        // Set after the first paint that has text, so later paints measure from farthestHandle
        // instead of from the anchor.
        this.labelAnchored = true;

        if (this.label.getText().length() > 0) {
            this.label.paint(graphics, transform);
        }

        // a is the label's top-left and c the shape handle for it, both mapped to screen. b adds
        // the label's width and height to a, and the line starts at the midpoint m; for example,
        // a=(100,50) with an 80x20 label gives m=(140,60).
        final Point a = new Point(this.label.x, this.label.y);
        final Point c = this.shape.farthestHandle(a.x, a.y);

        transform.transform(c, c);
        transform.transform(a, a);

        final Point b = new Point(a.x + this.label.width, a.y + this.label.height);

        final Point m = new Point((a.x + b.x) / 2, (a.y + b.y) / 2);

        final Stroke orig = g2d.getStroke();

        if (this.selected) {
            // A selected line scales its dash, width, miter limit and phase by scale; the original
            // stroke is restored afterwards and the color is left white.
            final float dash[] = { (float) (5.0 * this.scale) };
            g2d.setStroke(new BasicStroke((float) (1.0 * this.scale), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                    (float) (10.0 * this.scale), dash, (float) (2.0 * this.scale)));
            graphics.drawLine(m.x, m.y, c.x, c.y);

            g2d.setStroke(orig);

            graphics.setColor(Color.WHITE);
        }
        else {
            // An unselected line is drawn green and dashed, then again in dark gray with its far
            // end shifted 2 pixels as a shadow, before the original stroke is restored.
            final float dash[] = { 5f };
            final BasicStroke dashed = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 2f);
            graphics.setColor(Color.GREEN);
            g2d.setStroke(dashed);
            graphics.drawLine(m.x, m.y, c.x, c.y);
            graphics.setColor(Color.DARK_GRAY);
            graphics.drawLine(m.x, m.y, c.x + 2, c.y + 2);

            g2d.setStroke(orig);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#activate()
     */
    @Override
    public final void activate() {
        this.shape.activate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#deactivate()
     */
    @Override
    public final void deactivate() {
        this.shape.deactivate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#moveBy(int, int)
     */
    @Override
    public final void moveBy(final int changeX, final int changeY) {
        // During a label drag each delta moves only the label and drops labelOffset. paint then
        // leaves the label where it is dropped and measures a new offset only after reset clears
        // moved.
        if (this.moved) {
            this.labelOffset = null;
            this.label.moveBy(changeX, changeY);
        }
        // A shape hit moves the shape and the label together and leaves the drag flags unchanged.
        if (this.hit) {
            this.shape.moveBy(changeX, changeY);
            this.label.moveBy(changeX, changeY);
            return;
        }
        // When moved was false, this first delta only starts the label drag and moves nothing;
        // later deltas move the label.
        this.labelAnchored = true;
        this.moved = true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#resizeTo(int, int)
     */
    @Override
    public void resizeTo(final int x, final int y) {
        // Resize done on the owned shape.
        this.shape.resizeTo(x, y);
    }

    /**
     * Scale value.
     * 
     * @param value
     *            the value
     * @return the double
     */
    protected final double scaleValue(final double value) {
        double r = value;
        // Lengths are converted only when magnification is ready and an image is loaded, and only
        // the horizontal pixel spacing is used; a 60-pixel perimeter at spacing 0.5 gives 30.
        if (this.context.isMagnificationReady() && this.context.getImage() != null) {
            r *= this.context.getViewState().getPixelSpacingX();
        }
        return r;
    }

    /**
     * Gets the unit.
     * 
     * @return the unit
     */
    protected final String getUnit() {
        final String unit;
        // The unit is "px" unless magnification is ready and an image is loaded, matching
        // scaleValue.
        if (!this.context.isMagnificationReady() || this.context.getImage() == null) {
            unit = "px";
        }
        else {
            unit = "mm";
        }
        return unit;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#onDrag(int, int)
     */
    @Override
    public final void onDrag(final int x, final int y) {
        // Drag updates reach the label only for measurable annotations.
        if (this.measurable && this.label != null) {
            this.label.onDrag(x, y);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#farthestHandle(int, int)
     */
    @Override
    public final Point farthestHandle(final int x, final int y) {
        return this.shape.farthestHandle(x, y);
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#getAnchor()
     */
    @Override
    public final Point getAnchor() {
        return this.shape.getAnchor();
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#copy(int, int, pl.rentazo.netraad.diagraad.ui.ImageViewPanel)
     */
    @Override
    public Annotation copy(final int x, final int y, final ImageViewPanel context) {
        // The copy wraps a copy of the shape placed at (x,y), gets the panel through setStyle and
        // keeps measurable; label text, offsets and drag flags start fresh.
        final RoiAnnotation copy = new RoiAnnotation(this.shape.copy(x, y, context));
        copy.setStyle(context);
        copy.measurable = this.measurable;
        return copy;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#reset()
     */
    @Override
    public void reset() {
        // Statistics are computed only when the annotation is not measurable and a panel with an
        // image is present; otherwise the label keeps its text, apart from the one-time
        // replacement below.
        if (!this.measurable) {
            final Rectangle bounds = this.shape.getBounds();
            int nPixels = 0;
            long sum = 0;
            long sum2 = 0;
            if (this.context != null && this.context.getImage() != null) {
                final DicomImage image = this.context.getImage();
                // Rows are scanned over the shape's bounds, taken as image pixel coordinates, and
                // each integer point that the shape contains is counted as one pixel.
                for (int y = bounds.y; y < bounds.y + bounds.height; y++) {
                    for (int x = bounds.x; x < bounds.x + bounds.width; x++) {
                        if (this.contains(x, y)) {
                            nPixels++;
                            final int rawValue = image.getPixel(x, y);
                            // Apply the image's rescale slope and intercept
                            final int mappedValue = (int) (rawValue
                                    * Double.parseDouble(this.context.getImage().getRescaleSlope()) + Double.parseDouble(this.context.getImage().getRescaleIntercept()));
                            // The value just mapped is truncated toward zero, so raw 10 with slope
                            // 0.5 and intercept 0.3 gives 5; a non-numeric slope or intercept
                            // makes parseDouble throw. sum and sum2 are long, and each square is
                            // computed in long.
                            sum += mappedValue;
                            sum2 += (long) mappedValue * mappedValue;
                        }
                    }
                }
                // An outline covering no pixels is removed from the view
                if (this.shape instanceof FreeformShape && nPixels == 0) {
                    // The annotation is removed from the panel's overlay list, but the label is
                    // still filled in below.
                    final List<Annotation> list = this.context.getOverlays();
                    list.remove(this);
                }
                // With no pixels, 0 / 0.0 gives NaN and the mean is printed as ---.
                final double mean = sum / (double) nPixels;
                final long n = nPixels;
                // Sample standard deviation using n-1. For example, values 2 and 4 give n=2, sum=6
                // and sum2=20, so (40-36)/2/1=2 and the result is about 1.41. n=0 is set to NaN,
                // and n=1 gives 0/0.0, which is also NaN, so both print as ---.
                final double stdev = n == 0 ? Double.NaN : Math.sqrt((n * (double) sum2 - (double) sum * (double) sum) / n / (n - 1.0));
                String intensityUnit = "";
                // Intensities get the unit HU only for modality CT; other modalities print no
                // unit.
                if ("CT".equals(this.context.getImage().getModality())) {
                    intensityUnit = "HU";
                }
                final String lengthUnit = this.getUnit();
                final StringBuffer msg = new StringBuffer();
                String areaUnit;
                double area = nPixels;
                // The area is the pixel count, multiplied by both pixel spacings when
                // magnification is ready; 100 pixels at 0.5 by 0.5 give 25.00 mm2.
                if (this.context.isMagnificationReady() && this.context.getImage() != null) {
                    areaUnit = "mm2";
                    final ImageViewState state = this.context.getViewState();
                    area *= state.getPixelSpacingX() * state.getPixelSpacingY();
                }
                else {
                    areaUnit = "px2";
                }
                msg.append(String.format("%s: %s\n", Messages.area, String.format("%.2f %s", area, areaUnit)));
                if (Double.isNaN(mean)) {
                    msg.append(String.format("%s: ---\n", Messages.mean));
                }
                else {
                    msg.append(String.format("%s: %.1f %s\n", Messages.mean, mean, intensityUnit));
                }
                if (Double.isNaN(stdev)) {
                    msg.append(String.format("%s: ---\n", Messages.standard_deviation));
                }
                else {
                    msg.append(String.format("%s: %.1f %s\n", Messages.standard_deviation, stdev, intensityUnit));
                }
                // The circumference goes through scaleValue, so it uses only the horizontal
                // spacing, with the unit from getUnit.
                msg.append(String.format("%s: %.1f %s\n", Messages.circumference, this.scaleValue(this.shape.getPerimeter()), lengthUnit));
                msg.append(String.format("%s: %d", Messages.number_of_pixels, nPixels));

                // This replaces any text the user typed into the label.
                this.label.setText(msg.toString());
            }
        }
        else if (this.labelPending) {
            // labelPending limits this to the first reset, so the replacement label is built once
            // at the old label's anchor, empty until the user edits it.
            final Point p = this.label.getAnchor();
            if (this.measurable) {
                this.label = new ImageLabel(p.x, p.y, this.context, "");
                this.label.setEditable(true);
            }
            this.labelPending = false;
        }
        // Every reset ends the drag: clearing moved stops containsPoint from accepting every
        // point, clearing hit makes the next hit test decide afresh, and the shape is reset as
        // well.
        this.moved = false;
        this.hit = false;
        this.shape.reset();
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#getPerimeter()
     */
    @Override
    public final double getPerimeter() {
        return this.shape.getPerimeter();
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#copyStyled(int, int, pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel)
     */
    @Override
    public final Annotation copyStyled(final int x, final int y, final ChartPanel context) {
        // Do nothing.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#setSelected(boolean)
     */
    @Override
    public final void setSelected(final boolean flag) {
        this.selected = flag;
        // Selection is passed to the shape and the label at once, while spacing reaches them only
        // in paint.
        this.shape.setSelected(this.selected);
        this.label.setSelected(this.selected);
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#setSpacing(int)
     */
    @Override
    public final void setSpacing(final int spacing) {
        this.spacing = spacing;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#setScale(double)
     */
    @Override
    public void setScale(final double scale) {
        this.scale = scale;
        // scale also sets the width and dash of the selected leader line in paint.
        this.shape.setScale(scale);
        this.label.setScale(scale);
    }

}
