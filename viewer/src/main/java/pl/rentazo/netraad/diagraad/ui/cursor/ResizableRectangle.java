/*
 * Keeps an axis-aligned rectangle together with four corner handles that setBounds rebuilds and
 * translate shifts, so the handles follow the rectangle's corners. hitTest finds a handle near a
 * pointer in screen coordinates and grabHandle does the same in the rectangle's own coordinates.
 * resizeTo fixes one corner and stretches the rectangle to the pointer, keeping that corner until
 * deactivate clears it. paint draws a shadow offset by one pixel, then the outline, then the
 * handles when the rectangle is active and not selected.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;

/**
 * Resizable rectangle support functionality.
 */
public class ResizableRectangle extends Rectangle implements Annotation {
    /** The scale. */
    protected double scale;

    /** The spacing. */
    protected int spacing = 14;

    /** The selected. */
    protected boolean selected;

    /** The active color. */
    private static final Color activeColor = Color.WHITE;

    /** The handles. */
    protected ArrayList<PointMarker> handles = new ArrayList<PointMarker>();

    /** The active handle. */
    private PointMarker activeHandle;

    /** The active. */
    private boolean active = true;

    /** The show handles. */
    private boolean showHandles = true;

    /**
     * Instantiates a new resizable rectangle.
     */
    public ResizableRectangle() {
        // This constructor adds no handles itself, so methods that start from handles.get(0), such
        // as resizeTo and farthestHandle, need a setBounds call first.
        super(0, 0, 0, 0);
    }

    /**
     * Instantiates a new resizable rectangle.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     * @param width
     *            the width
     * @param height
     *            the height
     */
    public ResizableRectangle(final int x, final int y, final int width,
            final int height) {
        super(x, y, width, height);
        // Handles go clockwise from the top-left: (x,y), (x+width,y), (x+width,y+height),
        // (x,y+height). For example, (10,10,20,20) gives (10,10), (30,10), (30,30) and (10,30).
        this.handles.add(new PointMarker(x, y));
        this.handles.add(new PointMarker(x + width, y));
        this.handles.add(new PointMarker(x + width, y + height));
        this.handles.add(new PointMarker(x, y + height));
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Rectangle#setBounds(int, int, int, int)
     */
    @Override
    public void setBounds(final int x, final int y, final int width,
            final int height) {
        super.setBounds(x, y, width, height);
        // The four handles are rebuilt on each call so they sit on the new corners; resizeTo
        // relies on this, then picks the corner under the pointer with grabHandle.
        this.handles.clear();
        this.handles.add(new PointMarker(x, y));
        this.handles.add(new PointMarker(x + width, y));
        this.handles.add(new PointMarker(x + width, y + height));
        this.handles.add(new PointMarker(x, y + height));
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#containsPoint(int, int)
     */
    @Override
    public boolean containsPoint(final int x, final int y) {
        // Rectangle.contains counts the left and top edges as inside but not the right and bottom
        // edges.
        return super.contains(x, y);
    }

    /**
     * Hit test.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     * @param transform
     *            the transform
     * @return true, if successful
     */
    @Override
    public final boolean hitTest(final int x, final int y,
            final AffineTransform transform) {
        // The pointer and each handle go through the same transform, so the 12-pixel test square
        // is measured in screen pixels at any zoom.
        Point p = new Point(x, y);
        transform.transform(p, p);

        for (final PointMarker handle : this.handles) {
            final Point handleP = new Point(handle.x, handle.y);
            transform.transform(handleP, handleP);

            final Rectangle temp = new Rectangle(handleP.x, handleP.y, 1, 1);
            // A 1x1 handle box meets the 12x12 square around the pointer when the handle lies from
            // 6 pixels before to 5 pixels after the pointer on each axis; with the pointer at
            // x=100, handles at x=94 through 105 hit.
            if (temp.intersects(new Rectangle(p.x - 6, p.y - 6, 12, 12))) {
                handle.activate();

                return true;
            }
            // Handles tested before the hit are deactivated, and the loop returns at the first
            // hit, so later handles keep their previous state.
            handle.deactivate();
        }

        return false;
    }

    /**
     * Grab handle.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     * @return true, if successful
     */
    public boolean grabHandle(final int x, final int y) {
        // Same search as hitTest, but without a transform and with an 8x8 square, so a handle from
        // 4 before to 3 after the point on each axis is grabbed.
        for (final PointMarker handle : this.handles) {
            final Rectangle temp = new Rectangle(handle.x, handle.y, 1, 1);
            if (temp.intersects(new Rectangle(x - 4, y - 4, 8, 8))) {
                handle.activate();
                return true;
            }
            handle.deactivate();
        }
        return false;
    }

    /**
     * Checks if is active.
     * 
     * @return true, if is active
     */
    public final boolean isActive() {
        return this.active;
    }

    /**
     * Gets the handles.
     * 
     * @return the handles
     */
    public final ArrayList<PointMarker> getHandles() {
        return this.handles;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#paint(java.awt.Graphics, java.awt.geom.AffineTransform)
     */
    @Override
    public void paint(final Graphics graphics, final AffineTransform transform) {
        final Shape transformedShape = transform.createTransformedShape(this);
        final Graphics2D g2 = (Graphics2D) graphics;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        final Shape shapeAbs = transform.createTransformedShape(new Rectangle(this));
        // Draw shadow
        g2.translate(1, 1);
        // The shadow is drawn one pixel right and down in dark gray. A selected rectangle gets a
        // stroke of 2 times scale; otherwise the stroke is 2 pixels.
        g2.setColor(Color.DARK_GRAY);
        if (this.selected) {
            g2.setStroke(new BasicStroke((float) (2.0 * this.scale)));
        }
        else {
            g2.setStroke(new BasicStroke(2f));
        }

        g2.draw(shapeAbs);
        // Undoing the translation keeps the outline unshifted; the stroke chosen for the shadow
        // stays in effect for the outline.
        g2.translate(-1, -1);

        // Draw actual shape
        if (this.selected) {
            // Selected and active outlines are both white, because activeColor is white; an
            // inactive outline is green.
            g2.setColor(Color.WHITE);
        }
        else if (this.active) {
            g2.setColor(activeColor);
        }
        else {
            g2.setColor(Color.GREEN);
        }
        g2.draw(transformedShape);

        // Draw handles
        if (this.showHandles && !this.selected && this.active) {
            // Handles are shown only on an active, unselected rectangle whose showHandles flag is
            // set; each PointMarker paints itself with the same transform.
            for(PointMarker handle : handles) {
                handle.paint(graphics, transform);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#activate()
     */
    @Override
    public final void activate() {
        this.active = true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#deactivate()
     */
    @Override
    public final void deactivate() {
        this.active = false;
        // Clearing activeHandle makes the next resizeTo choose a fresh fixed corner.
        this.activeHandle = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#moveBy(int, int)
     */
    @Override
    public void moveBy(final int changeX, final int changeY) {
        // Goes through the overridden translate so the handles move with the rectangle.
        this.translate(changeX, changeY);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Rectangle#translate(int, int)
     */
    @Override
    public void translate(final int x, final int y) {
        // The rectangle's own coordinates move first, then each handle moves by the same delta.
        super.translate(x, y);
        for(PointMarker handle : this.handles) {
            handle.translate(x, y);
        }
    }

    /**
     * Sets the show handles.
     * 
     * @param flag
     *            the new show handles
     */
    public final void setShowHandles(final boolean flag) {
        this.showHandles = flag;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#resizeTo(int, int)
     */
    @Override
    public final void resizeTo(final int x, final int y) {
        // On the first call after deactivate, the handle with the largest distanceTo the pointer
        // becomes the fixed corner and is kept in activeHandle, with ties keeping the earlier
        // handle. Later calls reuse it even though setBounds replaces the handle list, so the same
        // corner stays put for the whole drag.
        PointMarker farthest = this.handles.get(0);
        final Point h = new Point(x, y);
        if (this.activeHandle == null) {
            for (final PointMarker handle : this.handles) {
                if (farthest.distanceTo(h) < handle.distanceTo(h)) {
                    farthest = handle;
                }
            }
            this.activeHandle = farthest;
        }
        else {
            farthest = this.activeHandle;
        }

        int x1, x2;
        // The fixed corner and the pointer are ordered on each axis so width and height never go
        // negative; for example, fixed corner (30,10) and pointer (5,40) give bounds (5,10,25,30).
        if (farthest.x < x) {
            x1 = farthest.x;
            x2 = x;
        }
        else {
            x1 = x;
            x2 = farthest.x;
        }

        int y1, y2;
        if (farthest.y < y) {
            y1 = farthest.y;
            y2 = y;
        }
        else {
            y1 = y;
            y2 = farthest.y;
        }

        // The pointer always lands on one of the rebuilt corners, so grabHandle then activates
        // that handle.
        this.setBounds(x1, y1, x2 - x1, y2 - y1);
        this.grabHandle(x, y);
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#copy(int, int, pl.rentazo.netraad.diagraad.ui.ImageViewPanel)
     */
    @Override
    public Annotation copy(final int x, final int y, final ImageViewPanel context) {
        // The copy starts as a 1x1 rectangle at the given point with its four handles. Only
        // showHandles is carried over; scale, spacing and selection start at their defaults.
        final ResizableRectangle copy = new ResizableRectangle(x, y, 1, 1);
        copy.showHandles = this.showHandles;
        return copy;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#onDrag(int, int)
     */
    @Override
    public void onDrag(final int x, final int y) {
        // Default do nothing.
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#farthestHandle(int, int)
     */
    @Override
    public Point farthestHandle(final int x, final int y) {
        // Returns the coordinates of the handle with the smallest distanceTo the point, with ties
        // keeping the earlier handle in clockwise order. The result is a new Point, so callers
        // such as RoiAnnotation can transform it in place.
        PointMarker nearest = this.handles.get(0);
        final Point h = new Point(x, y);
        for (final PointMarker handle : this.handles) {
            if (nearest.distanceTo(h) > handle.distanceTo(h)) {
                nearest = handle;
            }
        }
        return new Point(nearest.x, nearest.y);
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#getAnchor()
     */
    @Override
    public final Point getAnchor() {
        // A new Point at the top-left corner, which callers may change; RoiAnnotation places its
        // label from it.
        return new Point(this.x, this.y);
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#reset()
     */
    @Override
    public final void reset() {
        // Do nothing.
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#getPerimeter()
     */
    @Override
    public double getPerimeter() {
        // Computed in int arithmetic and then widened to double; a 20x10 rectangle gives 60.
        return 2 * (this.width + this.height);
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

    /**
     * Sets the selected.
     * 
     * @param flag
     *            the new selected
     */
    protected final void setSelectedFlag(final boolean flag) {
        this.selected = flag;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#setScale(double)
     */
    @Override
    public final void setScale(final double scale) {
        // Here scale only sets the width of the shadow stroke of a selected rectangle in paint.
        this.scale = scale;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.rentazo.netraad.diagraad.ui.cursor.Annotation#setStyle(pl.rentazo.netraad.diagraad.ui.ImageViewPanel)
     */
    @Override
    public void setStyle(final ImageViewPanel context) {
        // Do nothing.
    }
}
