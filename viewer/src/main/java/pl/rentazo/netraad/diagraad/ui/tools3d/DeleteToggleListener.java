/*
 * Keeps the graph panel's scroll setting in step with the delete toggle: scrolling is enabled
 * while the toggle is selected and disabled when it is released.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DeleteToggleListener implements ItemListener {

	private VrSettingsDialog dialog;

	DeleteToggleListener(VrSettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		dialog.transferPanel.setScrollEnabled(dialog.deleteToggle.isSelected());
	}

}
