/*
 * A table model for studies. Each addStudy call hangs one series record on the row of its study
 * record, making the row if there is none yet. Cells come from the StudyItem and its study record,
 * and the last column is the number of series gathered. getStudy maps a row back to its item, and
 * clear empties the model.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Studies of a DICOMDIR. Series records of one study record are gathered in one row.
 */
@SuppressWarnings("serial")
public final class DicomDirStudyTableModel extends AbstractTableModel {

    private static final String[] columnTitles = { Messages.pat_name, Messages.pat_id, Messages.study_date,
            Messages.study_descr, Messages.acc_num, Messages.series };
    /**
     * Widths in column order. getColumnWidth does not check its index.
     */
    private static final int[] columnWidths = { 180, 100, 90, 200, 100, 60 };

    private List<StudyItem> studies = new ArrayList<StudyItem>();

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
        return studies.size();
    }

    @Override
    public final Object getValueAt(int row, int column) {
        StudyItem study = studies.get(row);
        switch (column) {
            case 0:
                return study.getPatientName();
            case 1:
                return study.getPatientId();
            case 2:
                // The raw DICOM StudyDate is shown through QueryUtils.formatDicomDate.
                return QueryUtils.formatDicomDate(study.getStudyRecord().getString(Tag.StudyDate));
            case 3:
                return study.getStudyDescription();
            case 4:
                return study.getStudyRecord().getString(Tag.AccessionNumber);
            default:
                // Column 5 and any higher column give the count of series records added for this
                // study.
                return study.getSeriesRecords().size();
        }
    }

    /**
     * Adds the series to the row of its study record, making the row on first sight. The image
     * records are read again from the DICOMDIR when a series is opened.
     */
    public final void addStudy(DicomObject patient, DicomObject study, DicomObject series, List<DicomObject> images) {
        // Studies match by object identity, not by content. A second study record object with the
        // same values becomes a separate row.
        StudyItem item = null;
        for (StudyItem known : studies) {
            if (known.getStudyRecord() == study) {
                item = known;
            }
        }
        if (item == null) {
            item = new StudyItem(patient, study);
            studies.add(item);
        }
        // Series are not checked for repeats, so adding the same series twice counts it twice.
        item.getSeriesRecords().add(series);
        // Every call announces a full data change, so the table re-reads all rows each time a
        // series is added.
        fireTableDataChanged();
    }

    public final StudyItem getStudy(int row) {
        // An index out of range gives null instead of throwing.
        return row >= 0 && row < studies.size() ? studies.get(row) : null;
    }

    public final void clear() {
        studies.clear();
        fireTableDataChanged();
    }
}
