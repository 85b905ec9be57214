/*
 * On a mouse press, makes the pressed tile the current item in a static field on
 * ChannelSelectionView, giving it a black line border and returning the previous current tile to
 * an etched border.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;

final class TileSelectListener extends MouseAdapter {

    @SuppressWarnings("ResultOfObjectAllocationIgnored")
    TileSelectListener(ChannelSelectionView frame) {
        super();
    }

    @Override
    public final void mousePressed(MouseEvent e) {

        if (ChannelSelectionView.currentItem != null)
            ChannelSelectionView.currentItem.setBorder(BorderFactory.createEtchedBorder());

        ChannelSelectionView.currentItem = (ImageTile) e.getSource();
        ChannelSelectionView.currentItem.setBorder(BorderFactory.createLineBorder(Color.black));
    }
}/* TileSelectListener */
