package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteAllListener implements ActionListener {

    private EcgFrameInitializer infoWindow;

    /**
     * @param infoWindow the ECG info window
     */
    DeleteAllListener(EcgFrameInitializer infoWindow) {
        this.infoWindow = infoWindow;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Nothing is deleted unless the frame's confirmDeleteAll returns true. Only rows passing
        // the filter get deleted.
        if (infoWindow.frame.confirmDeleteAll()) {
            ((EcgTableModel) infoWindow.frame.table.getModel()).deleteVisibleRows();
        }
    }
}
