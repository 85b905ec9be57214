package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteSelectedListener implements ActionListener {

    private EcgFrameInitializer infoWindow;

    DeleteSelectedListener(EcgFrameInitializer infoWindow) {
        this.infoWindow = infoWindow;
    }

    /**
     * Deletes the selected rows. With nothing selected, the model calls the owner's refresh instead.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        ((EcgTableModel) infoWindow.frame.table.getModel()).deleteSelectedRows();
    }
}
