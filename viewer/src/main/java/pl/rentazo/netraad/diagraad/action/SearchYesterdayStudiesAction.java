/*
 * Action that reruns the study search restricted to yesterday. Old results are cleared first, then
 * the yesterday criterion is set, and only then is the active tab refreshed.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.StudyManagerFrame;

public final class SearchYesterdayStudiesAction extends CommandAction {
   public SearchYesterdayStudiesAction(StudyManagerFrame studyPanel, String name, KeyStroke accel) {
      // The name becomes the Action's visible text, because no icon is passed; the accelerator is
      // kept only in the field.
      super(name);
      this.label = name;
      this.studyPanel = studyPanel;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.studyPanel.clearResults();
      this.studyPanel.setSearchYesterday();
      this.studyPanel.refreshActiveTab();
   }

   @Override
   public final String commandName() {
      return "searchYesterdayStudies";
   }

   /**
    * Overrides the stored label with an empty string, so getLabel gives nothing for this action
    * while the Action name still carries the text.
    */
   @Override
   public final String getLabel() {
      return "";
   }

   private StudyManagerFrame studyPanel;
}
