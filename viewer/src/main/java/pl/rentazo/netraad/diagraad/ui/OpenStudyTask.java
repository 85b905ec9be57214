/*
 * Asks the user to confirm closing the opened study and opens the given study in the viewer only
 * on Yes; the viewer's active request id is set to its request count whichever answer is given.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.JOptionPane;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class OpenStudyTask implements Runnable{
	
	private String sourceName;
	private String studyId;
	private String patientId;
	private boolean forceLoad;
	private DicomViewer viewer;
	
	
	OpenStudyTask(DicomViewer viewer, String sourceName, String studyId, String patientId, boolean forceLoad) {
		super();
		this.viewer = viewer;
		this.sourceName = sourceName;
		this.studyId = studyId;
		this.patientId = patientId;
		this.forceLoad = forceLoad;
	}

	public final void run() {
		int dialogResult = JOptionPane.showConfirmDialog(DicomViewer.getFirstViewer(), Messages.close_opened_study, 
				Messages.information, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		
		((DicomViewer)viewer).activeRequestId = viewer.requestCount;	
		// Closing the dialog without answering also skips the open.
		if(dialogResult == JOptionPane.YES_OPTION) {
			viewer.openStudy(sourceName, studyId, patientId, forceLoad);
		}
	}
	
}
