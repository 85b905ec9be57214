/*
 * Action that opens the viewer's help through showHelp on each firing. The Action carries just the
 * icon, with the name and key stroke held in the label and accelerator fields.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class HelpAction extends CommandAction {
   public HelpAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.showHelp();
   }

   @Override
   public final String commandName() {
      return "showHelp";
   }

   private DicomViewerFrame viewer;
}
