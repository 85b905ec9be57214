/*
 * Abstract base for the viewer's Swing actions. It keeps a display label and a keyboard
 * accelerator beside the AbstractAction properties, and each subclass supplies commandName as its
 * identifying string.
 */
package pl.rentazo.netraad.diagraad.action;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class CommandAction extends AbstractAction {
   public CommandAction(String name) {
      super(name);
      this.label = name;
   }

   public CommandAction(String name, Icon icon) {
      super(name, icon);
      this.label = name;
   }

   /**
    * Only the constructors that take a KeyStroke also store it as the Action's AcceleratorKey
    * value, which Swing menu items built from the action read as their accelerator.
    */
   public CommandAction(String name, KeyStroke accel, boolean flag) {
      super(name);
      this.label = name;
      accelerator = accel;
      this.putValue("AcceleratorKey", this.accelerator);
   }

   public CommandAction(String name, Icon icon, KeyStroke accel, boolean flag) {
      super(name, icon);
      this.label = name;
      accelerator = accel;
      this.putValue("AcceleratorKey", this.accelerator);
   }

   public final KeyStroke getAccelerator() {
      return this.accelerator;
   }

   public String getLabel() {
      return this.label;
   }

   public abstract String commandName();

   /**
    * Protected so that subclasses built with the name-only or name-and-icon constructors can
    * assign it directly. getAccelerator returns it even when it was never stored as an Action
    * value.
    */
   protected KeyStroke accelerator;
   protected String label;
}
