/*
 * Moves free leads to the selected side. In MODE_1x12 all left rows are appended to the right list
 * and the left list is emptied; grid modes fill only the empty cells through fillEmptyCells. The
 * left list is then re-sorted.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.rentazo.netraad.diagraad.ecg.LayoutMode;

final class RemoveAllListener implements ActionListener {
	private ChannelSelectionView frame;
	RemoveAllListener(ChannelSelectionView frame) {
		this.frame = frame;
	}
	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (frame.mode.equals(LayoutMode.MODE_1x12)) {
			for (int i = 0; i < frame.leftModel.size(); i++) {
				frame.rightModel.addElement(frame.leftModel.get(i));
			}
			frame.leftModel.removeAllElements();
		} else {
			ChannelSelectionView.fillEmptyCells(frame);
		}
		ChannelSelectionView.sortLeftList(frame);
	}

}
