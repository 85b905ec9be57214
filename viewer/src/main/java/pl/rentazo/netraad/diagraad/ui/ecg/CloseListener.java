package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {
    private EcgFrameInitializer infoWindow;

    /**
     * Constructs a close listener.
     *
     * @param infoWindow the ECG frame initializer
     */
    CloseListener(EcgFrameInitializer infoWindow) {
        this.infoWindow = infoWindow;
    }

    /**
     * Executed when button etc. is clicked, closes the info panel.
     *
     * @param action the event
     */
    public void actionPerformed(ActionEvent action) {
        // Disposes of the frame rather than hiding it, so its native window resources are
        // released.
        infoWindow.frame.dispose();
    }
}
