package pl.rentazo.netraad.diagraad.ui.ecg;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import pl.rentazo.netraad.diagraad.ecg.WaveformView;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.IntervalCursor;
import pl.rentazo.netraad.diagraad.ui.cursor.DotHandle;
import pl.rentazo.netraad.diagraad.ui.cursor.IntervalItem;
import pl.rentazo.netraad.diagraad.ui.cursor.LabeledFigure;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Table model for the {@link EcgSession}.
 */
public final class EcgTableModel extends AbstractTableModel {
    /**
     * Sample row with one value per column, in the same order as columnNames.
     */
    final Object[] prototypeRow = new Object[]{999, "aVF", "QRS Interval", -99.99, 9999, -99.99, -99.99, true};
    private final Object[] columnNames = new Object[]{Messages.ecg_no, Messages.ecg_channel, Messages.ecg_type, Messages.ecg_time_with_ms, Messages.ecg_distance_with_mm, Messages.ecg_amplitude_with_mv, Messages.ecg_duration_with_s, Messages.ecg_visible};

    /**
     * Null until setRows is called, and read as an empty table until then. The list is held, not
     * copied.
     */
    private List<Annotation> rows;
    private EcgSession owner;

    /**
     * Constructs a table model.
     *
     * @param owner a component that owns the model
     */
    public EcgTableModel(EcgSession owner) {
        this.owner = owner;
    }

    /**
     * Returns how much rows the table contains.
     *
     * @return number of rows
     */
    @Override
    public int getRowCount() {
        return rows == null ? 0 : rows.size();
    }

    /**
     * Returns number if columns in a row.
     *
     * @return the number of columns in a row
     */
    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Returns value of a table cell.
     *
     * @param row    row number
     * @param column column number
     * @return the value of a cell
     */
    @Override
    public Object getValueAt(int row, int column) {
        if (rows == null || rows.size() == 0) {
            return null;
        }
        // Every element must be a LabeledFigure, or this cast throws ClassCastException.
        LabeledFigure layeredDataItem = (LabeledFigure) rows.get(row);
        String label = "-";
        String time = "-";
        String distance = "-";
        String amplitude = "-";
        String duration = "-";

        // Each figure kind fills only some columns. Any column it leaves unset, and any other
        // figure kind, shows "-".
        if (layeredDataItem.getFigure() instanceof DotHandle) {
            DotHandle dotHandle = (DotHandle) layeredDataItem.getFigure();
            label = dotHandle.getLabel();
            time = dotHandle.formatValueBPer1000();
            distance = dotHandle.formatValueBPer40();
            amplitude = dotHandle.formatValueA();
        } else if (layeredDataItem.getFigure() instanceof IntervalCursor) {
            IntervalCursor cursor2 = (IntervalCursor) layeredDataItem.getFigure();
            label = cursor2.getText();
            time = cursor2.getSecondsText();
            distance = cursor2.getRateText();
            amplitude = cursor2.getRawText();
            duration = cursor2.getDifferenceText();
        } else if (layeredDataItem.getFigure() instanceof IntervalItem) {
            IntervalItem intervalItem = (IntervalItem) layeredDataItem.getFigure();
            label = intervalItem.getText();
            duration = intervalItem.getRateText();
        }

        // An empty duration text is shown as "-", the same as a missing value.
        if ("".equals(duration)) {
            duration = "-";
        }

        switch (column) {
            case 0:
                // Built from the model index, so model row 0 shows 1. The number stays with its
                // row when the view is sorted or filtered.
                return row + 1;
            case 1:
                // The layer must be a valid index into leadNames.
                return WaveformView.leadNames[layeredDataItem.getLayer()];
            case 2:
                return label;
            case 3:
                return time;
            case 4:
                return distance;
            case 5:
                return amplitude;
            case 6:
                return duration;
            case 7:
                return layeredDataItem.isEnabled();
        }
        return "-";
    }

    /**
     * Finds out what is the name for a column specified with a index.
     *
     * @param col the column number to look-up
     * @return name for the column as string object
     */
    @Override
    public String getColumnName(int col) {
        return columnNames[col].toString();
    }

    /**
     * Returns column class, taken as class of value in a row 0.
     *
     * @param c column index
     * @return a class mirroring value of a column
     */
    @Override
    public Class<?> getColumnClass(int c) {
        // Takes the class from row 0, so each column must hold one type in all rows. The Boolean
        // in column 7 is what lets JTable draw it as a check box.
        if (getRowCount() == 0) {
            return Object.class;
        }
        return getValueAt(0, c).getClass();
    }

    /**
     * Checks whether a cell is editable. This, makes the check boxes "work".
     *
     * @param row    row number
     * @param column column number
     * @return true if editable, false otherwise
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        //Note that the data/cell address is constant,
        //no matter where the cell appears onscreen.
        if (column == 7) {
            // Only the visibility column (7) can be edited.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles change of value a specified cell.
     *
     * @param value value object to set
     * @param row   row index
     * @param col   column index
     */
    @Override
    public void setValueAt(Object value, int row, int col) {
        // The row is a model index, and the value must be a Boolean.
        LabeledFigure layeredDataItem = (LabeledFigure) rows.get(row);
        layeredDataItem.setEnabled((Boolean) value);
        // While Ctrl is held, the value is applied to every row that passes the filter, and the
        // whole table is refreshed. Otherwise only this cell is updated.
        if (owner.isCtrlPressed()) {
            for (int i = 0; i < getRowCount(); i++) {
                // convertRowIndexToView returns -1 for rows the filter hides.
                if (owner.table.convertRowIndexToView(i) != -1) {
                    LabeledFigure item = (LabeledFigure) rows.get(i);
                    item.setEnabled((Boolean) value);
                }
            }

            owner.recording.repaint();
            fireTableDataChanged();
        } else {
            fireTableCellUpdated(row, col);
        }
    }

    /**
     * Checks or un-checks all rows in table.
     *
     * @param value value to set (true or false)
     */
    public void setAllChecked(boolean value) {
        for (int i = 0; i < getRowCount(); i++) {
            if (owner.table.convertRowIndexToView(i) != -1) {
                LabeledFigure item = (LabeledFigure) rows.get(i);
                item.setEnabled(value);
            }
        }

        owner.recording.repaint();
        fireTableDataChanged();
    }

    /**
     * Deletes all rows that pass the current filter: locks them, then removes the locked figures.
     */
    public void deleteVisibleRows() {
        // clearChannels removes the locked figures. No table change event is fired.
        for (int i = 0; i < getRowCount(); i++) {
            if (owner.table.convertRowIndexToView(i) != -1) {
                LabeledFigure item = (LabeledFigure) rows.get(i);
                item.lock(true);
            }
        }

        owner.recording.clearChannels();
    }

    /**
     * Deletes (locks, then removes) the selected rows; with no selection, defers to the owner.
     */
    public void deleteSelectedRows() {

        int[] rowIndices = owner.table.getSelectedRows();

        if (rowIndices.length == 0) {
            owner.refresh();
            return;
        }

        for (int i = 0; i < rowIndices.length; i++) {
            // Selected indexes are view indexes, so they must be converted before indexing rows.
            int modelIndex = owner.table.convertRowIndexToModel(rowIndices[i]);
            if (modelIndex != -1) {
                LabeledFigure item = (LabeledFigure) rows.get(modelIndex);
                item.lock(true);
            }
        }

        owner.recording.clearChannels();
    }

    /**
     * Sets whole table structure to a specified list.
     *
     * @param rows list of annotations
     */
    public void setRows(List<Annotation> rows) {
        this.rows = rows;
    }

    /**
     * Updates a specified row.
     *
     * @param row     row index
     * @param enabled bool set visibility
     */
    public void updateRow(int row, Object enabled) {
        // The row is a model index. A filtered-out row is left unchanged, but the repaint and
        // table event still happen.
        if (owner.table.convertRowIndexToView(row) != -1) {
            LabeledFigure item = (LabeledFigure) rows.get(row);
            // The value must be a Boolean; null fails when it is unboxed.
            item.setEnabled(((Boolean) enabled).booleanValue());
        }

        owner.recording.repaint();
        fireTableDataChanged();
    }
}
