/*
 * Passes the printer table's selection to the settings dialog as a model index, first to record it
 * and then to fill the form.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Remembers the selected printer and loads it into the form.
 */
final class PrinterSelectionListener implements ListSelectionListener {

    private SettingsDialog dialog;

    PrinterSelectionListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            int row = dialog.printerTable.getSelectedRow();
            // No selection gives -1; otherwise the view row is mapped to the model, since sorting
            // can reorder rows.
            int index = row < 0 ? -1 : dialog.printerTable.convertRowIndexToModel(row);
            dialog.selectPrinter(index);
            dialog.loadPrinterIntoForm(index);
        }
    }
}
