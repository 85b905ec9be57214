/*
 * Opens a new keyboard shortcuts window owned by the viewer frame every time the command fires.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.KeyboardShortcutsFrame;

/**
 * 
 * Otwieranie ekranu informacyjnego z klawiszami skrótu.
 * 
 * 
 */
public final class OpenKeyboardShortcutsAction extends CommandAction {

	private DicomViewerFrame window;

	/**
	 * 
	 * Konstruktor.
	 * 
	 * @param window
	 * @param name 
	 * @param accelerator 
	 */
	public OpenKeyboardShortcutsAction(DicomViewerFrame window, String name, KeyStroke accelerator) {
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
		// The frame is validated before the new window is built from it.
		window.validate();
		// The window object is not stored, so each invocation constructs another instance; whether
		// it shows itself depends on the KeyboardShortcutsFrame constructor.
		new KeyboardShortcutsFrame(window);
	}

	@Override
	public final String commandName() {
		return "openKeyboardShortcutsWindow"; //$NON-NLS-1$
	}

}
