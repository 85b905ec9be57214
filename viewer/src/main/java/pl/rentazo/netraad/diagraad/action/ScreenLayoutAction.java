/*
 * Command named openScreenLayoutWindow whose handler calls getAnchor on the viewer frame and
 * ignores the returned value.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

/**
 * Opens the screen layout dialog.
 */
public final class ScreenLayoutAction extends CommandAction {
   public ScreenLayoutAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      // The same setup as the other icon-based commands: an empty name and the icon go to the
      // superclass, then the label and accelerator are set on the inherited fields.
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.getAnchor();
   }

   @Override
   public final String commandName() {
      return "openScreenLayoutWindow";
   }

   private DicomViewerFrame viewer;
}
