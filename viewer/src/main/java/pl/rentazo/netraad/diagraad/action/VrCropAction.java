/*
 * Action that, when fired, calls toggleVrRendering on the viewer and is reported under the command
 * name selectVrCrop.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class VrCropAction extends CommandAction {
   public VrCropAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      // The Action gets an empty name and the icon; label and accelerator are filled in on the
      // inherited fields afterwards.
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.toggleVrRendering();
   }

   @Override
   public final String commandName() {
      return "selectVrCrop";
   }

   private DicomViewerFrame viewer;
}
