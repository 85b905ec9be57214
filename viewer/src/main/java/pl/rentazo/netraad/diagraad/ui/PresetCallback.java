/*
 * Applies one configured window/level preset. The viewer is first reset to linear window/level,
 * then the preset's window and level strings are parsed as integers and set on the active panel.
 */
package pl.rentazo.netraad.diagraad.ui;

import pl.rentazo.netraad.diagraad.action.Activatable;
import pl.rentazo.netraad.diagraad.ui.config.xml.WindowLevelPreset;

final class PresetCallback implements Activatable {
	private WindowLevelPreset preset;
	private DicomViewerFrame viewer;

	PresetCallback(DicomViewerFrame theViewer, WindowLevelPreset aPreset) {
		viewer = theViewer;
		preset = aPreset;
	}

	@Override
	public final void activate() {
		viewer.resetToLinearWindowLevel();
		viewer.activeImagePanel.setWindow(Integer.parseInt(preset.getWindow()),
				Integer.parseInt(preset.getLevel()));
	}
}
