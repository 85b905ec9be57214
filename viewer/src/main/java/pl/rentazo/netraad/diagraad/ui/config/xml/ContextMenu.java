/*
 * Holds the action entries that Simple XML reads for one context menu and answers whether a given
 * id is among them. getActions creates an empty list on first use, so callers never receive null.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * The tools shown in a modality's image context menu.
 */
public class ContextMenu {

    @ElementList(entry = "action", inline = true, required = false)
    private List<Action> actions;

    public List<Action> getActions() {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    /**
     * Scans the entries in order for an exact, case-sensitive match on id. An empty list gives
     * false, and so does a null argument, because equals is called on the entry's id.
     */
    public boolean contains(String id) {
        for (Action action : getActions()) {
            if (action.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
