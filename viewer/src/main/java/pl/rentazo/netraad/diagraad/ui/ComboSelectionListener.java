package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JComboBox;

import pl.rentazo.netraad.diagraad.dicom.keyobject.KeyObject;

/**
 * Clears all image views when the selected key object changes.
 */
final class ComboSelectionListener implements ActionListener {
	private DicomViewerFrame viewer;

	ComboSelectionListener(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	final public void actionPerformed(ActionEvent e) {
		JComboBox combo = (JComboBox) e.getSource();
		KeyObject object = (KeyObject) combo.getSelectedItem();
		Iterator panelIterator = viewer.imagePanels.iterator();
		// Walks every series panel and calls resetView() on each of its views before
		// the new key object takes effect.
		do {
			if (!panelIterator.hasNext()) {
				break;
			}
			SeriesViewPanel seriesGroup = (SeriesViewPanel) panelIterator.next();
			ImageViewPanel viewPanel;
			// The update clause runs after each assignment, so every view in the panel is cleared.
			for (Iterator viewIterator = seriesGroup.getViews().iterator(); viewIterator
					.hasNext(); viewPanel.resetView())
				viewPanel = (ImageViewPanel) viewIterator.next();

		} while (true);
		// The text-value button is disabled only for the "---" code meaning.
		if (object.getCodeMeaning().equals("---"))
			viewer.kinTextValueButton.setEnabled(false);
		else
			viewer.kinTextValueButton.setEnabled(true);
		// Prints the selected key object on every change.
		System.out.println(object.dump());
	}
}
