/*
 * Callback that switches the active panel back to the image's own lookup tables. It turns VOI off,
 * reloads the current series, selects the first LUT item and shows the LUT submenu title in bold.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.util.List;

import javax.swing.JRadioButtonMenuItem;

import pl.rentazo.netraad.diagraad.action.Activatable;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class LutChangeCallback implements Activatable {
	private WindowLevelMenuCustomizer owner;

	LutChangeCallback(WindowLevelMenuCustomizer aCustomizer) {
		owner = aCustomizer;
	}

	@Override
	public final void activate() {
		List<JRadioButtonMenuItem> lutItems = owner.viewer.activeImagePanel.getPresetItems();
		if (lutItems != null) {
			owner.viewer.activeImagePanel.getImage().setVoiEnabled(false);
			owner.viewer.reloadSeries(owner.viewer.activeImagePanel.getCurrentSeries());

			JRadioButtonMenuItem f = lutItems.get(0);
			f.setSelected(true);
			owner.viewer.menu.setText("<html><body><b>" + Messages.dicom_lut + "</b></body></html>");
		}
		// The frame is redrawn even when the panel has no LUT items yet.
		owner.viewer.activeImagePanel.refreshFrame();
	}
}
