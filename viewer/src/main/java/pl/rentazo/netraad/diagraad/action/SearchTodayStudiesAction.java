/*
 * Action that reruns the study search restricted to today. It clears the current results, sets the
 * today criterion, then refreshes the active tab, in that order, so the refresh runs with the new
 * criterion and an empty result list.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.StudyManagerFrame;

public final class SearchTodayStudiesAction extends CommandAction {
   public SearchTodayStudiesAction(StudyManagerFrame studyPanel, String name, KeyStroke accel) {
      // Unlike the icon actions, this passes the name as the Action's visible name.
      super(name);
      this.label = name;
      this.studyPanel = studyPanel;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.studyPanel.clearResults();
      this.studyPanel.setSearchToday();
      this.studyPanel.refreshActiveTab();
   }

   @Override
   public final String commandName() {
      return "searchTodayStudies";
   }

   /**
    * Always returns an empty string, whatever name was stored, so the text appears only through
    * the Action name.
    */
   @Override
   public final String getLabel() {
      return "";
   }

   private StudyManagerFrame studyPanel;
}
