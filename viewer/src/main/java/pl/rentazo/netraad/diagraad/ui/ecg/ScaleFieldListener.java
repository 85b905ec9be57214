/*
 * Clamps the typed value of a text field after each key release so it stays between 1 and 100.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * EcgWorkspacePanel helper class (package-private).
 */
final class ScaleFieldListener extends KeyAdapter {

    private JTextField field;

    ScaleFieldListener(EcgWorkspacePanel owner, JTextField text) {
        super();
        field = text;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        // The parsed double decides the result: 0 or less becomes 1, more than 100 becomes 100,
        // text that fails to parse (such as "abc" or an empty field) becomes 10, and anything in
        // between is left alone.
        String text = field.getText();
        try {
            Double val = Double.valueOf(text);
            if (val.doubleValue() <= 0) {
                field.setText("1");
            } else if (val.doubleValue() > 100) {
                field.setText("100");
            }
        } catch (NumberFormatException ex) {
            field.setText("10");
        }
    }

}
