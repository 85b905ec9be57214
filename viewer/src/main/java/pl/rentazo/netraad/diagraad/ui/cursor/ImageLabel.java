/*
 * Label annotation that keeps its anchor in image pixels but takes its size from the text's screen
 * metrics at each paint. paint measures the lines, records the screen box, maps the box's far
 * corner back through the inverse transform to reset the inherited bounds, and then draws.
 * hitTestTransformed and getTextHeight read the box left by the last paint, so before the first
 * paint the box is empty: hits fail and the height is 0. onDrag opens an editor only when the
 * label is editable and has a panel.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;

/**
 * Framed multi-line text label of an image annotation; its position is in image pixels, its box in
 * screen pixels.
 */
public final class ImageLabel extends ResizableRectangle {

    private String text;

    private ImageViewPanel context;

    private boolean editable;

    /** Box drawn by the last paint, in screen pixels. */
    private final Rectangle box = new Rectangle();

    public ImageLabel(final int x, final int y, final ImageViewPanel context, final String text) {
        // A 1-by-1 placeholder size; each paint replaces the width and height.
        super(x, y, 1, 1);
        this.context = context;
        this.text = text;
    }

    public void setEditable(final boolean editable) {
        this.editable = editable;
    }

    @Override
    public void setStyle(final ImageViewPanel context) {
        this.context = context;
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public int getTextHeight() {
        return this.box.height;
    }

    public boolean hitTestTransformed(final int x, final int y, final AffineTransform transform) {
        final Point p = new Point(x, y);
        transform.transform(p, p);
        return this.box.contains(p);
    }

    /**
     * Opens the text editor at the pointer (panel coordinates).
     */
    @Override
    public void onDrag(final int x, final int y) {
        if (this.editable && this.context != null) {
            new TextInputDialog(this, this.context, x, y);
        }
    }

    @Override
    public void paint(final Graphics gr, final AffineTransform transform) {
        final Font oldFont = gr.getFont();
        // A fixed 12-point plain font, so the text size does not follow the zoom.
        gr.setFont(new Font("Dialog", Font.PLAIN, 12));
        final FontMetrics fm = gr.getFontMetrics();
        // "a\nb" gives two lines, while a trailing newline adds no empty line, because split drops
        // trailing empty strings.
        final String[] lines = this.text.split("\\n");
        int maxWidth = 0;
        for (final String line : lines) {
            maxWidth = Math.max(maxWidth, fm.stringWidth(line));
        }
        final Point p = new Point(this.x, this.y);
        transform.transform(p, p);
        // Adds 4 pixels of padding on each side and 2 above and below: two lines with a font
        // height of 15 give a height of 34.
        this.box.setBounds(p.x, p.y, maxWidth + 8, fm.getHeight() * lines.length + 4);
        // The hit box in image pixels follows the drawn box.
        final Point end = new Point(this.box.x + this.box.width, this.box.y + this.box.height);
        try {
            transform.createInverse().transform(end, end);
            // The minimum of 1 keeps the bounds valid when the mapped corner lands left of or
            // above the anchor.
            super.setBounds(this.x, this.y, Math.max(1, end.x - this.x), Math.max(1, end.y - this.y));
        } catch (final NoninvertibleTransformException e) {
            // When the transform cannot be inverted, the bounds keep their previous values and
            // drawing still goes ahead.
            e.printStackTrace();
        }
        gr.setColor(Color.BLACK);
        gr.fillRect(this.box.x, this.box.y, this.box.width, this.box.height);
        gr.setColor(this.selected || this.isActive() ? Color.WHITE : Color.LIGHT_GRAY);
        gr.drawRect(this.box.x, this.box.y, this.box.width, this.box.height);
        // The first baseline sits 2 pixels below the top edge plus the ascent, matching the
        // padding above.
        int baseline = p.y + 2 + fm.getAscent();
        for (final String line : lines) {
            gr.drawString(line, p.x + 4, baseline);
            baseline += fm.getHeight();
        }
        // Restores the caller's font so that later painting is not affected.
        gr.setFont(oldFont);
    }
}
