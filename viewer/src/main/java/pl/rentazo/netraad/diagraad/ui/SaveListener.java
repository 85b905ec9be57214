/*
 * Writes the arrangement back into the static EcgPainter arrays, asks the workspace to apply the
 * layout and closes the frame. Both arrays are cleared first. standardLeads is then filled from
 * the right list or the grid, and leadSlots from the free list.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.rentazo.netraad.diagraad.ecg.EcgLead;
import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ecg.LayoutMode;
import pl.rentazo.netraad.diagraad.ui.ecg.EcgWorkspacePanel;

final class SaveListener implements ActionListener {
	private ChannelSelectionView frame;
	SaveListener(ChannelSelectionView frame) {
		this.frame = frame;
	}
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Both arrays are cleared over leadSlots.length, so standardLeads must be at least that
		// long.
		for (int i = 0; i < EcgPainter.leadSlots.length; i++) {
			EcgPainter.leadSlots[i] = null;
			EcgPainter.standardLeads[i] = null;
		}

		int ii = 0;

		Component c; ImageTile t;
		if (frame.mode.equals(LayoutMode.MODE_1x12)) {
			for (int i = 0; i < frame.rightModel.size(); i++) {
				t = (ImageTile) frame.rightModel.get(i);
				// Right-list order becomes standardLeads order; the stored ordinal maps back to
				// its EcgLead.
				EcgPainter.standardLeads[ii++] = EcgLead.values()[t
						.getIndex()];
			}
		} else {
			int k;
			int j;
			int i;
			int index;
			// walks the grid column by column, in the order the tiles were filled
			i = 0;
			k = 0;
			j = 0;
			// Walks column by column like layoutGrid, so position k here is the position
			// layoutGrid reads back when the frame is opened again; an empty cell stores null at
			// k.
			while (i < frame.columns) {
				if ((index = j * frame.columns + i) >= frame.selectedPanel
						.getComponentCount()) {
					i++;
					j = -1;
				} else if ((c = frame.selectedPanel
						.getComponent(index)) instanceof ImageTile) {
					t = (ImageTile) c;

					if (t.getImage() == null) {
						EcgPainter.standardLeads[k] = null;
					} else {
						EcgPainter.standardLeads[k] = EcgLead.values()[t
								.index];
						EcgPainter.leadSlots[k] = null;
					}
					k++;
				}
				j++;
			}
		}

		for (int i = 0; i < frame.leftModel.size(); i++) {
			t = (ImageTile) frame.leftModel.get(i);
			// Free leads are stored at their ordinal rather than packed from 0, so reading
			// leadSlots in order yields them by ordinal.
			EcgPainter.leadSlots[t.getIndex()] = EcgLead
			    .values()[t.getIndex()];
		}

		EcgWorkspacePanel.doNothing();

		frame.controller.applyLayoutMode();

		frame.dispose();
	}


}
