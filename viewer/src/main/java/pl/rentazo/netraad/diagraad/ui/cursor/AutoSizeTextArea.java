package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.Dimension;
import java.awt.font.FontRenderContext;

import javax.swing.JTextArea;

/**
 * Multi-line text display.
 */
public final class AutoSizeTextArea extends JTextArea {
    /**
     * Instantiates a new auto size text area.
     * 
     * @param str
     *            the str
     */
    public AutoSizeTextArea(final String str) {
        super(str);
    }

    /**
     * Gets the preferred text size.
     * 
     * @return the preferred text size
     */
    public final Dimension getPreferredTextSize() {
        final FontRenderContext fontRenderContext = new FontRenderContext(null, false, false);

        final int textWidth = getMaxLineWidth();
        // Line height is the bounds height of "f" times getLineCount. Text ending in a newline
        // counts an extra empty line and so adds height.
        int textHeight = (int) getFont().getStringBounds("f", fontRenderContext).getHeight();
        textHeight *= getLineCount();

        return new Dimension(textWidth, textHeight);
    }

    /**
     * Gets the max line width.
     * 
     * @return the max line width
     */
    private int getMaxLineWidth() {
        int maxLineWidth = 0;
        final String text = getText();

        // split drops trailing empty strings, which does not change the widest line; empty text
        // gives width 0.
        final String[] lines = text.split("\\n");

        final FontRenderContext fontRenderContext = new FontRenderContext(null, false, false);

        for (final String line : lines) {
            final int lineWidth = (int) getFont().getStringBounds(line, fontRenderContext).getWidth();
            if (maxLineWidth < lineWidth) {
                maxLineWidth = lineWidth;
            }
        }

        return maxLineWidth;
    }
}
