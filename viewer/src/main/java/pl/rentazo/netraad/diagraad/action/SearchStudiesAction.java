/*
 * Command named "searchStudies" that disables the study manager's local actions, clears its
 * results and refreshes the active tab, in that order.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.StudyManagerFrame;

public final class SearchStudiesAction extends CommandAction {

    private StudyManagerFrame studies;

    public SearchStudiesAction(final StudyManagerFrame studies,
            final String label,
            final KeyStroke accelerator) {

        // The label goes both to the base constructor and to the inherited label field.
        super(label);

        this.label = label;

        this.studies = studies;
        this.accelerator = accelerator;
    }

    @Override
    public final String commandName() {
        return "searchStudies";
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        studies.setLocalActionsEnabled(false);
        studies.clearResults();
        studies.refreshActiveTab();
    }

    /**
     * Returns an empty string whatever label the constructor received.
     */
    @Override
    public final String getLabel() {
        return "";
    }
}
