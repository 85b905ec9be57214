/*
 * Binds the name, window and level attributes, all of them required, and turns them into a
 * WindowLevelPresetItem on request.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import org.simpleframework.xml.Attribute;

import pl.rentazo.netraad.diagraad.ui.tables.WindowLevelPresetItem;

/**
 * Window and level are kept as decimal text.
 */
public class WindowLevelPreset {

    @Attribute
    private String name;

    @Attribute
    private String window;

    @Attribute
    private String level;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWindow() {
        return window;
    }

    public void setWindow(String window) {
        this.window = window;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Integer.parseInt accepts only whole numbers, so "400" parses, while "400.5" or a null field
     * throws NumberFormatException to the caller.
     */
    public WindowLevelPresetItem getWindowLevelPresetItem() {
        return new WindowLevelPresetItem(name, Integer.parseInt(window), Integer.parseInt(level));
    }
}
