package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;

/**
 * Java2D shape with application-specific functionality.
 */
public interface Annotation extends Shape {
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
    boolean hitTest(int x, int y, AffineTransform transform);

    /**
     * Contains point.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     * @return true, if successful
     */
    boolean containsPoint(int x, int y);

    /**
     * Paint.
     * 
     * @param graphics
     *            the graphics
     * @param transform
     *            the transform
     */
    void paint(Graphics graphics, AffineTransform transform);

    /**
     * Activate.
     */
    void activate();

    /**
     * Deactivate.
     */
    void deactivate();

    /**
     * Move by.
     * 
     * @param changeX
     *            the change x
     * @param changeY
     *            the change y
     */
    void moveBy(int changeX, int changeY);

    /**
     * Resize to.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     */
    void resizeTo(int x, int y);

    /**
     * Copy.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     * @param parent
     *            the parent
     * @return the annotation
     */
    Annotation copy(int x, int y, ImageViewPanel parent);

    /**
     * Copy styled.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     * @param context
     *            the context
     * @return the annotation
     */
    Annotation copyStyled(int x, int y, ChartPanel context);

    /**
     * On drag.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     */
    void onDrag(int x, int y);

    /**
     * Handle nearest to the given point.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     * @return the point
     */
    Point farthestHandle(int x, int y);

    /**
     * Reset.
     */
    void reset();

    /**
     * Gets the anchor.
     * 
     * @return the anchor
     */
    Point getAnchor();

    /**
     * Gets the perimeter.
     * 
     * @return the perimeter
     */
    double getPerimeter();

    /**
     * Sets the selected.
     * 
     * @param flag
     *            the new selected
     */
    void setSelected(boolean flag);

    /**
     * Sets the spacing.
     * 
     * @param spacing
     *            the new spacing
     */
    void setSpacing(int spacing);

    /**
     * Sets the scale.
     * 
     * @param scale
     *            the new scale
     */
    void setScale(double scale);

    /**
     * Sets the style.
     * 
     * @param parent
     *            the new style
     */
    void setStyle(ImageViewPanel parent);
}
