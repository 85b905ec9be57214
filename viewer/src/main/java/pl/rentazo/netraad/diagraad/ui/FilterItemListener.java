/*
 * Reacts to selection changes on the filter radio menu items. A selected sharpen, Gaussian or edge
 * item stores the matching ImageFilters operation in the viewer's imageFilter field and has the
 * frame mark that item. The gamma item opens the gamma dialog instead. Any deselection is passed
 * to the frame's restoreFilterItem with the item cast to a radio menu item.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImageOp;

import javax.swing.JRadioButtonMenuItem;

import pl.rentazo.netraad.diagraad.dicom.ImageFilters;

final class FilterItemListener implements ItemListener {
	private DicomViewerFrame viewer;

	FilterItemListener(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void itemStateChanged(ItemEvent itemEvent) {
		ItemSelectable item = itemEvent.getItemSelectable();
		if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
			if (item.equals(this.viewer.sharpFilterItem)) {
				this.viewer.imageFilter = ImageFilters.sharpen();
				DicomViewerFrame.selectFilterItem(this.viewer,
						this.viewer.sharpFilterItem);
			} else if (item.equals(this.viewer.gammaFilterItem)) {
				// No imageFilter is assigned on this branch; only the gamma dialog is shown.
				this.viewer.showGammaDialog();
			} else if (item.equals(this.viewer.gaussianFilterItem)) {
				this.viewer.imageFilter = (BufferedImageOp) ImageFilters
						.gaussian();
				DicomViewerFrame.selectFilterItem(this.viewer,
						this.viewer.gaussianFilterItem);
			} else if (item.equals(this.viewer.edgeFilterItem)) {
				this.viewer.imageFilter = (BufferedImageOp) ImageFilters.edge();
				DicomViewerFrame.selectFilterItem(this.viewer,
						this.viewer.edgeFilterItem);
			}
		} else {
			DicomViewerFrame.restoreFilterItem(this.viewer,
					(JRadioButtonMenuItem) item);
		}
	}
}
