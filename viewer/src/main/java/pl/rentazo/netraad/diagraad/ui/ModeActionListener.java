/*
 * Redistributes the channel tiles when the layout mode action fires. Every tile is first gathered
 * in the left list: in 1x12 mode the right list is emptied into it, and otherwise each
 * selected-panel tile with an image is copied there and then cleared. After a sort, 1x12 mode
 * moves every tile to the right list, while other modes let fillEmptyCells refill the panel. The
 * left list is then sorted again.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.rentazo.netraad.diagraad.ecg.LayoutMode;

final class ModeActionListener implements ActionListener {

    private ChannelSelectionView frame;

    ModeActionListener(ChannelSelectionView frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        if (frame.mode.equals(LayoutMode.MODE_1x12)) {

            for (int i = 0; i < frame.rightModel.size(); ++i)
                frame.leftModel.addElement(frame.rightModel.get(i));

            frame.rightModel.removeAllElements();
        }
        else {

            for (int i = 0; i < frame.selectedPanel.getComponentCount(); ++i) {

                Component comp;

                if ((comp = frame.selectedPanel.getComponent(i)) instanceof ImageTile) {

                    ImageTile tile = (ImageTile) comp;

                    if (tile.getImage() != null) {
                        // A fresh tile goes into the list because the panel tile stays in place
                        // and is only emptied.
                        ImageTile newTile = new ImageTile(frame, tile.getImage(), tile.getIndex());
                        frame.leftModel.addElement(newTile);

                        tile.setImage(null);
                        tile.setIndex(-1);
                    }
                }
            }/* for */
        }/* if */

        ChannelSelectionView.sortLeftList(frame);

        // In 1x12 mode every channel ends up in the right list, in left-list order. In other modes
        // fillEmptyCells rebuilds the selection.
        if (frame.mode.equals(LayoutMode.MODE_1x12)) {
            for (int i = 0; i < frame.leftModel.size(); ++i)
                frame.rightModel.addElement(frame.leftModel.get(i));

            frame.leftModel.removeAllElements();
        }
        else
            ChannelSelectionView.fillEmptyCells(frame);

        ChannelSelectionView.sortLeftList(frame);
    }
}/* ModeActionListener */
