/*
 * Applies a preset layout by building a ScreenLayout from the clicked toggle's action command,
 * then clears both preset groups.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.rentazo.netraad.diagraad.ui.ScreenLayout;

/**
 * Applies the chosen predefined layout and clears both button groups.
 */
final class SelectionListener implements ActionListener {

    private ScreenLayoutDialog dialog;

    SelectionListener(ScreenLayoutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        if (dialog.callback != null) {
            // The command is the mode,rows,cols string set in addLayoutButtons.
            dialog.callback.setScreenLayout(new ScreenLayout(arg0.getActionCommand()));
        }
        // Clearing runs even without a parent frame, so presets never stay selected.
        dialog.seriesGroup.clearSelection();
        dialog.imageGroup.clearSelection();
    }

}
