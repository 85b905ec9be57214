/*
 * Wraps the list of Shortcut entries and creates an empty list on first read, so callers can add
 * to it.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class Shortcuts {

    /**
     * Inline list: each entry is a shortcut element placed directly inside the parent, with no
     * wrapper element around the list.
     */
    @ElementList(entry="shortcut", inline = true, required = false)
    private List<Shortcut> shortcuts;

    public List<Shortcut> getShortcuts() {
        if(shortcuts == null) {
            shortcuts = new ArrayList<>();
        }
        return shortcuts;
    }

    public void setShortcuts(List<Shortcut> shortcuts) {
        this.shortcuts = shortcuts;
    }
}
