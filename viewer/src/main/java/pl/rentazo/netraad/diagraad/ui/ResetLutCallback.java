/*
 * Callback that turns VOI application back on for the active panel's image, then redraws its
 * frame.
 */
package pl.rentazo.netraad.diagraad.ui;

import pl.rentazo.netraad.diagraad.action.Activatable;

final class ResetLutCallback implements Activatable {
	private WindowLevelMenuCustomizer owner;

	ResetLutCallback(WindowLevelMenuCustomizer aCustomizer) {
		owner = aCustomizer;
	}

	@Override
	public final void activate() {
		owner.viewer.activeImagePanel.getImage().setApplyVoi(true);
		owner.viewer.activeImagePanel.refreshFrame();
	}
}
