/*
 * Counterpart of the local-details action for the remote side: each firing calls
 * showRemoteStudyDetails on the study manager and reports showRemoteStudiesDetails.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.StudyManagerFrame;

public final class RemoteStudiesDetailsAction extends CommandAction {
   public RemoteStudiesDetailsAction(StudyManagerFrame studyPanel, String name, Icon icon, KeyStroke accel) {
      // The given name is kept only in label, and the accelerator is not put into the Action's
      // values.
      super("", icon);
      this.label = name;
      this.studyPanel = studyPanel;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.studyPanel.showRemoteStudyDetails();
   }

   @Override
   public final String commandName() {
      return "showRemoteStudiesDetails";
   }

   private StudyManagerFrame studyPanel;
}
