/*
 * Asks the user for files through a FileSelector and, if any were chosen, loads them on a separate
 * OpenFileThread so this handler returns without waiting for the load.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.dialogs.FileSelector;

/**
 * 
 * Otwarcie zdjęcia.
 * 
 * 
 */
public final class OpenFileAction extends CommandAction {

	/**
	 * Package-private because OpenFileThread reads it to reset the thumbnail container.
	 */
	DicomViewerFrame window;

	/**
	 * Konstruktor.
	 * 
	 * @param window
	 * @param name
	 * @param accelerator 
	 */
	public OpenFileAction(DicomViewerFrame window, String name, KeyStroke accelerator) {
		super(name, accelerator, true);
		this.window = window;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		FileSelector selector = new FileSelector(this.window);
		File[] files = selector.chooseFiles();
		// Both a null result and an empty array mean nothing is loaded and no thread is started.
		if (files != null) {
			if (files.length > 0) {
				new OpenFileThread(this, files).start();
			}
		}
	}

	/**
	 * 
	 * 
	 * @see CommandAction#commandName()
	 */
	@Override
	public final String commandName() {
		return "openFile"; //$NON-NLS-1$
	}
}
