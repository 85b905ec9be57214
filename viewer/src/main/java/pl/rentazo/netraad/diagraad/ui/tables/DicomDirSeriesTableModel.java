/*
 * A table model for the series list. setSeries wraps each record in a SeriesItem and replaces the
 * rows, and clear empties them. Cells are read from each item's record by tag, and getSeries gives
 * the item behind a selected row.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Series of the study chosen in the DICOMDIR browser.
 */
@SuppressWarnings("serial")
public final class DicomDirSeriesTableModel extends AbstractTableModel {

    private static final String[] columnTitles = { Messages.series_number, Messages.modality, Messages.series_desc };
    /**
     * Widths in column order. getColumnWidth does not check its index, so a column outside 0..2
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] columnWidths = { 80, 80, 300 };

    private List<SeriesItem> series = new ArrayList<SeriesItem>();

    public final int getColumnWidth(int column) {
        return columnWidths[column];
    }

    @Override
    public final int getColumnCount() {
        return columnTitles.length;
    }

    @Override
    public final String getColumnName(int column) {
        return columnTitles[column];
    }

    @Override
    public final int getRowCount() {
        return series.size();
    }

    @Override
    public final Object getValueAt(int row, int column) {
        // The row must exist, or the list throws. Column 2 and any higher column give the series
        // description.
        DicomObject record = series.get(row).getRecord();
        switch (column) {
            case 0:
                return record.getString(Tag.SeriesNumber);
            case 1:
                return record.getString(Tag.Modality);
            default:
                return record.getString(Tag.SeriesDescription);
        }
    }

    /**
     * The old rows are dropped first, so the table shows only this list. A null list throws when
     * iterated.
     */
    public final void setSeries(List<DicomObject> records) {
        series.clear();
        for (DicomObject record : records) {
            series.add(new SeriesItem(record));
        }
        fireTableDataChanged();
    }

    public final SeriesItem getSeries(int row) {
        // Unlike getValueAt, an index out of range gives null here instead of throwing.
        return row >= 0 && row < series.size() ? series.get(row) : null;
    }

    public final void clear() {
        series.clear();
        fireTableDataChanged();
    }
}
