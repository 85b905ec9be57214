/*
 * Wraps one AWT Image so that the clipboard can hand it out under a single flavor, imageFlavor.
 * ImageClipboard creates an instance and passes it to Clipboard.setContents. Readers can list or
 * check the flavor before calling getTransferData.
 */
package pl.rentazo.netraad.diagraad.filter;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Pomocnicza klasa do wymiany danych ze schowkiem systemowym, wykorzystywana wewnątrz {@link ImageClipboard}.
 */
final class ImageTransferable implements Transferable {
    /**
     * The field only keeps the reference it was given, so later changes to that image show when
     * the clipboard reads it.
     */
    private Image image;
    
    public ImageTransferable(Image image) {
        this.image = image;
    }
    
    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        // A new array is returned on each call, so a caller that changes it does not affect later
        // calls.
        return new DataFlavor[] { DataFlavor.imageFlavor };
    }
    
    @Override
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        // Uses equals rather than ==, so any flavor equal to imageFlavor matches, not only the
        // shared constant.
        return flavor.equals(DataFlavor.imageFlavor);
    }
    
    @Override
    public final Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException {
        if (flavor.equals(DataFlavor.imageFlavor)) {
            return image;
        } else {
            // Any other flavor is rejected with UnsupportedFlavorException, the exception that
            // Transferable declares for this case.
            throw new UnsupportedFlavorException(flavor);
        }    
    }
}
