/*
 * Action that selects the viewer's zoom tool on every firing and is identified as selectZoom. Only
 * the icon is given to AbstractAction, while the name and accelerator are exposed through getLabel
 * and getAccelerator.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class ZoomAction extends CommandAction {
   public ZoomAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.selectZoomTool();
   }

   @Override
   public final String commandName() {
      return "selectZoom";
   }

   private DicomViewerFrame viewer;
}
