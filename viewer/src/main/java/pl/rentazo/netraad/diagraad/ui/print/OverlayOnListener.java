package pl.rentazo.netraad.diagraad.ui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that switches the print preview panel to the default
 * image renderer and forces a repaint.
 */
final class OverlayOnListener implements ActionListener {

	private PrintDialog owner;
	
	OverlayOnListener(PrintDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Before the preview panel exists this does nothing, and the static PrintDialog.active
		// flag is left unchanged too.
		if (owner.previewPanel != null) {
			owner.previewPanel.setUseDefaultRenderer(true);
			PrintDialog.active = true;
			owner.previewPanel.repaint();
		}
	}
}
