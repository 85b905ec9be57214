package pl.rentazo.netraad.diagraad.action;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener zamykania podglądu wydruku zapisu EKG.
 */
final class EcgPreviewCloseListener extends WindowAdapter {

    /**
     * Właściciel listenera.
     */
    private EcgPrintAction owner;
    
    /**
     * Tworzy listener zamykania podglądu wydruku zapisu EKG.
     * @param owner Właściciel listenera.
     */
    EcgPreviewCloseListener(EcgPrintAction owner) {
        this.owner = owner;
    }
    
    /**
     * Niszczy instancję okna podglądu.
     */
    @Override
    public final void windowClosing(WindowEvent event) {
        super.windowClosing(event);
        
        // Disposing and nulling the frame makes the next print_as build a new frame instead of
        // reusing this one.
        this.owner.previewFrame.dispose();
        this.owner.previewFrame = null;
    }
    
}
