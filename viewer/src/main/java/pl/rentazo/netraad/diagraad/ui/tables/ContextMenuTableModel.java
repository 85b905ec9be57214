/*
 * Backs a two-column table in which each row is an action that can be ticked for the context menu
 * of one modality. The constructor takes the modality configuration and builds one unticked
 * ActionRow for each descriptor returned by DicomViewerFrame.deactivate(). setModality ticks the
 * rows whose ids appear in that modality's context menu. Each tick edited in the table rewrites
 * the modality's whole action list and saves the configuration, and restores the previous state if
 * the save throws. Only the tick column is editable.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import pl.rentazo.netraad.diagraad.action.ActionDescriptor;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.config.xml.Action;
import pl.rentazo.netraad.diagraad.ui.config.xml.ContextMenu;
import pl.rentazo.netraad.diagraad.ui.config.xml.Modality;
import pl.rentazo.netraad.diagraad.ui.config.xml.ModalityConfig;

public final class ContextMenuTableModel
        extends AbstractTableModel {

    private List<ActionRow> rows = new ArrayList<ActionRow>();
    /**
     * Preferred widths, indexed by column; getColumnWidth throws ArrayIndexOutOfBoundsException
     * for any column past 1.
     */
    private static final int[] columnWidths = { 20, 300 };
    private ModalityConfig config;
    /**
     * This is null until setModality is called, and setValueAt uses it to find or create the
     * modality being edited.
     */
    private String modalityName;

    public ContextMenuTableModel() {
        super();
        // setValueAt changes this object in place and then calls
        // DicomViewer.getModalityConfig().save() to persist it.
        config = DicomViewer.getModalityConfig().getConfig();
        loadRows();
    }

    @Override
    public final int getColumnCount() {
        return 2;
    }

    public static int getColumnWidth(int column) {
        return columnWidths[column];
    }

    @Override
    public final int getRowCount() {
        return rows.size();
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {

        // An out-of-range row or an unknown column yields null.
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            ActionRow row = rows.get(rowIndex);

            switch (columnIndex) {
                case 0:
                    return row.getSelected();

                case 1:
                    return row.getName();
            }
        }

        return null;
    }

    @Override
    public final Class<?> getColumnClass(int column) {
        switch (column) {
            case 0:
                return Boolean.class;

            case 1:
                return String.class;
        }

        return super.getColumnClass(column);
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            return true;
        } else {
            return false;
        }
    }

    private void loadRows() {
        // Rows follow the order of the descriptors. The id comes from getName and the displayed
        // text from getDescription.
        List<ActionDescriptor> actionDescriptors = DicomViewerFrame.deactivate();

        for (ActionDescriptor action : actionDescriptors) {
            ActionRow row = new ActionRow();

            // Starting every row as false means the unboxing of getSelected() in setValueAt never
            // meets null.
            row.setSelected(false);
            row.setName(action.getDescription());
            row.setId(action.getName());
            rows.add(row);
        }
    }

    @Override
    public final void setValueAt(Object objValue, int rowIndex, int columnIndex) {
        ActionRow row = null;

        if (rowIndex >= 0 && rowIndex < rows.size()) {
            row = rows.get(rowIndex);
        }
        if (row != null) {
            Boolean previousSelected = row.getSelected();
            // The cast relies on column 0 being the only editable column, where the checkbox
            // editor supplies a Boolean.
            row.setSelected((Boolean)objValue);

            // A modality with no entry yet is created and appended, so the selection has somewhere
            // to be stored.
            Modality modality = config.getModality(modalityName);

            if (modality == null) {
                modality = new Modality();
                modality.setName(modalityName);
                config.getModalities().add(modality);
            }

            // The list is rebuilt from every ticked row in table order, so the saved order follows
            // the rows and not the order of clicks. For example, ticking row 3 and then row 1
            // stores [row 1, row 3].
            List<Action> contextActions = new ArrayList<Action>();

            for (ActionRow row2 : rows) {
                if (row2.getSelected()) {
                    Action action = new Action();

                    action.setId(row2.getId());
                    contextActions.add(action);
                }
            }
            // The old list is kept so it can be put back if saving fails.
            List<Action> previousActions = modality.getContextMenu().getActions();
            modality.getContextMenu().setActions(contextActions);
            try {
                DicomViewer.getModalityConfig().save();
            } catch (Exception e) {
                e.printStackTrace();
                modality.getContextMenu().setActions(previousActions);
                row.setSelected(previousSelected);
            }
            // This is fired even after a rollback, so the checkbox redraws with whatever value the
            // row now holds.
            this.fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    public final void setModality(String modality) {
        this.modalityName = modality;

        Modality modalityObject = config.getModality(modality);
        ContextMenu contextMenu;

        if (modalityObject != null) {
            contextMenu = modalityObject.getContextMenu();
            if (contextMenu != null) {
                List<Action> actions = contextMenu.getActions();

                // Clearing first stops ticks from the previously shown modality carrying over.
                for (ActionRow rowObj : rows) {
                    rowObj.setSelected(false);
                }
                for (Action action : actions) {
                    String actionId = action.getId();

                    for (ActionRow rowObj : rows) {
                        // Only the first row with a matching id is ticked, and action ids with no
                        // matching row are ignored.
                        if (rowObj.getId().equals(actionId)) {
                            rowObj.setSelected(true);
                            break;
                        }
                    }
                }
            }
        }
        // This is fired in every case. When the modality or its context menu is absent, the rows
        // keep their current ticks.
        this.fireTableDataChanged();
    }
}
