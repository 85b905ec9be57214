/*
 * Action whose firing calls reset on the viewer, reported under the command name
 * showAnimationPanel.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class AnimationPanelAction extends CommandAction {
   public AnimationPanelAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      // The icon is the only visible Action property. The name and key stroke are reachable only
      // through getLabel and getAccelerator.
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.reset();
   }

   @Override
   public final String commandName() {
      return "showAnimationPanel";
   }

   private DicomViewerFrame viewer;
}
