package pl.rentazo.netraad.diagraad.ui.config.xml;

import org.simpleframework.xml.Attribute;

/**
 * A context-menu entry; the id is an ActionDescriptor name.
 */
public class Action {

    @Attribute
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
