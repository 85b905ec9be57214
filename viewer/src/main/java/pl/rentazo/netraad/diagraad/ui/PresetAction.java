/*
 * A named menu action that applies one window/level preset to the viewer's active panel, which
 * must exist when the action fires. The preset's window and level are read at each firing, so the
 * constructor does no parsing.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pl.rentazo.netraad.diagraad.ui.config.xml.WindowLevelPreset;

final class PresetAction extends AbstractAction {
	private WindowLevelPreset preset;
	private DicomViewerFrame viewer;

	PresetAction(DicomViewerFrame theViewer, final String name, WindowLevelPreset aPreset) {
		super(name);
		viewer = theViewer;
		preset = aPreset;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		// This matches PresetCallback, but as a menu action. Non-integer preset text throws
		// NumberFormatException.
		viewer.resetToLinearWindowLevel();
		viewer.activeImagePanel.setWindow(Integer.parseInt(preset.getWindow()),
				Integer.parseInt(preset.getLevel()));
	}
}
