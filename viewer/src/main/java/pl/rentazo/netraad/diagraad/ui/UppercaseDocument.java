/*
 * Document that upper-cases inserted text, but only while the owning field's text is non-empty, so
 * characters typed after keyPressed has cleared it are dropped and only setText values appear.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class UppercaseDocument extends PlainDocument {

    private ShortcutTextField textField;

    UppercaseDocument(ShortcutTextField textField, KeyboardShortcutsFrame frame) {
        super();
        this.textField = textField;
    }

    public final void insertString(int offset, String str, AttributeSet attributes)
            throws BadLocationException {
        if (!this.textField.text.isEmpty()) {
            super.insertString(offset, str.toUpperCase(), attributes);
        }
    }
}
