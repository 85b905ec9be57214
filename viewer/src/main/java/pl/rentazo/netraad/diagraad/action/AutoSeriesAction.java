/*
 * Action that, when fired, calls deselectSeriesSync on the viewer, under the command name
 * selectAutoSeries.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class AutoSeriesAction extends CommandAction {
   public AutoSeriesAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      // The Action gets an empty name plus the icon. Label and accelerator are written to the
      // inherited protected fields after the super call.
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.deselectSeriesSync();
   }

   @Override
   public final String commandName() {
      return "selectAutoSeries";
   }

   private DicomViewerFrame viewer;
}
