/*
 * Moves a selected lead back to the free list. In MODE_1x12 the selected right row swaps with the
 * selected left row, or moves to the end of the left list if no left row is selected. In grid
 * modes it acts only when currentItem holds a lead: with a left row selected the two trade
 * contents, otherwise the cell is emptied (null image, index -1) and its lead appended to the free
 * list. The free list is re-sorted afterwards.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.rentazo.netraad.diagraad.ecg.LayoutMode;

final class PrevChannelListener implements ActionListener {
	private ChannelSelectionView frame;
	PrevChannelListener(ChannelSelectionView frame) {
		this.frame = frame;
	}
	@Override
	public final void actionPerformed(final ActionEvent e) {
		final boolean mode1x12 = frame.mode.equals(LayoutMode.MODE_1x12);
		if (mode1x12) {
			final int leftIndex = frame.leftList.getSelectedIndex();
			final int rightIndex = frame.rightList.getSelectedIndex();
			if (rightIndex >= 0) {
				if (leftIndex >= 0) { // zamien z prawym
					final ImageTile clipboard = (ImageTile) frame.rightModel.get(rightIndex);
					frame.rightModel.set(rightIndex, frame.leftModel.get(leftIndex));
					frame.leftModel.set(leftIndex, clipboard);
				} else { // przenies z prawego na lewa
					frame.leftModel.addElement(frame.rightModel.remove(rightIndex));
				}
			}
		} else {
			if (ChannelSelectionView.currentItem != null
					&& ChannelSelectionView.currentItem.getImage() != null) { // tym razem z wybranego labela do listy
				final int leftIndex = frame.leftList.getSelectedIndex();
				// Copied first because currentItem is overwritten below but stays in the grid.
				final ImageTile clipboard = new ImageTile(
						frame,
						ChannelSelectionView.currentItem.getImage(),
						ChannelSelectionView.currentItem.getIndex());
				if (leftIndex >= 0) {
					/* backup */
					final ImageTile t = (ImageTile) frame.leftModel.get(leftIndex);
					ChannelSelectionView.currentItem.setImage(t.getImage());
					ChannelSelectionView.currentItem.setIndex(t.getIndex());
					frame.leftModel.set(leftIndex, clipboard);
				} else {
					ChannelSelectionView.currentItem.setImage(null);
					ChannelSelectionView.currentItem.setIndex(-1);
					frame.leftModel.addElement(clipboard);
				}
			}
		}
		ChannelSelectionView.sortLeftList(frame);
	}

}
