/*
 * Text field for entering a shortcut; it keeps the last setText value in text, which
 * ShortcutKeyListener and UppercaseDocument read to decide what to accept.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class ShortcutTextField extends JTextField {
    String text;

    public ShortcutTextField(KeyboardShortcutsFrame frame) {
        this.text = "";
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setDocument(new UppercaseDocument(this, frame));
        this.addKeyListener(new ShortcutKeyListener(this, frame));
    }

    public final void setText(String text) {
        // Recorded before super.setText so UppercaseDocument already sees the new, non-empty text
        // and accepts the insertion.
        this.text = text;
        super.setText(text);
    }
}
