/*
 * Zooms the transfer-function graph in when the plus button fires, then repaints it so the
 * narrower range is drawn.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomInAction implements ActionListener {

	private VrSettingsDialog dialog;

	ZoomInAction(VrSettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		dialog.transferPanel.zoomIn();
		dialog.transferPanel.repaint();
	}

}
