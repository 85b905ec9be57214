/*
 * Opens an AVI export dialog owned by the viewer frame given at construction; each firing of the
 * command creates a new dialog.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.dialogs.AviExportDialog;

/**
 * 
 * Przekształcanie zestawu zdjęć do formatu .avi.
 * 
 * 
 */
public final class ExportToAviAction extends CommandAction {

	private DicomViewerFrame window;

	/**
	 * 
	 * Konstruktor.
	 * 
	 * @param window
	 * @param name 
	 * @param accelerator 
	 */
	public ExportToAviAction(DicomViewerFrame window, String name, KeyStroke accelerator) {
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
		// The dialog object is neither stored nor made visible here, so the command's visible
		// effect depends entirely on what the AviExportDialog constructor does.
		new AviExportDialog(this.window);
	}

	@Override
	public final String commandName() {
		return "exportToAvi"; //$NON-NLS-1$
	}

}
