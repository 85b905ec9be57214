/*
 * Ends the application as soon as the command fires.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public final class ExitAction extends CommandAction {

	/**
	 * 
	 * Konstruktor.
	 * 
	 * @param name
	 * @param accelerator 
	 */
	public ExitAction(String name, KeyStroke accelerator) {
		super(name, accelerator, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Terminates the JVM with status 0 immediately; this method asks for no confirmation and
		// saves no state.
		System.exit(0);
	}

	@Override
	public final String commandName() {
		return "exit"; //$NON-NLS-1$
	}

}
