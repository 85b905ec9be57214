/*
 * Lists the query/retrieve servers from the PACS servers config next to a tick list kept in
 * parallel, so that ticks.get(i) belongs to servers.get(i). reload refills both lists from the
 * config and ticks the default servers. getSelectedServers returns the ticked servers in list
 * order. Only the tick column is editable, and edits stay in memory.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;

/**
 * The query/retrieve PACS servers to search: column 0 the description, column 1 an editable tick
 * (the default server starts ticked), column 2 the AE title.
 */
@SuppressWarnings("serial")
public final class SourceServersTableModel extends AbstractTableModel {

    private static final int[] columnWidths = { 120, 24, 80 };

    private List<PacsServer> servers = new ArrayList<PacsServer>();
    /**
     * Must stay the same length as servers; reload rebuilds it each time the server list is
     * replaced.
     */
    private List<Boolean> ticks = new ArrayList<Boolean>();

    public SourceServersTableModel() {
        reload();
    }

    public static int getColumnWidth(int column) {
        return columnWidths[column];
    }

    public final void reload() {
        servers = DicomViewer.getPacsServersConfig().getConfig().getQRPacsServers();
        ticks.clear();
        for (PacsServer server : servers) {
            ticks.add(server.isDefault());
        }
        fireTableDataChanged();
    }

    @Override
    public final int getColumnCount() {
        return columnWidths.length;
    }

    @Override
    public final int getRowCount() {
        return servers.size();
    }

    @Override
    public final Class<?> getColumnClass(int column) {
        // A Boolean column makes JTable render and edit the tick as a check box.
        return column == 1 ? Boolean.class : String.class;
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    @Override
    public final Object getValueAt(int row, int column) {
        switch (column) {
            case 0:
                return servers.get(row).getDescription();
            case 1:
                return ticks.get(row);
            default:
                return servers.get(row).getAeTitle();
        }
    }

    @Override
    public final void setValueAt(Object value, int row, int column) {
        // Any value other than Boolean.TRUE, including null, is stored as false.
        ticks.set(row, Boolean.TRUE.equals(value));
        fireTableCellUpdated(row, column);
    }

    public final List<PacsServer> getSelectedServers() {
        List<PacsServer> result = new ArrayList<PacsServer>();
        for (int i = 0; i < servers.size(); i++) {
            if (ticks.get(i)) {
                result.add(servers.get(i));
            }
        }
        return result;
    }

    public final PacsServer findByAeTitle(String aeTitle) {
        // Searches all configured servers, not only the ticked or query/retrieve ones. A null
        // title gives null without a lookup.
        return aeTitle == null ? null : DicomViewer.getPacsServersConfig().getConfig().getPacsServerByAETitle(aeTitle);
    }
}
