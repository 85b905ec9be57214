package pl.rentazo.netraad.diagraad.ui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that switches the print preview panel away from the
 * default image renderer and forces a repaint.
 */
final class OverlayOffListener implements ActionListener {

	private PrintDialog owner;
	
	OverlayOffListener(PrintDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Mirror of OverlayOnListener. PrintDialog.active is static, so clearing it here affects
		// every PrintDialog, not only owner.
		if (owner.previewPanel != null) {
			owner.previewPanel.setUseDefaultRenderer(false);
			PrintDialog.active = false;
			owner.previewPanel.repaint();
		}
	}
}
