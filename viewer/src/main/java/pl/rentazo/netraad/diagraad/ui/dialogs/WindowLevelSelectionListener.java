package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Fills the preset fields from the selected window/level preset.
 */
final class WindowLevelSelectionListener implements ListSelectionListener {

    private SettingsDialog dialog;

    WindowLevelSelectionListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            int row = dialog.windowLevelTable.getSelectedRow();
            // The table sorts, so the view row is converted before the model is asked.
            dialog.fillPresetFields(row < 0 ? null
                    : dialog.windowLevelModel.getPreset(dialog.windowLevelTable.convertRowIndexToModel(row)));
        }
    }
}
