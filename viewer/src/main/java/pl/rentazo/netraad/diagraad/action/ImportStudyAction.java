/*
 * Lets the user pick a file or directory from the study manager frame and imports it through an
 * ImportStudyTask. A new JFileChooser is built on every call, so it starts from its default
 * directory each time.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.StudyManagerFrame;
import pl.rentazo.netraad.diagraad.ui.dialogs.ImportStudyTask;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * 
 * Importowanie studiów z pliku lub katalogu.
 * 
 * 
 */
public final class ImportStudyAction extends CommandAction {

	private StudyManagerFrame window;

	/**
	 * 
	 * Konstruktor.
	 * 
	 * @param window
	 * @param name
	 * @param icon
	 * @param accelerator 
	 */
	public ImportStudyAction(StudyManagerFrame window, String name, Icon icon, KeyStroke accelerator) {
		super("", icon); //$NON-NLS-1$
		this.label = name;
		this.window = window;
		this.accelerator = accelerator;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		StudyManagerFrame frame = this.window;
		JFileChooser chooser = new JFileChooser();
		// Directories are allowed as well as files, so a whole folder can be handed to the import
		// task as a single File.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int returnVal = chooser.showDialog(frame, Messages.import_file_or_directory);
		// Cancelling, closing the chooser or an error returns a value other than APPROVE_OPTION,
		// and then nothing is imported.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			ImportStudyTask task = new ImportStudyTask(frame, chooser.getSelectedFile());
			task.performImport();
		}
	}

	@Override
	public final String commandName() {
		return "importStudy"; //$NON-NLS-1$
	}

}
