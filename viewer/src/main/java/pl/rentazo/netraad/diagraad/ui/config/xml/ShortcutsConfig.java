/*
 * Holds one optional shortcuts element; getShortcuts returns null when the XML had none, because
 * nothing creates it lazily.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import org.simpleframework.xml.Element;

public class ShortcutsConfig {

    @Element(name="shortcuts", required = false)
    private Shortcuts shortcuts;

    public Shortcuts getShortcuts() {
        return shortcuts;
    }

    public void setShortcuts(Shortcuts shortcuts) {
        this.shortcuts = shortcuts;
    }
}
