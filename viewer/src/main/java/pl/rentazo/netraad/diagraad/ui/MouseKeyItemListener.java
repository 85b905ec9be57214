/*
 * When one of four menu items is selected, sets the static default layout read by SeriesViewPanel
 * to ONE, TWO, THREE or FOUR. Then, if the stack button is pressed, it fires stack as the new left
 * mouse key action and records stack as the active tool.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class MouseKeyItemListener implements ItemListener {
	private DicomViewerFrame viewer;

	MouseKeyItemListener(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void itemStateChanged(ItemEvent itemEvent) {
		ItemSelectable item = itemEvent.getItemSelectable();
		if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
			if (item.equals(this.viewer.imageNumberItem)) {
				SeriesViewPanel.defaultLayout = ViewMode.ONE;
			} else if (item.equals(this.viewer.sliceLocationItem)) {
				SeriesViewPanel.defaultLayout = ViewMode.TWO;
			} else if (item.equals(this.viewer.reverseSliceLocationItem)) {
				SeriesViewPanel.defaultLayout = ViewMode.THREE;
			} else if (item.equals(this.viewer.acquisitionTimeItem)) {
				SeriesViewPanel.defaultLayout = ViewMode.FOUR;
			}
		}
		// Runs for deselection events too, so a radio switch fires this twice: once for the item
		// losing selection and once for the item gaining it.
		if (this.viewer.stackButton.isButtonSelected()) {
			DicomViewerFrame.fireMouseKeyChange(this.viewer,
					"leftMouseKeyActionChangeProperty", null, "stack");
			this.viewer.activeTool = "stack";
		}
	}
}
