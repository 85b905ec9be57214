/*
 * Hides the owning layout dialog when its OK button fires.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {

    private ScreenLayoutDialog dialog;

    CloseListener(ScreenLayoutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        // Hiding rather than disposing keeps the dialog reusable, matching its hide-on-close
        // setting.
        dialog.setVisible(false);
    }

}
