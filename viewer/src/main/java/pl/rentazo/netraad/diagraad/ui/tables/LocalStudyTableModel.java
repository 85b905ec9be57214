/*
 * Adapts a list of local archive StudyEntity objects to a Swing table, one study per row.
 * getValueAt reads the patient and study fields for the column index and formats the two dates
 * through QueryUtils. setStudies replaces the list and clear empties it, and both fire a full data
 * change so that attached tables fetch every row again.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Table of the studies found in the local archive.
 */
@SuppressWarnings("serial")
public final class LocalStudyTableModel extends AbstractTableModel {

    /**
     * The order of these titles must match the case numbers in getValueAt; the last title,
     * instances, is served by the default branch.
     */
    private static final String[] columnTitles = { Messages.pat_id, Messages.pat_name, Messages.pat_dob,
            Messages.pat_sex, Messages.study_date, Messages.modality, Messages.acc_num, Messages.study_descr,
            Messages.instances };
    /**
     * Pixel widths, one per title. getColumnWidth indexes this array directly, so an index past 8
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] columnWidths = { 100, 200, 90, 40, 90, 70, 100, 200, 60 };

    private List<StudyEntity> studies = new ArrayList<StudyEntity>();

    public static int getColumnWidth(int column) {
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
        StudyEntity study = studies.get(row);
        switch (column) {
            case 0:
                return study.getPatient().getId();
            case 1:
                return study.getPatient().getName();
            case 2:
                return QueryUtils.formatDicomDate(study.getPatient().getBirthDate());
            case 3:
                return study.getPatient().getSex();
            case 4:
                return QueryUtils.formatDicomDate(study.getStudyDate());
            case 5:
                return study.getModsInStudy();
            case 6:
                return study.getAccessionNo();
            case 7:
                return study.getStudyDesc();
            default:
                return study.getNumInstances();
        }
    }

    public final void clear() {
        studies.clear();
        fireTableDataChanged();
    }

    public final void setStudies(List<StudyEntity> list) {
        // The list is copied, so later changes to the caller's list do not show in the table until
        // this is called again.
        studies = new ArrayList<StudyEntity>(list);
        fireTableDataChanged();
    }

    public final StudyEntity getStudy(int row) {
        // A row out of range, such as -1 from a table with no selection, gives null rather than
        // throwing.
        return row >= 0 && row < studies.size() ? studies.get(row) : null;
    }
}
