/*
 * The icon is the only property handed to AbstractAction. The name and key stroke live in the
 * label and accelerator fields, read back by getLabel and getAccelerator, and the command name is
 * the same string as the viewer method it invokes.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

/**
 * Action that calls the viewer's showDicomHeader when fired.
 */
public final class DicomHeaderAction extends CommandAction {
   public DicomHeaderAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.showDicomHeader();
   }

   @Override
   public final String commandName() {
      return "showDicomHeader";
   }

   private DicomViewerFrame viewer;
}
