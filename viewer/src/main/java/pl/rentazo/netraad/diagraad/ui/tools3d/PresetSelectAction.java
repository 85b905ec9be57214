/*
 * Hands the combo box's selected text, a preset name or an opened XML path, to the view panel's
 * loadSeries; nothing happens while the selection is null.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PresetSelectAction implements ActionListener {

	private VrSettingsDialog dialog;

	PresetSelectAction(VrSettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		if(dialog.presetCombo.getSelectedItem() != null)
			dialog.model.loadSeries(dialog.presetCombo.getSelectedItem().toString(), true);
	}

}
