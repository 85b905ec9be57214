/*
 * Action that calls the viewer's toggleManualSync each time it fires, registered under the command
 * name selectShowFirstLastScoutLine.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class FirstLastScoutLineAction extends CommandAction {
   public FirstLastScoutLineAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      // The Action name stays empty; the given name survives only in label, and the key stroke
      // only in the accelerator field.
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.toggleManualSync();
   }

   @Override
   public final String commandName() {
      return "selectShowFirstLastScoutLine";
   }

   private DicomViewerFrame viewer;
}
