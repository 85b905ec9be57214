/*
 * Applies a text-mode menu choice to the active image group. The details and basic items press the
 * text toggle button and set layout ONE or TWO. The no-text item releases the button and sets
 * layout THREE.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TextModeItemListener implements ItemListener {
	private DicomViewerFrame viewer;

	TextModeItemListener(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void itemStateChanged(ItemEvent itemEvent) {
		ItemSelectable item = itemEvent.getItemSelectable();
		// Does nothing when no image group is active, and skips deselection events, so only the
		// newly chosen item acts.
		if (this.viewer.activeImageGroup != null
				&& itemEvent.getStateChange() == ItemEvent.SELECTED) {
			if (item.equals(this.viewer.detailsTextItem)) {
				this.viewer.textToggleSplitButton.setButtonSelected(true);
				this.viewer.activeImageGroup.setViewMode(LayoutMode.ONE);
			} else if (item.equals(this.viewer.basicTextItem)) {
				this.viewer.textToggleSplitButton.setButtonSelected(true);
				this.viewer.activeImageGroup.setViewMode(LayoutMode.TWO);
			} else if (item.equals(this.viewer.noTextItem)) {
				this.viewer.textToggleSplitButton.setButtonSelected(false);
				this.viewer.activeImageGroup.setViewMode(LayoutMode.THREE);
			}
		}
	}
}
