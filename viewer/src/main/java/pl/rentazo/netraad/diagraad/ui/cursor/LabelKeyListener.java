/*
 * Handles key presses in the text area of a TextInputDialog opened for an ImageLabel. Ctrl+Enter
 * inserts a line break at the caret, and Escape or Enter hides the dialog. After every key press
 * the text area and the dialog are resized to fit the text, the owner is repainted, and the
 * current text is copied into the label.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;

/**
 * Key events for text label.
 */
final class LabelKeyListener extends KeyAdapter {

    /** The owner. */
    private Component owner;

    /** The label. */
    private ImageLabel label;

    /** The input dialog. */
    private TextInputDialog inputDialog;

    /**
     * Instantiates a new label key listener.
     * 
     * @param inputDialog
     *            the input dialog
     * @param owner
     *            the owner
     * @param label
     *            the label
     */
    LabelKeyListener(final TextInputDialog inputDialog, final Component owner, final ImageLabel label) {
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
        // Ctrl+Enter is tested first because VK_ENTER has the same code as '\n'; without this
        // branch the one below would close the dialog instead of adding a line. A failed insert at
        // the caret is only printed.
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
            // Consuming the key keeps the text area from acting on it, and hiding the modal dialog
            // lets its constructor return; the resizing and label update below still run for this
            // key.
            e.consume();
            this.inputDialog.setVisible(false);
        }

        // The text area takes the width of its widest line and the height of its line count; the
        // dialog gets 15 pixels more each way.
        final Dimension ps = this.inputDialog.textArea.getPreferredTextSize();

        this.inputDialog.textArea.setSize(ps);
        this.inputDialog.setSize(ps.width + 15, ps.height + 15);
        this.owner.repaint();
        this.label.setText(this.inputDialog.textArea.getText());
        this.inputDialog.textArea.revalidate();
    }
}
