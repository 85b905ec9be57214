package pl.rentazo.netraad.diagraad.action;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener pola ustawiania liczby sekund zapisu na stronę.
 */
final class ZoomSpinnerListener implements ChangeListener {

    /**
     * Właściciel listenera.
     */
    private EcgPrintAction owner;
    
    /**
     * Tworzy listener pola ustawiania liczby sekund zapisu na stronę.
     * @param owner Właściciel listenera.
     */
    ZoomSpinnerListener(EcgPrintAction owner) {
        this.owner = owner;
    }
    
    /**
     * Zmienia skalę podglądu tak by wyświetlać ustaloną liczbę sekund.
     * @param event Zdarzenie zmiany wartości pola.
     */
    @Override
    public final void stateChanged(ChangeEvent event) {
        JSpinner speedSpinner = (JSpinner)event.getSource();
        double value = ((Double)speedSpinner.getValue()).doubleValue();
        
        // Exact comparison works because presets are set as 12.5, 25.0, 50.0 and 100.0. Any other
        // value, such as 30 from a step, clears the group, so no preset button stays selected.
        if(value == 12.5) {
            this.owner.speed12_5Button.setSelected(true);
        } else if(value == 25) {
            this.owner.speed25Button.setSelected(true);
        } else if(value == 50) {
            this.owner.speed50Button.setSelected(true);
        } else if(value == 100) {
            this.owner.speed100Button.setSelected(true);
        } else {
            this.owner.speedGroup.clearSelection();
        }
        
        // Time scale is 1000 divided by the spinner value; 25 gives 40.0 and 12.5 gives 80.0. The
        // spinner minimum of 1 keeps the divisor non-zero.
        this.owner.ecgView.setGain(1000.0 / ((Double)
                this.owner.speedSpinner.getValue()).doubleValue());
    }
    
}
