/*
 * Command named openThumbnailsWindow whose handler calls the frame's toggleThumbnails, so the same
 * action is used both to show and to hide them.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

/**
 * Shows or hides the thumbnails.
 */
public final class ShowThumbnailsAction extends CommandAction {
   public ShowThumbnailsAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      // An empty name and the icon go to the superclass. The label and accelerator are then
      // written directly to the inherited fields.
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.toggleThumbnails();
   }

   @Override
   public final String commandName() {
      return "openThumbnailsWindow";
   }

   private DicomViewerFrame viewer;
}
