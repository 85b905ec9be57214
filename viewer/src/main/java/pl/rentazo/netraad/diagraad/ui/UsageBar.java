/*
 * Paints a horizontal usage bar, 30 pixels tall and centered vertically, with two markers placed
 * at percentages of the component width. The span up to the first marker is green, and the span
 * between the markers is yellow when the second lies further right. A red line marks the first
 * position and a blue line the second. formatBytes turns byte counts into the labels; the first
 * label is drawn above the bar and the second below, each centered on its marker and kept inside
 * the component.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public final class UsageBar extends JComponent
{

    private static final Color BACKGROUND_COLOR = Color.LIGHT_GRAY;
    private static final Color GOOD_COLOR = Color.GREEN;
    private static final Color WARN_COLOR = Color.YELLOW;
    private static final Color BAD_COLOR = Color.RED;
    private static final Color MARKER_COLOR = Color.BLUE;

    /**
     * Both percentages stay within 0..100 through the setters and start at 0.
     */
    private int firstPercent;
    private int secondPercent;
    private String firstLabel = "";
    private String secondLabel = "";


    @Override
    protected final void paintComponent(Graphics g)
    {
        // Marker x positions are truncated: width 400 with firstPercent 25 gives 100.
        int firstPos = (int) (getSize().width * (this.firstPercent / 100.0));
        int secondPos = (int) (getSize().width * (this.secondPercent / 100.0));
        Graphics2D g2D = (Graphics2D) g;
        int fontSize = g.getFont().getSize();
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Top of the 30-pixel bar band; a component 50 pixels tall gives 10.
        final int DIST_FROM_EDGE = (getSize().height - 30) / 2;
        // outline
        g2D.setColor(BACKGROUND_COLOR);
        g2D.drawRect(0, DIST_FROM_EDGE + 1, getSize().width - 1, 29);

        // progress bars
        if (firstPos < secondPos)
        {
            g2D.setColor(GOOD_COLOR);
            g2D.fillRect(0, DIST_FROM_EDGE + 2, firstPos - 1, 28);
            g2D.setColor(WARN_COLOR);
            int RECT_WIDTH = secondPos - firstPos;
            g2D.fillRect(firstPos, DIST_FROM_EDGE + 2, RECT_WIDTH, 28);
        }
        else
        {
            // When the second marker is at or left of the first, only the green span up to the
            // second marker is drawn.
            g2D.setColor(GOOD_COLOR);
            g2D.fillRect(0, DIST_FROM_EDGE + 2, secondPos - 1, 28);
        }

        // vertical lines
        g2D.setColor(BAD_COLOR);
        g2D.drawLine(firstPos - 1, DIST_FROM_EDGE + 1, firstPos - 1,
                DIST_FROM_EDGE + 1 + (30 - 2));
        g2D.setColor(MARKER_COLOR);
        g2D.drawLine(secondPos - 1, DIST_FROM_EDGE + 1, secondPos - 1,
                DIST_FROM_EDGE + 1 + (30 - 2));

        g2D.setColor(Color.black);
        int strWidth = textWidth(firstLabel, g.getFont());
        // Centers the label on its marker line, shifts it left by however far it would run past
        // the right edge, then keeps it at least 1 pixel from the left. Width 400, marker at 399
        // and a 60-pixel label give 369, an overflow of 29, and a final x of 340.
        int pos1 = (firstPos - 1) - strWidth / 2;
        pos1 -= nonNegative(pos1 + strWidth, getSize().width);
        if (pos1 <= 0)
        {
            pos1 = 1;
        }
        g2D.drawString(firstLabel, pos1, 2 + fontSize);

        strWidth = textWidth(secondLabel, g.getFont());
        pos1 = (secondPos - 1) - strWidth / 2;
        pos1 -= nonNegative(pos1 + strWidth, getSize().width);
        if (pos1 <= 0)
        {
            pos1 = 1;
        }
        g2D.drawString(secondLabel, pos1, getSize().height - 2);

    }

    /**
     * Measures using font metrics from a 1x1 scratch image, independent of the component's own
     * Graphics.
     */
    private static int textWidth(String str, Font f)
    {
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics fm = img.getGraphics().getFontMetrics(f);
        int width = fm.stringWidth(str);
        return width;
    }

    /**
     * Returns how far x exceeds the limit, or 0 otherwise: 429 against 400 gives 29.
     */
    private static int nonNegative(int x, int niuser)
    {
        int niuchy = x - niuser;
        if (niuchy > 0)
        {
            return niuchy;
        }
        return 0;
    }

    /**
     * Clamps the value to 0..100, so 130 stores 100, then repaints the bar.
     */
    public final void setFirstPercent(int firstPercent)
    {
        if (firstPercent < 0)
        {
            firstPercent = 0;
        }
        else if (firstPercent > 100)
        {
            firstPercent = 100;
        }
        this.firstPercent = firstPercent;
        repaint();
    }

    public final void setSecondPercent(int secondPercent)
    {
        if (secondPercent < 0)
        {
            secondPercent = 0;
        }
        else if (secondPercent > 100)
        {
            secondPercent = 100;
        }
        this.secondPercent = secondPercent;
        repaint();
    }

    /**
     * Only stores the text; it appears on the next repaint, such as one triggered by a percent
     * setter.
     */
    public final void setFirstLabel(long bytesUnits)
    {
        this.firstLabel = formatBytes(bytesUnits);
    }

    public final void setSecondLabel(long bytesUnits)
    {
        this.secondLabel = formatBytes(bytesUnits);
    }

    /**
     * Unit thresholds are powers of 1024, but the GB figure divides by 1000: 1,500,000,000 bytes
     * passes the 2^30 test and prints "1, 5 GB", with hundreds of MB after the comma. 5,000,000
     * bytes gives "4 MB" and 2048 gives "2 KB". Values under 1024, negative ones included, print
     * as bytes.
     */
    private static String formatBytes(long bytesUnits)
    {
        String ret;
        if (bytesUnits / 1073741824 > 0)
        {
            long gbUnits = bytesUnits / 1000 / 1000 / 1000;
            long mbUnits = ((bytesUnits / 1000 / 1000) % 1000) / 100;
            ret = String.valueOf(gbUnits) + ", " + String.valueOf(mbUnits)
                    + " GB";
        }
        else if (bytesUnits / 1048576 > 0)
        {
            long mbUnits = bytesUnits / 1048576;
            ret = String.valueOf(mbUnits) + " MB";
        }
        else if (bytesUnits / 1024 > 0)
        {
            long kbUnits = bytesUnits / 1024;
            ret = String.valueOf(kbUnits) + " KB";
        }
        else
        {
            ret = String.valueOf(bytesUnits) + " bytes";
        }
        return ret;
    }

}
