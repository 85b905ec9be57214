/*
 * Command named openScrapbookWindow whose handler calls getPerimeter on the viewer frame and
 * ignores what it returns.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

/**
 * Sends the active image through the viewer's scrapbook dialog.
 */
public final class ScrapbookAction extends CommandAction {
   public ScrapbookAction(DicomViewerFrame viewer, String name, Icon icon, KeyStroke accel) {
      // The superclass gets an empty name and the icon. The label and accelerator are then
      // assigned straight to the inherited fields instead of going through the constructor.
      super("", icon);
      this.label = name;
      this.viewer = viewer;
      this.accelerator = accel;
   }

   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      this.viewer.getPerimeter();
   }

   @Override
   public final String commandName() {
      return "openScrapbookWindow";
   }

   private DicomViewerFrame viewer;
}
