/*
 * Action that selects the viewer's arrow tool on each firing and identifies itself as selectArrow.
 * The given name is held as the label rather than as the Action name, so AbstractAction receives
 * only the icon.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class ArrowAction extends CommandAction {
   public ArrowAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.selectArrowTool();
   }

   @Override
   public final String commandName() {
      return "selectArrow";
   }

   private DicomViewerFrame viewer;
}
