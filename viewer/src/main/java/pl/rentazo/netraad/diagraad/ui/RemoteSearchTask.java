/*
 * Runs one study search against the selected remote servers, built from the frame's form fields.
 * It reads the optional date range and the selected modalities, turns the selected server entries
 * into connection parameters and AE titles, and passes everything to
 * QueryRetrieveService.findStudies. The found studies replace the contents of the frame's remote
 * studies model, and the remote title shows their count with the server names. Any exception is
 * logged and shown in an error dialog with its message, and the finally block re-enables the
 * frame's local actions on every way out, including the early return.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import pl.rentazo.netraad.diagraad.dicom.network.ConnectionParams;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.QueryRetrieveService;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyInfo;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class RemoteSearchTask implements Runnable
{
	private StudyManagerFrame parent;
	
	RemoteSearchTask(final StudyManagerFrame parentFrame)
	{
		super();
		parent = parentFrame;
	}
	
	public final void run()
	{
		try
		{
			Date dateFrom = null;
			Date dateTo = null;
			
			// An unchecked date box leaves that end of the range null, meaning no limit.
			if(parent.dateFromCheckBox.isSelected())
				dateFrom = parent.dateFromPicker.getDate();
			if(parent.dateToCheckBox.isSelected())
				dateTo = parent.dateToPicker.getDate();
			
			String[] modalitiesTable = parent.modalityField.getSelectedModalities();
			 
			List sources = parent.sourceServersModel.getSelectedServers();
			ConnectionParams[] params = StudyManagerFrame.toRemoteNodes(sources);
			String sourcesNames = StudyManagerFrame.joinAeTitles(sources);
			// With no server selected, the user is warned. With servers selected but no connection
			// parameters, the method returns silently.
			if(sources.size() > 0)
			{
				if(params == null || params.length <= 0)
					return;
				
				// Every text field goes to the query as typed, so an empty field is passed on as
				// an empty string rather than dropped here.
				List<StudyInfo> result = QueryRetrieveService.findStudies(params, 
					parent.patientIdField.getText(), 
					parent.lastNameField.getText(), 
					parent.firstNameField.getText(),
					parent.accessionNumberField.getText(),
					parent.studyDescriptionField.getText(),
					parent.referringPhysicianField.getText(),
					dateFrom, dateTo,
					modalitiesTable, 
					parent.sexCombo.getSelectedItem().toString());
				
				StudyManagerFrame.log.debug("Query result size: {}", result.size());
				parent.remoteStudiesModel.setStudies(result);
				String message = Messages.bind(Messages.studies_found_remote, result.size(), sourcesNames);
				// When findStudies throws, neither the table nor the title is updated, so the
				// previous results stay on screen.
				parent.setRemoteTitle(message);
			}
			else
				JOptionPane.showMessageDialog(parent, Messages.select_source_server, Messages.warning, JOptionPane.WARNING_MESSAGE);
		}
		catch(Exception e)
		{
			StudyManagerFrame.log.error("Query error", e);
			JOptionPane.showMessageDialog(parent, Messages.bind(Messages.search_failed, e.getMessage()), Messages.error, JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			parent.setLocalActionsEnabled(true);
		}
	}
}
