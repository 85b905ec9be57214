/*
 * Action that, when fired, tells the viewer to select its angle measurement through
 * selectAngleMeasure.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class AngleMeasureAction extends CommandAction {
   public AngleMeasureAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      // Only the icon goes to AbstractAction. The name is stored in label for getLabel, and the
      // key stroke stays in the accelerator field; it is not set as the Action's AcceleratorKey
      // value.
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.selectAngleMeasure();
   }

   @Override
   public final String commandName() {
      return "selectAngleMeasure";
   }

   private DicomViewerFrame viewer;
}
