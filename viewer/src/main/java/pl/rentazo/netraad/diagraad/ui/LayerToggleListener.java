/*
 * Flips the viewer's multiSeriesSync flag and mirrors it in the sync check item. While the MPR
 * button is pressed, it also shows or hides the 3D tools of each image panel whose object is a
 * SlabView.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import pl.rentazo.netraad.diagraad.model.SlabView;

final class LayerToggleListener implements ActionListener {
	private DicomViewerFrame viewer;

	LayerToggleListener(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		this.viewer.multiSeriesSync = !this.viewer.multiSeriesSync;
		this.viewer.syncCheckItem.setSelected(this.viewer.multiSeriesSync);
		// Outside MPR mode only the flag and the check item change; the panels are left untouched.
		if (this.viewer.mprButton.isButtonSelected()) {
			for (Iterator iterator = this.viewer.imagePanels.iterator(); iterator
					.hasNext();) {
				SeriesViewPanel view = (SeriesViewPanel) iterator.next();
				if (view.getObject() instanceof SlabView) {
					view.set3DToolsVisible(this.viewer.multiSeriesSync);
				}
			}
		}
	}
}
