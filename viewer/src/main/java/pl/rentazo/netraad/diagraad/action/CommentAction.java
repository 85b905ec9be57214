/*
 * Action that switches the viewer to its comment tool through selectCommentTool on each firing and
 * is identified as selectComment. The name is kept as the label, while the Action itself carries
 * only the icon.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class CommentAction extends CommandAction {
   public CommentAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.selectCommentTool();
   }

   @Override
   public final String commandName() {
      return "selectComment";
   }

   private DicomViewerFrame viewer;
}
