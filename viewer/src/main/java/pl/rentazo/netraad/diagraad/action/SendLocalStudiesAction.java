/*
 * Action that asks the study manager to send the selected local studies, via
 * sendSelectedLocalStudies, on each firing.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.StudyManagerFrame;

public final class SendLocalStudiesAction extends CommandAction {
   public SendLocalStudiesAction(StudyManagerFrame studyPanel, String name, Icon icon, KeyStroke accel) {
      // The Action shows only the icon. getLabel returns the name and getAccelerator the key
      // stroke, which is not stored as an Action value.
      super("", icon);
      this.label = name;
      this.studyPanel = studyPanel;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.studyPanel.sendSelectedLocalStudies();
   }

   @Override
   public final String commandName() {
      return "sendLocalStudies";
   }

   private StudyManagerFrame studyPanel;
}
