package pl.rentazo.netraad.diagraad.ui.config.xml;

import org.simpleframework.xml.Attribute;

/**
 * A display of the screens configuration, matched to GraphicsDevice.getIDstring() by name.
 */
public class Screen {

    @Attribute
    private String name;

    @Attribute(required = false)
    private boolean active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
