/*
 * Lists network transfers for display, one TransferItem per row. addOrUpdateResult either appends
 * an item or merges it into an existing one, and rows are removed one at a time or all together.
 * Each column maps to one TransferItem getter. The study date is formatted by QueryUtils and
 * timestamps by a locale date-time DateFormat. No cell is editable, because isCellEditable keeps
 * the AbstractTableModel default.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import pl.rentazo.netraad.diagraad.dicom.network.retrieve.TransferItem;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Table model for displaying transfers
 *
 */
public final class TransferTableModel
        extends AbstractTableModel {

    private static final String[] columnNames = { Messages.status, Messages.direction, Messages.from_to, Messages.pat_id,
            Messages.pat_name, Messages.acc_num, Messages.study_date, Messages.transfer_started, Messages.last_active,
            Messages.completed_instances, Messages.remaining_instances, Messages.error_comment };
    /**
     * This one static formatter is shared by every instance of the model.
     */
    private static final DateFormat dateFormat = DateFormat.getDateTimeInstance();

    private List<TransferItem> rows = new ArrayList<TransferItem>();

    @Override
    public final int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public final String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public final int getRowCount() {
        return rows.size();
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {

        // There is no bounds check here, so a bad row index throws IndexOutOfBoundsException from
        // List.get.
        TransferItem row = rows.get(rowIndex);

        switch (columnIndex) {

            case 0:
                return row.getStatus();

            case 1:
                return row.getDirection();

            case 2:
                return row.getName();

            case 3:
                return row.getPatientId();

            case 4:
                return row.getPatientName();

            case 5:
                return row.getAccessionNo();

            case 6:
                // The raw study date goes through QueryUtils.formatDicomDate before display.
                return QueryUtils.formatDicomDate(row.getStudyDate());

            case 7:
                return dateFormat.format(row.getEndDate());

            case 8:
                return dateFormat.format(row.getStartDate());

            case 9:
                return row.getCompletedCount();

            case 10:
                return row.getFailedCount();

            case 11:
                return row.getLabels();
        }

        return null;
    }

    public final void addOrUpdateResult(TransferItem result) {

        // When no row is equal by TransferItem.equals, the result is appended. Otherwise it is
        // attached as a child of the first equal row and no new row appears.
        if (!rows.contains(result)) {
            rows.add(result);
        } else {
            TransferItem item = findEqualResult(result);

            if (item != null) {
                item.addChild(result);
            }
        }

        // This is fired in both branches, so merged children also trigger a redraw.
        this.fireTableDataChanged();
    }

    /**
     * Returns the first row equal to result by equals(), or null if none matches.
     */
    public final TransferItem findEqualResult(TransferItem result) {
        TransferItem foundItem = null;

        for (TransferItem item : rows) {
            if (item.equals(result)) {
                foundItem = item;
                break;
            }
        }

        return foundItem;
    }

    public final void clearResults() {
        rows.clear();
        this.fireTableDataChanged();
    }

    public final void removeRow(int row) {
        // An out-of-range index is ignored.
        if (row >= 0 && row < rows.size()) {
            rows.remove(row);
            this.fireTableDataChanged();
        }
    }
}
