/*
 * Closes the study details dialog when its button fires: hiding it ends a modal wait, then dispose
 * releases the window's native resources.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StudyDetailsCloseListener implements ActionListener {
    
    private StudyDetailsDialog dialog;
    
    StudyDetailsCloseListener(StudyDetailsDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent evt) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
