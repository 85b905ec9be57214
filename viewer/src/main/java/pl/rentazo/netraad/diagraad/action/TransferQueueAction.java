/*
 * Action that opens the startup dialog through the static DicomViewer.showStartupDialog, so it
 * holds no viewer or study-manager reference.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;

public final class TransferQueueAction extends CommandAction {
   public TransferQueueAction(String name, KeyStroke accel) {
      // Both constructors use the accelerator-registering base constructors. The icon form leaves
      // the Action name empty and keeps the name only as the label.
      super(name, accel, true);
      this.label = name;
   }

   public TransferQueueAction(String name, ImageIcon icon, KeyStroke accel) {
      super("", icon, accel, true);
      this.label = name;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      DicomViewer.showStartupDialog();
   }

   @Override
   public final String commandName() {
      return "showTransferQueue";
   }
}
