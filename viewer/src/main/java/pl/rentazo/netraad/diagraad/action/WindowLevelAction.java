/*
 * Action that selects the viewer's window-level tool on each firing and is identified as
 * selectWindowLevel. The name lives in the label field and the key stroke in accelerator; neither
 * is handed to AbstractAction.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class WindowLevelAction extends CommandAction {
   public WindowLevelAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      super("", icon);
      this.viewer = viewer;
      this.label = name;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.selectWindowLevelTool();
   }

   @Override
   public final String commandName() {
      return "selectWindowLevel";
   }

   private DicomViewerFrame viewer;
}
