/*
 * Opens the viewer frame's about dialog when fired and reports the fixed command name "about".
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class AboutAction extends CommandAction {
   public AboutAction(DicomViewerFrame viewer, String name, KeyStroke accel) {
      // The superclass sets label to name and registers the keystroke as ACCELERATOR_KEY.
      super(name, accel, true);
      this.viewer = viewer;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      // The viewer must not be null, because the constructor stores it without a check and this
      // call dereferences it.
      this.viewer.showAboutDialog();
   }

   @Override
   public final String commandName() {
      return "about";
   }

   private DicomViewerFrame viewer;
}
