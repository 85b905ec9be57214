/*
 * Retrieves the given studies at study level from a configured server over the first connection,
 * reporting progress to the retrieval listener's handler. When the server is set to use C-GET,
 * received files go to the local archive's storage path and archive; otherwise a C-MOVE is issued
 * with this viewer's configured AE title in both title arguments. A DicomException is logged and
 * reported in an error dialog parented to the frame.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.util.List;

import javax.swing.JOptionPane;

import pl.rentazo.netraad.diagraad.localarchive.LocalArchive;
import pl.rentazo.netraad.diagraad.dicom.network.ConnectionParams;
import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.QueryRetrieveService;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.RetrieveLevel;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyRetrieval;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class RetrieveTask implements Runnable
{
	private List studies;
	private PacsServer server;
	private ConnectionParams[] connections;
	private StudyManagerFrame parent;
	private StudyRetrieval listener;

	RetrieveTask(final StudyManagerFrame parentFrame, final PacsServer pacsServer, final ConnectionParams[] retrieveConnections, final List studies, final StudyRetrieval retrieveListener)
	{
		super();
		this.parent = parentFrame;
		this.server = pacsServer;
		this.connections = retrieveConnections;
		this.studies = studies;
		this.listener = retrieveListener;
	}

	public final void run()
	{
		try
		{
			LocalArchive.getInstance();
			String spool = LocalArchive.getStoragePath();
			if(server.isUseCget())
			{
				// connections must hold at least one entry; any beyond index 0 are ignored.
				QueryRetrieveService.retrieveByGet(connections[0], studies, spool, RetrieveLevel.STUDY, listener.getHandler(), LocalArchive.getInstance());
			}
			else
			{
				String destinationAet = DicomViewer.getViewerConfig().getConfig().getAeTitle();
				QueryRetrieveService.retrieveByMove(connections[0], studies, destinationAet, destinationAet, RetrieveLevel.STUDY, listener.getHandler());
			}
		}
		catch(DicomException e)
		{
			StudyManagerFrame.log.error("Retrieve error", e);
			JOptionPane.showMessageDialog(parent, Messages.bind(Messages.retrieve_failed, e.getMessage()), Messages.error, JOptionPane.ERROR_MESSAGE);
		}
	}
}
