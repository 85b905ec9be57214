/*
 * Orders ImageTile objects by ascending channel index: index 2 sorts before index 7, and equal
 * indexes compare as zero.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.util.Comparator;

final class TileIndexComparator implements Comparator {

    @SuppressWarnings("ResultOfObjectAllocationIgnored")
    TileIndexComparator(ChannelSelectionView frame) {
        super();
    }

    @Override
    public final int compare(Object o1, Object o2) {

        ImageTile t1 = (ImageTile) o1;
        ImageTile t2 = (ImageTile) o2;

        return t1.getIndex() > t2.getIndex() ? 1 : (t1.getIndex() < t2.getIndex() ? -1 : 0);
    }
}/* TileIndexComparator */
