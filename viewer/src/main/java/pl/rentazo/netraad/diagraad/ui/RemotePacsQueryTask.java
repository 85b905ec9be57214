/*
 * Callable that queries the configured remote PACS servers for studies matching the search value
 * and returns the results as a list of StudyInfo. It reads the query/retrieve servers from the
 * viewer's PACS config, has the parent frame turn them into connection parameters, and calls
 * QueryRetrieveService.findStudies with only the search value set.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import pl.rentazo.netraad.diagraad.dicom.network.ConnectionParams;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.QueryRetrieveService;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyInfo;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServersConfig;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class RemotePacsQueryTask implements Callable {
    private String searchValue;
    private StudyManagerFrame parent;

    public RemotePacsQueryTask(StudyManagerFrame parent, String searchValue) {
        this.parent = parent;
        this.searchValue = searchValue;
    }

    private List<StudyInfo> queryRemotePacs() {
        // Starts as an empty list, which is what comes back when no servers are configured, the
        // conversion yields no nodes, or the query throws.
        List<StudyInfo> results = Collections.emptyList();
        try {
            List<PacsServer> remotes = ((PacsServersConfig) DicomViewer.getPacsServersConfig().getConfig()).getQRPacsServers();
            ConnectionParams[] nodes = parent.toRemoteNodes(remotes);
            if (remotes.size() > 0 && nodes != null && nodes.length > 0) {
                results = QueryRetrieveService.findStudies(nodes, this.searchValue, null, null, null, null, null, null,
                        null, null, null);
                StudyManagerFrame.log.debug("Query result size: {}", results.size());
            }
        } catch (Exception e) {
            // Any failure is logged and shown to the user in an error dialog owned by the parent
            // frame; the caller just sees no results.
            StudyManagerFrame.log.error("Query error", e);
            JOptionPane.showMessageDialog(parent, Messages.bind(Messages.query_remote_pacs_failed, e.getMessage()),
                    Messages.error, JOptionPane.ERROR_MESSAGE);
        }
        return results;
    }

    public final Object call() {
        return queryRemotePacs();
    }
}
