/*
 * Shows a borderless modal dialog with a dark AutoSizeTextArea, placed relative to an owner
 * component. Because it is modal, the constructor returns only after a key listener hides it on
 * Enter or Escape. One constructor attaches a LabelKeyListener for an ImageLabel and the other a
 * ShapeKeyListener for a Label; either listener resizes the area and the dialog as the text
 * changes and copies the text into its label.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal text entry dialog.
 */
public final class TextInputDialog extends JDialog {
    /**
     * Package-private so the key listeners can read the caret, insert text and resize the area
     * directly.
     */
    AutoSizeTextArea textArea;

    /** The owner. */
    private Component owner;

    /**
     * Instantiates a new input dialog.
     * 
     * @param label
     *            the label
     * @param component
     *            the component
     * @param x
     *            the x
     * @param y
     *            the y
     */
    public TextInputDialog(final ImageLabel label, final Component component, final int x, final int y) {
        this.setModal(true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setUndecorated(true);
        // owner must be set before setLocation below, which measures from it.
        this.owner = component;

        this.textArea = new AutoSizeTextArea("");
        this.textArea.setBackground(Color.DARK_GRAY);
        this.textArea.setForeground(Color.WHITE);
        this.textArea.setCaretColor(Color.WHITE);
        this.textArea.addKeyListener(new LabelKeyListener(this, component, label));
        final JPanel wrapper = new JPanel(new BorderLayout());
        // The empty 1-pixel border lets the red panel background show as a thin frame around the
        // text area.
        wrapper.setBackground(Color.RED);
        wrapper.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        wrapper.add(this.textArea, BorderLayout.CENTER);

        this.getContentPane().add(wrapper);

        this.setLocation(x, y);
        // The text area takes the size of its text, and the dialog is made 15 pixels larger each
        // way before pack.
        this.textArea.setSize(this.textArea.getPreferredTextSize());
        this.setSize(this.textArea.getWidth() + 15, this.textArea.getHeight() + 15);
        this.pack();
        // As the dialog is modal, this call blocks until a key listener hides it, and the repaint
        // runs only after that.
        this.setVisible(true);
        this.repaint();
    }

    /**
     * Instantiates a new text input dialog.
     * 
     * @param label
     *            the label
     * @param component
     *            the component
     * @param x
     *            the x
     * @param y
     *            the y
     */
    public TextInputDialog(final Label label, final Component component, final int x, final int y) {
        this.setModal(true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setUndecorated(true);
        this.owner = component;

        this.textArea = new AutoSizeTextArea("");
        this.textArea.setBackground(Color.DARK_GRAY);
        this.textArea.setForeground(Color.WHITE);
        this.textArea.setCaretColor(Color.WHITE);
        // Differs from the first constructor only in this listener, which writes to a Label.
        this.textArea.addKeyListener(new ShapeKeyListener(this, component, label));
        final JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.setBackground(Color.RED);
        wrapper.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        wrapper.add(this.textArea, BorderLayout.CENTER);

        this.getContentPane().add(wrapper);

        this.setLocation(x, y);
        this.textArea.setSize(this.textArea.getPreferredTextSize());
        this.setSize(this.textArea.getWidth() + 15, this.textArea.getHeight() + 15);
        this.pack();
        this.setVisible(true);
        this.repaint();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Component#setLocation(int, int)
     */
    @Override
    public final void setLocation(final int x, final int y) {
        // With no owner, x and y are used as screen coordinates.
        if (this.owner == null) {
            super.setLocation(x, y);
            return;
        }
        // Otherwise x and y are taken relative to the owner's top-left corner on screen, so an
        // owner at (300,200) and an offset of (25,24) give (325,224). The owner must be showing,
        // or getLocationOnScreen throws.
        final Point orig = this.owner.getLocationOnScreen();
        super.setLocation(orig.x + x, orig.y + y);
    }
}
