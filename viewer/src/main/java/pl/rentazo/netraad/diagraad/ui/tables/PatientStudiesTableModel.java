/*
 * Shows a list of StudyNode rows in a single column. Each cell is an HTML string, so the table's
 * label renderer draws it on two lines: the date in bold with the modalities, then the description
 * below.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;

/**
 * Table of the other studies (local and remote) of the selected patient. One row per study: date,
 * modalities and description.
 */
@SuppressWarnings("serial")
public final class PatientStudiesTableModel extends AbstractTableModel {

    private List<StudyNode> nodes = new ArrayList<StudyNode>();
    /**
     * Optional. When it is set, its selection is cleared before the list is swapped, so a selected
     * row index does not point into the new data.
     */
    private JTable table;

    public final void setTable(JTable table) {
        this.table = table;
    }

    @Override
    public final int getColumnCount() {
        return 1;
    }

    @Override
    public final int getRowCount() {
        return nodes.size();
    }

    @Override
    public final Object getValueAt(int row, int column) {
        StudyNode node = nodes.get(row);
        // A null description becomes empty text instead of the word null.
        return String.format("<html><b>%s</b> %s<br>%s</html>", QueryUtils.formatDicomDate(node.getStudyDate()),
                node.getModalities(), node.getStudyDescription() != null ? node.getStudyDescription() : "");
    }

    public final void clear() {
        setStudies(new ArrayList<StudyNode>());
    }

    public final void setStudies(List<StudyNode> list) {
        if (table != null) {
            table.clearSelection();
        }
        nodes = new ArrayList<StudyNode>(list);
        fireTableDataChanged();
    }

    public final StudyNode getNode(int row) {
        return row >= 0 && row < nodes.size() ? nodes.get(row) : null;
    }
}
