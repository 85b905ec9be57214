/*
 * Moves channel tiles by drag and drop between single tiles and lists of tiles, acting as its own
 * Transferable under the image flavour. createTransferable records the source tile, and
 * getTransferData hands that tile out. importData writes the dropped image and index into the
 * target and stores whatever they displaced in fields. On a move, exportDone writes those
 * displaced values back into the source, so a drop onto an occupied spot swaps the two. Because
 * the fields are shared, the import has to finish before the export does.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Component;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

final class TileTransferHandler extends TransferHandler implements Transferable {

    /**
     * This is the only flavour offered and accepted, although the object handed over under it is
     * an ImageTile.
     */
    private final DataFlavor[] supportedFlavors = {DataFlavor.imageFlavor};

    /* current source of image transfer */
    private ImageTile sourceTile;

    /* image replaced at the drop target, handed back to the drag source */
    private Image previousImage;

    /* image being dropped */
    private Image incomingImage;

    /* index replaced at the drop target, handed back to the drag source */
    private int previousIndex;

    /* index being dropped */
    private int incomingIndex;

    private ChannelSelectionView frame;


    TileTransferHandler(ChannelSelectionView frame) {
        super();

        this.frame = frame;
    }

    @Override
    public final boolean importData(TransferHandler.TransferSupport support) {

        Component c;

        if ((c = support.getComponent()) instanceof ImageTile) {

            ImageTile canvas = (ImageTile) c;

            if (support.isDataFlavorSupported(supportedFlavors[0])) {

                Transferable transferable = support.getTransferable();

                try {
                    ImageTile tile = (ImageTile) transferable.getTransferData(supportedFlavors[0]);

                    incomingImage = tile.getImage();
                    incomingIndex = tile.getIndex();

                    /* keep replaced image for the drag source */
                    previousImage = canvas.getImage();

                    /* keep replaced index for the drag source */
                    previousIndex = canvas.getIndex();

                    // Overwrites the target tile in place; the displaced image and index, null and
                    // -1 for an empty tile, wait in the fields for exportDone.
                    canvas.setImage(incomingImage);
                    canvas.setIndex(incomingIndex);
                }
                catch (UnsupportedFlavorException ex) {
                    ChannelSelectionView.logger.error("importData: unsupported data flavor", ex);
                    return false;
                }
                catch (IOException ex) {
                    ChannelSelectionView.logger.error("importData: I/O exception", ex);
                    return false;
                }

                return true;
            }
        }
        else if (c instanceof JList) {

            JList list;

            // Requires the list to use a DefaultListModel.
            DefaultListModel model = (DefaultListModel) (list = (JList) c).getModel();

            ImageTile tile;

            try {
                tile = (ImageTile) support.getTransferable().getTransferData(supportedFlavors[0]);
            }
            catch (UnsupportedFlavorException e) {
                ChannelSelectionView.logger.error("importData: unsupported data flavor", e);
                return false;
            }
            catch (IOException e) {
                ChannelSelectionView.logger.error("importData: I/O exception", e);
                return false;
            }

            // Non-drop imports, such as a paste into a list, fetch the tile but fall through to
            // return false.
            if (support.isDrop()) {

                JList.DropLocation location = (JList.DropLocation) support.getDropLocation();

                int index = location.getIndex();

                ImageTile newTile = new ImageTile(frame, tile.getImage(), tile.getIndex());

                /*
                 * Insertion adds the tile and hands nothing back.
                 *
                 * Replacement puts the tile in place and keeps the replaced
                 * image and index to hand back to the drag source.
                 */
                if (location.isInsert()) {
                    // An insert drop at index 2 of a three-item list places the tile third and
                    // shifts the old third item down; nothing is displaced, so the null
                    // previousImage tells exportDone to remove the source entry.
                    model.add(index, newTile);
                    previousImage = null;
                    previousIndex = -1;
                }
                else {

                    ImageTile current = (ImageTile) model.get(index);

                    model.set(index, newTile);

                    previousImage = current.getImage();
                    previousIndex = current.getIndex();
                }

                return true;
            }
        }

        return false;
    }

    @Override
    protected final Transferable createTransferable(JComponent c) {

        // Reset first so an unsupported source leaves no stale tile from an earlier drag.
        sourceTile = null;

        if (c instanceof ImageTile) {
            sourceTile = (ImageTile) c;
            return this;
        }

        if (c instanceof JList) {
            // For a list, the dragged tile is its selected value, which is null when nothing is
            // selected.
            sourceTile = (ImageTile) ((JList) c).getSelectedValue();
            return this;
        }

        return null;
    }

    @Override
    public final int getSourceActions(JComponent c) {
        return TransferHandler.COPY_OR_MOVE;
    }

    @Override
    protected final void exportDone(JComponent c, Transferable t, int action) {

        // Copies and drags with no action leave the source untouched, and the stored displaced
        // values stay set.
        if (action != TransferHandler.MOVE)
            return;

        if (c instanceof ImageTile) {
            ImageTile tile = (ImageTile) c;
            // A tile source takes the displaced content: dragging channel 3 onto a tile showing
            // channel 5 leaves the source showing channel 5.
            tile.setImage(previousImage);
            tile.setIndex(previousIndex);
        }
        else if (c instanceof JList) {

            JList list;

            DefaultListModel model = (DefaultListModel) (list = (JList) c).getModel();

            // The selected index is taken as the position of the dragged entry in the source list.
            int index = list.getSelectedIndex();

            // If something was displaced it replaces the source entry; otherwise the source entry
            // is removed, which completes the move.
            if (previousImage != null)
                model.setElementAt(new ImageTile(frame, previousImage, previousIndex), index);
            else
                model.remove(index);
        }

        previousImage = null;
        previousIndex = -1;

        ChannelSelectionView.sortLeftList(frame);
    }/* exportDone() */

    @Override
    public final boolean canImport(JComponent c, DataFlavor[] flavors) {

        // Accepts only tiles and lists, and only when some offered flavour equals the image
        // flavour.
        if (!((c instanceof ImageTile) || (c instanceof JList)))
            return false;

        for (int i = 0; i < flavors.length; ++i) {

            for (int j = 0; j < supportedFlavors.length; ++j) {

                if (flavors[i].equals(supportedFlavors[j]))
                    return true;
            }
        }
        return false;
    }

    @Override
    public final Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException {

        // Under the image flavour this returns the recorded source tile, not an Image.
        if (isDataFlavorSupported(flavor))
            return sourceTile;
        else
            throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        return supportedFlavors;
    }

    @Override
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        return supportedFlavors[0].equals(flavor);
    }
}/* TileTransferHandler */
