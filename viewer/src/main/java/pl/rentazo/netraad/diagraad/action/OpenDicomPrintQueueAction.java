/*
 * Shows the shared print queue frame whenever the command fires.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.print.DicomQueueFrame;

public final class OpenDicomPrintQueueAction extends CommandAction {

	public OpenDicomPrintQueueAction(String name, KeyStroke accelerator) {
		super(name, accelerator, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		DicomQueueFrame dv = DicomQueueFrame.getInstance();
		// Setting NORMAL first restores the frame if it was minimized; setVisible alone would
		// leave an iconified frame minimized.
		dv.setState(Frame.NORMAL);
		dv.setVisible(true);
	}

	@Override
	public final String commandName() {
		return "openDicomPrintQueue"; //$NON-NLS-1$
	}

}
