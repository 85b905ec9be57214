/*
 * Action that selects the viewer's stack tool each time it fires and reports selectStack as its
 * command name. The Action shows only its icon, and the name is stored as the label.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class StackAction extends CommandAction {
   public StackAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.selectStackTool();
   }

   @Override
   public final String commandName() {
      return "selectStack";
   }

   private DicomViewerFrame viewer;
}
