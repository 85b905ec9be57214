/*
 * Holds one action's shortcut scope, display name and description; ShortcutTableModel shows the
 * name and description as columns 0 and 1.
 */
package pl.rentazo.netraad.diagraad.ui;

public final class ActionInfo {
    ShortcutScope scope;
    String name;
    String description;

    public ActionInfo(ShortcutScope scope, String name, String description) {
        this.scope = scope;
        this.name = name;
        this.description = description;
    }
}
