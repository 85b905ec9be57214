package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import pl.rentazo.netraad.diagraad.ui.FilePreviewPanel;
import pl.rentazo.netraad.diagraad.ui.filter.DicomFileFilter;

/**
 * Modal DICOM file selection dialog.
 * 
 */
public final class FileSelector {
	private JFrame frame;
	private JFileChooser chooser;

	/**
	 * @param frame Parent frame.
	 */
	public FileSelector(JFrame frame) {
		this.frame = frame;

		// One chooser is reused so it keeps its current directory between calls.
		chooser = new JFileChooser();
		// Directories can be picked alongside files, and several at once, so callers get an array.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileFilter(new DicomFileFilter());
		chooser.setAccessory(new FilePreviewPanel(chooser));
	}

	/**
	 * Presents the file chooser dialog in modal fashion, returning an
	 * array of files representing the chosen files and directories.
	 * 
	 * @return The chosen files, or null if the selection was cancelled.
	 */
	public final File[] chooseFiles() {
		int result = chooser.showOpenDialog(frame);

		if (result == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFiles();
		}

		// Returned on both cancel and chooser error.
		return null;
	}
}
