package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zooms the transfer-function graph out when the minus button fires, then repaints it so the wider
 * range is drawn.
 */
final class ZoomOutAction implements ActionListener {

	private VrSettingsDialog dialog;

	ZoomOutAction(VrSettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		dialog.transferPanel.zoomOut();
		dialog.transferPanel.repaint();
	}

}
