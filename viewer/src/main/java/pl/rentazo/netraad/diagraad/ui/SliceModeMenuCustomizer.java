/*
 * Refills the slice-ordering popup each time it opens with four mutually exclusive radio items:
 * image number, slice location, reverse slice location and acquisition time.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu.PopupMenuCustomizer;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class SliceModeMenuCustomizer implements PopupMenuCustomizer {
	private DicomViewerFrame viewer;

	SliceModeMenuCustomizer(DicomViewerFrame theViewer) {
		viewer = theViewer;
	}

	@Override
	public final void customize(JPopupMenu popupMenu) {
		// Clearing first stops repeated openings from adding the same items twice.
		popupMenu.removeAll();

		// The group is rebuilt on every opening, while the items are stored on the viewer and
		// built only on first use, each with the viewer's mouse and key listener, so the chosen
		// ordering lasts between openings.
		ButtonGroup group = new ButtonGroup();
		if (viewer.imageNumberItem == null) {
			viewer.imageNumberItem = new JRadioButtonMenuItem(Messages.image_number);
			viewer.imageNumberItem.addItemListener(viewer.mouseKeyListener);
			// Image number is the default. It is selected only when the item is first created, and
			// later openings leave the current choice alone.
			viewer.imageNumberItem.setSelected(true);
		}
		popupMenu.add(viewer.imageNumberItem);
		group.add(viewer.imageNumberItem);

		if (viewer.sliceLocationItem == null) {
			viewer.sliceLocationItem = new JRadioButtonMenuItem(Messages.slice_location);
			viewer.sliceLocationItem.addItemListener(viewer.mouseKeyListener);
		}
		popupMenu.add(viewer.sliceLocationItem);
		group.add(viewer.sliceLocationItem);

		if (viewer.reverseSliceLocationItem == null) {
			viewer.reverseSliceLocationItem = new JRadioButtonMenuItem(Messages.reverse_slice_location);
			viewer.reverseSliceLocationItem.addItemListener(viewer.mouseKeyListener);
		}
		popupMenu.add(viewer.reverseSliceLocationItem);
		group.add(viewer.reverseSliceLocationItem);

		if (viewer.acquisitionTimeItem == null) {
			viewer.acquisitionTimeItem = new JRadioButtonMenuItem(Messages.acquisition_time);
			viewer.acquisitionTimeItem.addItemListener(viewer.mouseKeyListener);
		}
		popupMenu.add(viewer.acquisitionTimeItem);
		group.add(viewer.acquisitionTimeItem);
	}
}
