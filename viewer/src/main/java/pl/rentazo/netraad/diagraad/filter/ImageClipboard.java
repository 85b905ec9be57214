/*
 * Puts an AWT image on the system clipboard by wrapping it in ImageTransferable, which offers it
 * only as DataFlavor.imageFlavor.
 */
package pl.rentazo.netraad.diagraad.filter;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;

/**
 * Kopiuje obrazy do schowka systemowego.
 */
public class ImageClipboard {
    
    public static void copyToClipboard(Image image) {
        Transferable transferImage = new ImageTransferable(image);
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A null owner means no ClipboardOwner is told when another program replaces the contents.
        clip.setContents(transferImage, null);
    }
    
    public String getTitle() {
        return null;
    }
    
    public String getSubtitle() {
        return null;
    }
}
