/*
 * Handles key presses in the text area of a TextInputDialog opened for a Label. Ctrl+Enter adds a
 * line break at the caret, and Escape or Enter hides the dialog. After every key press the area
 * and the dialog are resized to fit their text, the owner repaints, and the Label receives the
 * current text.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;

/**
 * Key events for drawn shape text label.
 */
final class ShapeKeyListener extends KeyAdapter {

    /** The owner. */
    private Component owner;

    /** The label. */
    private Label label;

    /** The input dialog. */
    private TextInputDialog inputDialog;

    /**
     * Instantiates a new shape key listener.
     * 
     * @param inputDialog
     *            the input dialog
     * @param owner
     *            the owner
     * @param label
     *            the label
     */
    ShapeKeyListener(final TextInputDialog inputDialog, final Component owner, final Label label) {
        this.inputDialog = inputDialog;
        this.owner = owner;
        this.label = label;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
     */
    @Override
    public final void keyPressed(final KeyEvent e) {
        // Ctrl+Enter must be caught before the next branch, because VK_ENTER shares the code of
        // '\n' and would otherwise close the dialog. A bad caret position is only printed.
        if (e.isControlDown() && e.getKeyChar() == '\n') {
            final int caretPosition = this.inputDialog.textArea.getCaretPosition();
            try {
                this.inputDialog.textArea.getDocument().insertString(caretPosition, "\n", null);
            }
            catch (final BadLocationException e1) {
                e1.printStackTrace();
            }
        }
        else if (e.getKeyChar() == KeyEvent.VK_ESCAPE || e.getKeyChar() == KeyEvent.VK_ENTER) {
            // The key is consumed so the text area ignores it; hiding the modal dialog returns
            // control to its constructor, and the resizing below still runs.
            e.consume();
            this.inputDialog.setVisible(false);
        }

        // The preferred size comes from the widest line and the line count; the dialog keeps a
        // 15-pixel margin on each axis.
        final Dimension ps = this.inputDialog.textArea.getPreferredTextSize();

        this.inputDialog.textArea.setSize(ps);
        this.inputDialog.setSize(ps.width + 15, ps.height + 15);
        this.owner.repaint();
        this.label.setText(this.inputDialog.textArea.getText());
        this.inputDialog.textArea.revalidate();
    }
}
