/*
 * Adapts a list of StudyInfo results from PACS queries to a Swing table, one study per row. Unlike
 * the local table, the dates are passed through unformatted, and two extra columns show the
 * retrieve AE title and the availability. setStudies copies the caller's list and clear empties
 * it; both fire a full data change.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyInfo;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Table of the studies found on the PACS servers.
 */
@SuppressWarnings("serial")
public final class RemoteStudyTableModel extends AbstractTableModel {

    /**
     * Eleven titles whose order must match the cases in getValueAt; availability is served by the
     * default branch.
     */
    private static final String[] columnTitles = { Messages.pat_id, Messages.pat_name, Messages.pat_dob,
            Messages.pat_sex, Messages.study_date, Messages.modality, Messages.acc_num, Messages.study_descr,
            Messages.instances, Messages.source, Messages.study_availability };
    /**
     * Pixel widths, one per title, read by index through getColumnWidth.
     */
    private static final int[] columnWidths = { 100, 200, 90, 40, 90, 70, 100, 200, 60, 90, 80 };

    private List<StudyInfo> studies = new ArrayList<StudyInfo>();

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
        StudyInfo study = studies.get(row);
        switch (column) {
            case 0:
                return study.getPatientId();
            case 1:
                return study.getPatientName();
            case 2:
                return study.getBirthDate();
            case 3:
                return study.getSex();
            case 4:
                return study.getStudyDate();
            case 5:
                return study.getModalities();
            case 6:
                return study.getAccessionNo();
            case 7:
                return study.getStudyDescription();
            case 8:
                return study.getInstanceCount();
            case 9:
                return study.getRetrieveAet();
            default:
                return study.getAvailability();
        }
    }

    public final void clear() {
        studies.clear();
        fireTableDataChanged();
    }

    public final void setStudies(List<StudyInfo> list) {
        // The list is copied, so later edits to the query's list leave the table unchanged.
        studies = new ArrayList<StudyInfo>(list);
        fireTableDataChanged();
    }

    public final StudyInfo getStudy(int row) {
        // Returns null for a row outside the list, such as -1 when nothing is selected.
        return row >= 0 && row < studies.size() ? studies.get(row) : null;
    }
}
