/*
 * Key listener that turns a pressed key combination into shortcut text: a key press clears the
 * field, and the first release after it writes the combination.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.filter.ShortcutKeys;

final class ShortcutKeyListener extends KeyAdapter {
    private ShortcutTextField textField;

    ShortcutKeyListener(ShortcutTextField textField, KeyboardShortcutsFrame frame) {
        this.textField = textField;
    }

    public final void keyPressed(KeyEvent event) {
        this.textField.setText("");
    }

    public final void keyReleased(KeyEvent event) {
        // The field is empty only after keyPressed, so later releases of held modifiers, e.g. ctrl
        // after ctrl+A, leave the text alone.
        if (this.textField.text.isEmpty()) {
            KeyStroke key = KeyStroke.getKeyStrokeForEvent(event);
            String code = key.toString();
            if (ShortcutKeys.isModifierName(code)) {
                return;
            }
            // Turns stroke text such as "ctrl released A" into "ctrl+A"; the last token is then
            // replaced, everywhere it occurs, by the symbol from ShortcutKeys.symbolOf when there
            // is one.
            code = code.replace("released ", "");
            code = code.replace(" ", "+");
            String[] chars = code.split("\\+");
            if (chars.length != 0) {
                String lastChar = chars[chars.length - 1];
                String symbol;
                if (lastChar != null && !lastChar.isEmpty()
                        && (symbol = ShortcutKeys.symbolOf(lastChar)) != null) {
                    code = code.replaceAll(lastChar, symbol);
                }
            }
            this.textField.setText(code);
        }
    }
}
