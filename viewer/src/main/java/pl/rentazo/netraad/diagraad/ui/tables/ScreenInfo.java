/*
 * Holds one screen's GraphicsConfiguration, its index in a screen list, and its bounds as x, y,
 * width and height. All values are set once in the constructor and are only read afterwards.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.awt.GraphicsConfiguration;

/**
 * One screen of a spanning frame: its configuration, position in the list and bounds.
 */
public final class ScreenInfo {

    private GraphicsConfiguration configuration;
    /**
     * The position of this screen in the list it was built from, as given by the caller.
     */
    private int index;
    private int x;
    private int y;
    private int width;
    private int height;

    public ScreenInfo(GraphicsConfiguration configuration, int index, int x, int y, int width, int height) {
        this.configuration = configuration;
        this.index = index;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public GraphicsConfiguration getConfiguration() {
        return configuration;
    }

    public int getIndex() {
        return index;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
