/*
 * Command named openVr whose handler calls the frame's toggleMprTool. Every invocation makes the
 * same call, and the action keeps no state beyond the frame reference.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

/**
 * Opens or closes the volume rendering of the active series.
 */
public final class VrRenderingAction extends CommandAction {
   public VrRenderingAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      // The superclass gets an empty name and the icon, and the label and accelerator are assigned
      // to the inherited fields afterwards.
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.toggleMprTool();
   }

   @Override
   public final String commandName() {
      return "openVr";
   }

   private DicomViewerFrame viewer;
}
