package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;

/**
 * Text label annotation drawn as a framed box.
 *
 */
public final class Label extends ResizableRectangle
{
    /** Color of active text frame. */
    private static final Color highlightColor = Color.WHITE;
    private static EcgPainter signalSource;

    private String text = "";
    private TextInputDialog panel;
    private AffineTransform transform;

    /** Label is shown even if it is blank. */
    private boolean alwaysShown;

    public Label(final int x, final int y, final String str)
    {
        super(x, y, 1, 1);
        this.text = str;
    }

    public Label(final int x, final int y, final ChartPanel parent, final AffineTransform currentTransform)
    {
        super(x, y, 1, 1);
        
        transform = currentTransform;
        
        final Point point2 = new Point(x, y);
        transform.transform(point2, point2);
        
        panel = new TextInputDialog(this, parent, (int) point2.getX(), (int) point2.getY());
    }

   /**
    * Shows the text input dialog at the label position.
    * @param x x value (in current scale)
    * @param y y value (in current scale)
    */
    @Override
    public void onDrag(final int x, final int y)
    {
        if (panel == null) {
            return;
        }
        final Point point2 = new Point(this.x, this.y);
        transform.transform(point2, point2);
        
       panel.setLocation((int) point2.getX(), (int) point2.getY());
       panel.setVisible(true);
    }

    @Override
    public boolean grabHandle(final int x, final int y)
    {
        return false;
    }

    @Override
    public void moveBy(final int x, final int y)
    {
        // Sets the position to the unscaled pointer location rather than adding an offset.
        // signalSource must be set first.
        this.x = (int) signalSource.unscaleX(x);
        this.y = (int) signalSource.unscaleY(y);
    }

    /**
     * Checks if clicked point is inside this rect.
     * @return true if click point is inside this rect.
     */
    @Override
    public boolean containsPoint(final int mouseX, final int mouseY)
    {
        // Blank labels are not clickable unless alwaysShown, matching paint, which skips them.
        if ("".equals(this.text) && !alwaysShown) {
            return false;
        }
        return super.containsPoint(mouseX, mouseY);
    }

    /**
     * Draws BOX filled with this color and containing text within.
     */
    @Override
    public void paint(final Graphics gr, final AffineTransform currentTransform)
    {
        // Kept so onDrag places the dialog with the latest paint transform.
        this.transform = currentTransform;

        final Graphics2D g2 = (Graphics2D) gr;
        if ("".equals(this.text) && !alwaysShown) {
            // Block text must not be empty
            return;
        }
        final int origX = this.x;
        final Font oldFont = gr.getFont();
        final int origY = this.y;
        
        final Point point = new Point(origX, origY);
        currentTransform.transform(point, point);

        Font labelFont = new Font("Dialog", Font.PLAIN, 11);
        gr.setFont(labelFont);

        final FontRenderContext frc = new FontRenderContext(null, false, false);
        // Bounds of the whole text with an identity render context. Only the height is used, as
        // the per-line height.
        final Rectangle2D rect2D = gr.getFont().getStringBounds(this.text, frc);

        final String[] arr = this.text.split("\\n");

        int maxWidth = 0;
        final int height = (int) rect2D.getHeight();
        for (String str: arr) {
            // maxwidth <- te maksymalna szerokość tekstu
            final int fw = gr.getFontMetrics().stringWidth(str);
            if (maxWidth < fw) {
                maxWidth = fw;
            }
        }
        if (isActive()) {
            gr.setColor(highlightColor);
        } else {
            gr.setColor(Color.LIGHT_GRAY);
        }

        // Each line reserves height + 3 pixels, while lines are drawn 2 pixels apart below. For
        // example, a height of 13 with three lines gives a 48 px box.
        final int fullHeight = (height + 3) * arr.length;
        // Box starts at the anchor with 4 px padding each side. A maxWidth of 50 gives a 58 px
        // box starting at point.x.
        final int rectX = point.x;

        gr.drawRect(rectX, point.y, maxWidth + 8, fullHeight + 1);

        final Point sizeTransform = new Point(rectX + maxWidth + 8, point.y + fullHeight + 1);
        try {
            // If the transform cannot be inverted, sizeTransform keeps its screen coordinates and
            // those are used as bounds.
            final AffineTransform inverseTransformation = currentTransform.createInverse();
            inverseTransformation.transform(sizeTransform, sizeTransform);
        } catch (NoninvertibleTransformException nite) {
            nite.printStackTrace();
        }
        // hotbox is not in sync with actual drawn text box, resize the former to match
        final int heightDiff = sizeTransform.y - origY - this.height;
        if (heightDiff < 0 && heightDiff >= -2) {
            // do nothing, ignore gaps caused by rounding
        } else {
            super.setBounds(origX, origY, sizeTransform.x - origX, sizeTransform.y - origY);
        }

        gr.setColor(Color.BLACK);
        gr.fillRect(rectX + 1, point.y + 1, maxWidth + 7, fullHeight);

        gr.setColor(Color.WHITE);

        int x1 = rectX + 4;

        // Raises the text baseline by one pixel inside the frame.
        point.y--;
        gr.setColor(Color.WHITE);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);

        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

        for (String str: arr) {
            g2.drawString(str, x1, point.y + height);
            point.y += height + 2;
        }

        // Only the font is restored; colour and rendering hints stay as set here.
        gr.setFont(oldFont);
    }

    /**
     * Sets always-shown mode on.
     * @param on Always-shown mode
     */
    public void setAlwaysShown(final boolean on)
    {
        this.alwaysShown = on;
    }

    public static void setSignalSource(EcgPainter ps) {
        signalSource = ps;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
}
