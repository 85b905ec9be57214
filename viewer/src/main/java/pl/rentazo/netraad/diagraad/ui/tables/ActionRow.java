/*
 * Mutable holder for one row of the context-menu table: a tick state, the action id written to
 * configuration, and the text shown in the table.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

public final class ActionRow {

    /**
     * This is a boxed Boolean, so it must be set before ContextMenuTableModel unboxes it.
     */
    private Boolean selected;
    private String id;
    private String name;

    public final Boolean getSelected() {
        return this.selected;
    }

    public final void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
