/*
 * Moves the free-list selection toward the selected side. In MODE_1x12 the selected left row swaps
 * with the selected right row, or is appended to the right list when no right row is selected. In
 * grid modes both the static currentItem and a left selection are needed: a filled target cell
 * trades contents with the left row, and an empty cell takes the left row, which then leaves the
 * free list. The free list is re-sorted at the end.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.rentazo.netraad.diagraad.ecg.LayoutMode;

final class NextChannelListener implements ActionListener {
	private ChannelSelectionView frame;
	NextChannelListener(ChannelSelectionView frame) {
		this.frame = frame;
	}
	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (frame.mode.equals(LayoutMode.MODE_1x12)) {
			final int leftIndex = frame.leftList.getSelectedIndex();
			final int rightIndex = frame.rightList.getSelectedIndex();
			if (leftIndex >= 0) {
				if (rightIndex >= 0) { // zamien z prawym
					final ImageTile clipboard = (ImageTile) frame.leftModel.get(leftIndex);
					frame.leftModel.set(leftIndex, frame.rightModel.get(rightIndex));
					frame.rightModel.set(rightIndex, clipboard);
				} else { // przenies z lewego na prawa
					frame.rightModel.addElement(frame.leftModel.remove(leftIndex));
				}
			}
		} else {
			int i; Component c; ImageTile t;
			final int leftIndex;
			if (ChannelSelectionView.currentItem != null
					&& (leftIndex = frame.leftList.getSelectedIndex()) >= 0) {
				if (ChannelSelectionView.currentItem == null) {
					for (i = 0; i < frame.selectedPanel
							.getComponentCount(); i++) {
						if ((c = frame.selectedPanel
								.getComponent(i)) instanceof ImageTile) {
							if ((t = (ImageTile) c).getImage() == null) {
								final ImageTile r = (ImageTile) frame.leftModel.remove(leftIndex);
								t.setImage(r.getImage());
								t.setIndex(r.getIndex());
								break;
							}
						}
					}
				} else {
					if (ChannelSelectionView.currentItem.getImage() != null) { // tym razem do wybranego labela z listy
						// The cell's contents are copied into a new tile before being overwritten,
						// because currentItem itself must stay in the grid.
						final ImageTile clipboard = new ImageTile(
								frame,
								ChannelSelectionView.currentItem.getImage(),
								ChannelSelectionView.currentItem.getIndex());
						final int label = leftIndex;
						/* backup */
						final ImageTile t1 = (ImageTile) frame.leftModel.get(leftIndex);
						ChannelSelectionView.currentItem.setImage(t1.getImage());
						ChannelSelectionView.currentItem.setIndex(t1.getIndex());
						frame.leftModel.set(label, clipboard);
					} else { // tym razem z listy do wybranego labela
						// Only the removed tile's image and index move into the cell; the removed
						// tile object is not kept.
						final ImageTile r = (ImageTile) frame.leftModel.remove(leftIndex);
						ChannelSelectionView.currentItem.setImage(r.getImage());
						ChannelSelectionView.currentItem.setIndex(r.getIndex());
					}

				}
			}
		}
		ChannelSelectionView.sortLeftList(frame);
	}

}
