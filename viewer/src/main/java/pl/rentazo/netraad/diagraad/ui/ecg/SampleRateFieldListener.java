/*
 * Keeps a numeric text field between 1 and 100 by rewriting it after every key release.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * EcgWorkspacePanel helper class (package-private).
 */
final class SampleRateFieldListener extends KeyAdapter {

    private JTextField field;

    SampleRateFieldListener(EcgWorkspacePanel owner, JTextField comp) {
        super();
        field = comp;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        // Values above 0 and up to 100 stay as typed. 0 or negatives become 1, values above 100
        // such as 150 become 100, and text that does not parse, including an empty field, becomes
        // 10.
        String text = field.getText();
        try {
            Double val = Double.valueOf(text);
            if (val <= 0) {
                field.setText("1");
            } else if (val > 100) {
                field.setText("100");
            }
        } catch (NumberFormatException ex) {
            field.setText("10");
        }
    }

}
