/*
 * Command named openVrSettingsWindow whose handler calls the frame's showScreenLayout. The action
 * holds only the frame reference set in its constructor.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

/**
 * Opens the volume rendering settings.
 */
public final class VrSettingsAction extends CommandAction {
   public VrSettingsAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      // The constructor passes an empty name and the icon upward, then sets the label and
      // accelerator on the inherited fields, like the other icon-based commands.
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.showScreenLayout();
   }

   @Override
   public final String commandName() {
      return "openVrSettingsWindow";
   }

   private DicomViewerFrame viewer;
}
