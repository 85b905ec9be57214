/*
 * Read-only table model over the shortcuts list of KeyboardShortcutsFrame: each row is one
 * Shortcut. Columns 0 and 1 hold the name and description from the frame's actionInfos entry for
 * the shortcut's action name, and column 2 holds the key code. The row count follows the list's
 * current size.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.table.AbstractTableModel;

import pl.rentazo.netraad.diagraad.ui.config.xml.Shortcut;

public final class ShortcutTableModel extends AbstractTableModel {

    private KeyboardShortcutsFrame owner;
    private String[] columnNames;

    public ShortcutTableModel(KeyboardShortcutsFrame owner, String[] columnNames) {
        this.owner = owner;
        this.columnNames = columnNames;
    }

    public final String getColumnName(int column) {
        return this.columnNames[column];
    }

    public final boolean isCellEditable(int row, int column) {
        return false;
    }

    public final Class getColumnClass(int column) {
        return String.class;
    }

    public final Object getValueAt(int row, int column) {
        Shortcut shortcut = (Shortcut) this.owner.shortcuts.get(row);
        ActionInfo actionInfo = (ActionInfo) this.owner.actionInfos.get(shortcut
                .getActionName());

        switch (column) {
            case 0:
                return actionInfo.name;
            case 1:
                return actionInfo.description;
            case 2:
                return shortcut.getCode();
            default:
                // Any column past 2 yields a fresh Object rather than text.
                return new Object();
        }
    }

    /**
     * Cells are never editable through the table, so this is only reached by direct calls; only
     * column 2 changes the Shortcut's code, but an update event fires for any column.
     */
    public final void setValueAt(Object value, int row, int column) {
        if (column == 2) {
            Shortcut shortcut;
            (shortcut = (Shortcut) this.owner.shortcuts.get(row)).setCode((String) value);
        }
        this.fireTableCellUpdated(row, column);
    }

    public final int getRowCount() {
        return this.owner.shortcuts.size();
    }

    public final int getColumnCount() {
        return this.columnNames.length;
    }
}
