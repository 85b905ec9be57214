/*
 * Menu action that opens the viewer's custom window/level dialog for the active image panel,
 * filled in with that panel's current window width and center.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pl.rentazo.netraad.diagraad.ui.dialogs.CustomWindowLevelDialog;

final class CustomWindowLevelAction extends AbstractAction {
	private WindowLevelMenuCustomizer owner;

	CustomWindowLevelAction(WindowLevelMenuCustomizer theCustomizer, String aValue) {
		super(aValue);
		owner = theCustomizer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The dialog is created on first use and kept on the viewer, so later clicks reuse the
		// same instance.
		if (owner.viewer.customWindowLevelDialog == null) {
			owner.viewer.customWindowLevelDialog = new CustomWindowLevelDialog(owner.viewer);
		}
		// With no active panel the click shows nothing, though the dialog may already have been
		// created.
		if (owner.viewer.activeImagePanel != null) {
			owner.viewer.customWindowLevelDialog.setImagePanel(owner.viewer.activeImagePanel);
			owner.viewer.customWindowLevelDialog.setWindowLevel(owner.viewer.activeImagePanel.getWindowWidth(),
					owner.viewer.activeImagePanel.getWindowCenter());
			owner.viewer.customWindowLevelDialog.setVisible(true);
		}
	}
}
