/*
 * Callback for the automatic window/level entry: it resets the viewer to linear window/level, then
 * redraws the active panel's frame.
 */
package pl.rentazo.netraad.diagraad.ui;

import pl.rentazo.netraad.diagraad.action.Activatable;

final class AutoWindowLevelCallback implements Activatable {
	private WindowLevelMenuCustomizer owner;

	AutoWindowLevelCallback(WindowLevelMenuCustomizer aCustomizer) {
		owner = aCustomizer;
	}

	@Override
	public final void activate() {
		owner.viewer.resetToLinearWindowLevel();
		owner.viewer.activeImagePanel.refreshFrame();
	}
}
