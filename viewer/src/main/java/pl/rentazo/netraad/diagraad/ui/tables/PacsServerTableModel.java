/*
 * Presents the server list held by the PACS servers config as a table and edits that list in
 * place. The model keeps no copy, so every row read goes to the config's current list. addServer,
 * updateServer and removeServer change the list, then save writes the file and fires a full table
 * refresh. When the added or updated server is marked default, save first clears the default flag
 * on every other server.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.PacsServersConfigFile;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Table model of the configured PACS servers. Every change is saved at once, which lets the
 * config listeners reload their server lists.
 */
@SuppressWarnings("serial")
public final class PacsServerTableModel extends AbstractTableModel {

    private static final String[] columnTitles = { Messages.descr, Messages.aetitle, Messages.hostname,
            Messages.port_number, Messages.default_server, Messages.query_retrieve, Messages.use_cget };
    private static final int[] columnWidths = { 140, 100, 120, 60, 60, 60, 60 };

    /**
     * Fetched once when the model is created, and used for all later reads and saves.
     */
    private PacsServersConfigFile store = DicomViewer.getPacsServersConfig();

    public static int getColumnWidth(int column) {
        return columnWidths[column];
    }

    private List<PacsServer> servers() {
        return store.getConfig().getPacsServers();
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
    public final Class<?> getColumnClass(int column) {
        // Columns 4 to 6 are Boolean so that JTable shows them as check boxes. Column 3, the port,
        // is an Integer, and the rest are strings.
        return column >= 4 ? Boolean.class : column == 3 ? Integer.class : String.class;
    }

    @Override
    public final int getRowCount() {
        return servers().size();
    }

    @Override
    public final Object getValueAt(int row, int column) {
        PacsServer server = servers().get(row);
        switch (column) {
            case 0:
                return server.getDescription();
            case 1:
                return server.getAeTitle();
            case 2:
                return server.getHostname();
            case 3:
                return server.getPort();
            case 4:
                return server.isDefault();
            case 5:
                return server.isQueryRetrieve();
            default:
                return server.isUseCget();
        }
    }

    public final PacsServer getServer(int row) {
        return row >= 0 && row < servers().size() ? servers().get(row) : null;
    }

    public final boolean containsServer(PacsServer server) {
        // Matches by AE title only, so a server with a different host but the same AE title counts
        // as present.
        return store.getConfig().serverExists(server.getAeTitle());
    }

    public final void addServer(PacsServer server) throws Exception {
        servers().add(server);
        save(server);
    }

    public final void updateServer(int row, PacsServer server) throws Exception {
        servers().set(row, server);
        save(server);
    }

    public final void removeServer(int row) throws Exception {
        servers().remove(row);
        // Null skips the default-flag pass, because removing a server cannot make a second
        // default.
        save(null);
    }

    /**
     * Only one server stays the default, as with the printers.
     */
    private void save(PacsServer changed) throws Exception {
        if (changed != null && changed.isDefault()) {
            for (PacsServer server : servers()) {
                // Compared by reference, so only the object that was just saved keeps its default
                // flag.
                if (server != changed) {
                    server.setDefault(false);
                }
            }
        }
        // If this throws, the list is already changed in memory and the table refresh is skipped.
        store.save();
        fireTableDataChanged();
    }
}
