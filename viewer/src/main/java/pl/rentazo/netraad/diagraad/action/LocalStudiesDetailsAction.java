/*
 * Action bound to the study manager rather than the image viewer. Each firing asks it to show the
 * details of local studies via showLocalStudyDetails, under the command name
 * showLocalStudiesDetails.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.StudyManagerFrame;

public final class LocalStudiesDetailsAction extends CommandAction {
   public LocalStudiesDetailsAction(StudyManagerFrame studyPanel, String name, Icon icon, KeyStroke accel) {
      // The Action shows only the icon; the name and accelerator go to the inherited fields.
      super("", icon);
      this.label = name;
      this.studyPanel = studyPanel;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.studyPanel.showLocalStudyDetails();
   }

   @Override
   public final String commandName() {
      return "showLocalStudiesDetails";
   }

   private StudyManagerFrame studyPanel;
}
