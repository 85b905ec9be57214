/*
 * Action whose firing calls toggleSeriesSync on the viewer, identified by the command name
 * selectShowCurrentScoutLine.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class ShowCurrentScoutLineAction extends CommandAction {
   public ShowCurrentScoutLineAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      // The name goes to label rather than to the Action, and the accelerator is kept only in the
      // field.
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.toggleSeriesSync();
   }

   @Override
   public final String commandName() {
      return "selectShowCurrentScoutLine";
   }

   private DicomViewerFrame viewer;
}
