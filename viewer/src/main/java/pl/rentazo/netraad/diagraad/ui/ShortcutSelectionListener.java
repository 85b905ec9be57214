/*
 * Fills the three text fields of KeyboardShortcutsFrame from the selected table row, or clears
 * them when nothing is selected, then moves focus to codeField.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ShortcutSelectionListener implements ListSelectionListener {
    private KeyboardShortcutsFrame owner;

    ShortcutSelectionListener(KeyboardShortcutsFrame owner) {
        this.owner = owner;
    }

    public final void valueChanged(ListSelectionEvent event) {
        // Events sent while the selection is still changing are skipped, so the fields update once
        // per finished selection.
        if (!event.getValueIsAdjusting()) {

            if (this.owner.hasSelectedRow()) {
                // Row index in the model
                int row = owner.table.getRowSorter()
                        .convertRowIndexToModel(owner.table.getSelectedRow());
                // Column 0 goes to currentCodeField, column 1 to defaultCodeField and column 2 to
                // codeField; a null cell leaves its field unchanged.
                Object name = owner.tableModel.getValueAt(row, 0);
                if (name != null) {
                    owner.currentCodeField.setText((String) name);
                }
                Object description = owner.tableModel.getValueAt(row, 1);
                if (description != null) {
                    owner.defaultCodeField.setText((String) description);
                }
                Object code = owner.tableModel.getValueAt(row, 2);
                if (code != null) {
                    owner.codeField.setText((String) code);
                }
            } else {
                // A row is not selected..
                this.owner.currentCodeField.setText("");
                this.owner.defaultCodeField.setText("");
                this.owner.codeField.setText("");
            }

            this.owner.codeField.requestFocusInWindow();
        }
    }
}
