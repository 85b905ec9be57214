/*
 * Checks the visibility box of each row passing the current filter through the model's
 * setAllChecked(true); rows hidden by the filter keep their state.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowAllListener implements ActionListener {

    private EcgFrameInitializer infoWindow;

    /**
     * @param infoWindow the ECG info window
     */
    ShowAllListener(EcgFrameInitializer infoWindow) {
        this.infoWindow = infoWindow;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        ((EcgTableModel) infoWindow.frame.table.getModel()).setAllChecked(true);
    }
}
