/*
 * Returns every selected channel to the free-channel list. In the 1x12 layout the right list is
 * appended to the left one and then emptied; in grid layouts each filled cell is copied into a new
 * left tile and then blanked. The left list is re-sorted afterwards.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.rentazo.netraad.diagraad.ecg.LayoutMode;

final class AddAllListener implements ActionListener {
	private ChannelSelectionView frame;
	AddAllListener(ChannelSelectionView frame) {
		this.frame = frame;
	}
	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (frame.mode.equals(LayoutMode.MODE_1x12)) {
			for (int i = 0; i < frame.rightModel.size(); i++) {
				frame.leftModel.addElement(frame.rightModel.get(i));
			}
			frame.rightModel.removeAllElements();
		} else {
			int i; Component c; ImageTile t;
			for (i = 0; i < frame.selectedPanel
					.getComponentCount(); i++) {
				if ((c = frame.selectedPanel
						.getComponent(i)) instanceof ImageTile) {
					if ((t = (ImageTile) c).getImage() != null) {
						// A copy is needed because the grid cell stays in the panel and is reset
						// to empty below (null image, index -1).
						final ImageTile r = new ImageTile(
								frame,
								t.getImage(),
								t.getIndex());
						frame.leftModel.addElement(r);
						t.setImage(null);
						t.setIndex(-1);
					}
				}
			}
		}
		ChannelSelectionView.sortLeftList(frame);
	}

}
