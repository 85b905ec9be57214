/*
 * Name and value pair bound to XML attributes by Simple XML; name must be present, while an absent
 * value leaves the field null.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import org.simpleframework.xml.Attribute;

/**
 * A named modality option, e.g. thumbnailsPosition = WEST.
 */
public class GeneralPreset {

    @Attribute
    private String name;

    @Attribute(required = false)
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
