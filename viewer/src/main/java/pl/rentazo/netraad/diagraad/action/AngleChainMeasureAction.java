/*
 * Swing action that forwards each firing to the viewer's selectAngleChainMeasure and reports
 * selectAngleChainMeasure as its command name. AbstractAction gets an empty name and the icon, so
 * the given name survives only in the label field.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class AngleChainMeasureAction extends CommandAction {
   public AngleChainMeasureAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.selectAngleChainMeasure();
   }

   @Override
   public final String commandName() {
      return "selectAngleChainMeasure";
   }

   private DicomViewerFrame viewer;
}
