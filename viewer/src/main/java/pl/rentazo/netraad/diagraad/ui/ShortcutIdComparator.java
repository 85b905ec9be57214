/*
 * Orders Shortcut objects by ascending id: a negative result puts the first before the second,
 * e.g. ids 3 and 7 give -4.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.util.Comparator;

import pl.rentazo.netraad.diagraad.ui.config.xml.Shortcut;

final class ShortcutIdComparator implements Comparator {

    ShortcutIdComparator(KeyboardShortcutsFrame frame) {
    }

    public final int compare(Object first, Object second) {
        Shortcut firstShortcut = (Shortcut) first;
        Shortcut secondShortcut = (Shortcut) second;
        return firstShortcut.getId() - secondShortcut.getId();
    }
}
