/*
 * Action that, when fired, calls the viewer's selectLengthMeasure and is reported under the
 * command name selectCalibrateMeasurements.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class CalibrateMeasurementsAction extends CommandAction {
   public CalibrateMeasurementsAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      // This command goes through the same viewer call as length measurement; no other viewer
      // method is invoked here.
      this.viewer.selectLengthMeasure();
   }

   @Override
   public final String commandName() {
      return "selectCalibrateMeasurements";
   }

   private DicomViewerFrame viewer;
}
