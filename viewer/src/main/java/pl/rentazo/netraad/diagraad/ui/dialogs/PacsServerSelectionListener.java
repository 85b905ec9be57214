package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Loads the selected PACS server into the form, or clears the form when nothing is selected.
 */
final class PacsServerSelectionListener implements ListSelectionListener {

    private SettingsDialog dialog;

    PacsServerSelectionListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            int row = dialog.pacsServerTable.getSelectedRow();
            if (row < 0) {
                dialog.clearPacsForm();
            } else {
                dialog.fillPacsForm(dialog.pacsServerModel.getServer(dialog.pacsServerTable.convertRowIndexToModel(row)));
            }
        }
    }
}
