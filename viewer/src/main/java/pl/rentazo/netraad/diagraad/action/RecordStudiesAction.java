/*
 * Command named "recordStudies" that hands the work to
 * StudyManagerFrame.recordSelectedLocalStudies when triggered.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.StudyManagerFrame;

public final class RecordStudiesAction extends CommandAction {

    private StudyManagerFrame studies;

    public RecordStudiesAction(final StudyManagerFrame studies,
            final String label,
            final Icon icon,
            final KeyStroke accelerator) {

        // The base action gets an empty name and the icon, while the label and accelerator are
        // stored in the inherited fields instead.
        super("", icon);

        this.label = label;

        this.studies = studies;
        this.accelerator = accelerator;
    }

    @Override
    public final String commandName() {
        return "recordStudies";
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        studies.recordSelectedLocalStudies();
    }
}
