/*
 * Runs one DICOM transfer of a selection of query results at a given level, off the calling
 * thread. Depending on the server's setting, it uses C-GET into the local archive's storage path
 * or C-MOVE with the viewer's own AE title, passing the listener of the queued StudyRetrieval. A
 * DicomException is logged through PacsRetriever's logger and shown in an error dialog.
 */
package pl.rentazo.netraad.diagraad.retrieval;

import java.util.List;

import javax.swing.JOptionPane;

import pl.rentazo.netraad.diagraad.dicom.network.ConnectionParams;
import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.DimseResponseHandler;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.QueryRetrieveService;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.RetrieveLevel;
import pl.rentazo.netraad.diagraad.localarchive.LocalArchive;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class RetrieveTask implements Runnable {

	private PacsServer server;
	private List selection;
	private RetrieveLevel level;
	private DimseResponseHandler listener;
	private PacsRetriever retriever;

	RetrieveTask(PacsRetriever retriever, PacsServer server, List selection, RetrieveLevel level, DimseResponseHandler listener) {
		this.retriever = retriever;
		this.server = server;
		this.selection = selection;
		this.level = level;
		this.listener = listener;
	}

	@Override
	public final void run() {

		try {
				// Connection parameters are built again on this thread from the current
				// configuration.
				ConnectionParams params = PacsRetriever.createConnection(server);
				String spoolDir = LocalArchive.getInstance().getStoragePath();

				if (server.isUseCget())
					QueryRetrieveService.retrieveByGet(params, selection, spoolDir, level, listener,	LocalArchive.getInstance());
				else {
					String localAET = DicomViewer.getViewerConfig().getConfig().getAeTitle();
					// Both AE arguments of the move request are the local AE title from the viewer
					// configuration.
					QueryRetrieveService.retrieveByMove(params, selection, localAET, localAET,	level, listener);
				}
		} catch (DicomException error) {
			// Only DicomException is caught here, and the dialog shows its message.
			PacsRetriever.log.error("Retrieve error", error);
			JOptionPane.showMessageDialog(DicomViewer.getFirstViewer(), Messages.bind(Messages.retrieve_failed, error.getMessage()), Messages.error, JOptionPane.ERROR_MESSAGE);
		}
	}
}
