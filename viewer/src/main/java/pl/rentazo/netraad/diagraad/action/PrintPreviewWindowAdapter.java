/*
 * Window listener for the preview frame whose closing handler only defers to WindowAdapter's empty
 * default.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PrintPreviewWindowAdapter extends WindowAdapter {

    PrintPreviewWindowAdapter(PrintPreviewTask task) {
    }

    @Override
    public final void windowClosing(WindowEvent evt) {
        super.windowClosing(evt);
    }
}
