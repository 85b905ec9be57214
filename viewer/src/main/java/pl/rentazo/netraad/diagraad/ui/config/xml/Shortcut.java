/*
 * Binding of one shortcut's attributes; only code has a setter, so id, actionName and defaultCode
 * change only when the XML is read.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import org.simpleframework.xml.Attribute;

/**
 * A keyboard shortcut, e.g. code "Ctrl+Shift+A"; an empty code means none.
 */
public class Shortcut {

    @Attribute
    private int id;

    @Attribute
    private String actionName;

    /**
     * Starts as the empty string, so an omitted attribute gives "" rather than null; defaultCode
     * below keeps the same rule.
     */
    @Attribute(required = false)
    private String code = "";

    @Attribute(required = false)
    private String defaultCode = "";

    public int getId() {
        return id;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDefaultCode() {
        return defaultCode;
    }
}
