/*
 * Binds command actions to Swing buttons and keeps their keyboard shortcuts in step with the
 * user's shortcut configuration. bind files each button under its command name, installs the
 * action and, optionally, an HTML tooltip, and maps the accelerator to the command in the button's
 * window-wide input map. updateAccelerator later looks up the configured keystroke by name, then
 * rewrites those buttons' input maps and tooltips and sets the accelerator on any action recorded
 * through register. Both maps are static, so this state is shared by the whole process.
 */
package pl.rentazo.netraad.diagraad.a.shortcuts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.action.CommandAction;
import pl.rentazo.netraad.diagraad.filter.ShortcutKeys;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.Shortcut;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public final class AcceleratorBinder {
    /**
     * Buttons per command name, kept as a list so several buttons can share one command; a button
     * bound twice appears twice.
     */
    private static Map<String, List<JComponent>> actionButtons = new HashMap<String, List<JComponent>>();
    /**
     * Actions recorded by register, so updateAccelerator can set ACCELERATOR_KEY even for commands
     * with no bound button; a later action with the same name replaces the earlier one.
     */
    private static Map<String, CommandAction> actionsByName = new HashMap<String, CommandAction>();

    public static void bind(AbstractButton button, CommandAction command) {
        bind(button, command, true);
    }

    /**
     * A null command is ignored. With updateButton false the button keeps its own action and
     * tooltip but still gets the keyboard binding.
     */
    public static void bind(final AbstractButton button, final CommandAction command, final boolean updateButton) {
        if (command == null) {
            return;
        }

        String commandName = command.commandName();

        if (actionButtons.get(commandName) == null) {
            List<JComponent> assignedButtons = new ArrayList<JComponent>();
            assignedButtons.add(button);
            actionButtons.put(commandName, assignedButtons);
        } else {
            actionButtons.get(commandName).add(button);
        }

        if (updateButton) {
            button.setAction(command);
            button.setActionCommand(commandName);

            String label = command.getLabel();
            if (label != null && !label.isEmpty()) {
                setTooltip(button, command.getAccelerator(), command.getLabel());
            }
        }

        // WHEN_IN_FOCUSED_WINDOW lets the accelerator fire while any component of the window has
        // focus: the input map resolves the keystroke to the command name, and the action map
        // resolves that name to the command.
        button
                .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(command.getAccelerator(), commandName);
        button.getActionMap().put(commandName, command);
    }

    /**
     * The html wrapper makes the br render as a line break, so the label sits on one line and the
     * shortcut on the next; with no keystroke only the label is shown.
     */
    private static void setTooltip(final AbstractButton button, final KeyStroke keyStroke, final String tooltip) {
        String shortcutString = "";
        if (keyStroke != null) {
            shortcutString = String.format("<br>%s: %s",
                    Messages.shortcut_shortcut,
                    ShortcutKeys.formatKeyStroke(keyStroke));
        }

        button.setToolTipText(String.format("<html><body>%s%s</body></html>", tooltip, shortcutString));
    }

    public static void register(CommandAction commandAction) {
        actionsByName.put(commandAction.commandName(), commandAction);
    }

    /**
     * Nothing changes unless the user configuration has a keystroke for the name. When removing,
     * that configured keystroke is taken out of each button's input map and the action's
     * ACCELERATOR_KEY is cleared; otherwise the tooltip is rewritten and the keystroke is bound to
     * the name.
     */
    public static void updateAccelerator(String actionName, boolean removeAccelerator) {
        List<JComponent> buttons = actionButtons.get(actionName);
        KeyStroke keyStroke = null;

        if (buttons != null && !buttons.isEmpty()) {
            keyStroke = findKeyStroke(actionName);
            if (keyStroke != null) {
                for (JComponent button : buttons) {
                    if (removeAccelerator) {
                        button
                                .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                                .remove(keyStroke);
                    } else {
                        // Buttons in the list are cast to AbstractButton; bind only ever adds
                        // AbstractButtons.
                        String existingTooltip = ((AbstractButton) button).getToolTipText();
                        if (existingTooltip != null && !existingTooltip.isEmpty()) {
                            // Text up to the first colon is kept and the new shortcut is appended
                            // after it. A tooltip with no colon gets a shortcut line through
                            // setTooltip, and an empty one becomes just the shortcut text.
                            int separatorIndex = existingTooltip.indexOf(":");
                            if (separatorIndex != -1) {
                                String tmp = existingTooltip.substring(0, separatorIndex);
                                ((AbstractButton) button).setToolTipText(String.format("%s: %s", tmp, ShortcutKeys.formatKeyStroke(keyStroke)));
                            } else {
                                setTooltip((AbstractButton) button, keyStroke, existingTooltip);
                            }
                        } else {
                            ((AbstractButton) button).setToolTipText(
                                    String.format("%s: %s",
                                    Messages.shortcut_shortcut,
                                    ShortcutKeys.formatKeyStroke(keyStroke)));
                        }
                        button
                                .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                                .put(keyStroke, actionName);
                    }
                }
            }
        }

        CommandAction commandAction = actionsByName.get(actionName);
        if (commandAction != null) {
            // Reuses the keystroke found in the button pass, so the configuration is scanned again
            // only when no button was bound or the first scan found nothing.
            if (keyStroke == null) {
                keyStroke = findKeyStroke(actionName);
            }

            if (keyStroke != null) {
                if (removeAccelerator) {
                    commandAction.putValue(Action.ACCELERATOR_KEY, null);
                } else {
                    commandAction.putValue(Action.ACCELERATOR_KEY, keyStroke);
                }
            }
        }
    }

    /**
     * Returns the keystroke of the first configured shortcut whose action name matches, or null if
     * none matches.
     */
    private static KeyStroke findKeyStroke(String actionName) {
        KeyStroke keyStroke = null;
        List<Shortcut> shortcutList = DicomViewer.getUserConfig().getConfig().getShortcuts().getShortcuts();
        Iterator<Shortcut> iterator = shortcutList.iterator();
        while (iterator.hasNext()) {
            Shortcut shortcut = iterator.next();
            if (actionName.equals(shortcut.getActionName())) {
                keyStroke = ShortcutKeys.toKeyStroke(shortcut);
                break;
            }
        }
        return keyStroke;
    }
}
