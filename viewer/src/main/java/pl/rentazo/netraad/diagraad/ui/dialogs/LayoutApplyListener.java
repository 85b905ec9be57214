/*
 * Turns the custom row and column spinners into a command string of the form mode,rows,cols,
 * builds a ScreenLayout from it and passes it to the dialog's parent frame.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSpinner;

import pl.rentazo.netraad.diagraad.ui.ScreenLayoutMode;
import pl.rentazo.netraad.diagraad.ui.ScreenLayout;

final class LayoutApplyListener implements ActionListener {

    private ScreenLayoutMode target;

    private JSpinner rowsSpinner;

    private JSpinner colsSpinner;

    private ScreenLayoutDialog dialog;

    LayoutApplyListener(ScreenLayoutDialog dialog, ScreenLayoutMode mode, JSpinner rowsSpinner, JSpinner colsSpinner) {
        this.dialog = dialog;
        target = mode;
        this.rowsSpinner = rowsSpinner;
        this.colsSpinner = colsSpinner;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        // Spinner values are read at click time; the dialog limits both to 1..20, so choosing 3
        // rows and 5 columns gives the mode's string form followed by ",3,5".
        String command = target + "," + rowsSpinner.getModel().getValue() + "," + colsSpinner.getModel().getValue();

        ScreenLayout screenLayout = new ScreenLayout(command);

        // With no parent frame nothing is applied; unlike the preset path, the toggle groups are
        // left untouched here.
        if (dialog.callback != null) {
            dialog.callback.setScreenLayout(screenLayout);
        }
    }

}
