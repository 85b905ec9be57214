package pl.rentazo.netraad.diagraad.action;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Listener pola ustawiania liczby sekund zapisu na stronę.
 */
final class ZoomFieldKeyListener extends KeyAdapter {

    /**
     * Pole tekstowe jednostki ustawiania liczby sekund zapisu na stronę.
     */
    private JTextField field;
    
    /**
     * Tworzy listener pola ustawiania liczby sekund zapisu na stronę.
     * @param owner Właściciel listenera.
     * @param field Pole tekstowe jednostki ustawiania liczby sekund zapisu na
     * stronę.
     */
    ZoomFieldKeyListener(EcgPrintAction owner, JTextField field) {
        this.field = field;
    }
    
    /**
     * Sprawdza poprawność wprowadzanej liczby.
     * @param event Zdarzenie zmiany wartości pola.
     */
    @Override
    public final void keyReleased(KeyEvent event) {
        String text = this.field.getText();
        try {
            Double value = Double.valueOf(text);
            // This keeps typed text within the spinner range of 1 to 100. Only the field text
            // changes; the spinner value updates when the formatter commits it.
            if(value <= 0.0) {
                this.field.setText("1");
            } else if(value > 100.0) {
                this.field.setText("100");
            }
        } catch(NumberFormatException nfe) {
            // Text that does not parse, including an empty field, is replaced by "10".
            this.field.setText("10");
        }
    }
    
}
