/*
 * Holds a named window/level pair that is equal to another only when name, window and level all
 * match. hashCode adds the name's hash and 31 times each number; for example, window 400 and level
 * 40 add 12400 + 1240 = 13640. Swapped window and level values hash alike but stay unequal. The
 * name must be non-null for equals and hashCode. Fields should not change while the item sits in a
 * hash-based collection.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

public final class WindowLevelPresetItem {

    private String name;
    private int window;
    private int level;

    public WindowLevelPresetItem() {
    }

    public WindowLevelPresetItem(String name, int window, int level) {
        super();
        this.name = name;
        this.window = window;
        this.level = level;
    }

    @Override
    public final boolean equals(Object other) {

        if (other == this) {
            return true;
        }

        if (!(other instanceof WindowLevelPresetItem)) {
            return false;
        }

        WindowLevelPresetItem preset = (WindowLevelPresetItem)other;

        return this.name.equals(preset.name) &&
                this.window == preset.window &&
                this.level == preset.level;
    }

    @Override
    public final int hashCode() {
        int hash = name.hashCode();

        hash += 31 * window;
        hash += 31 * level;

        return hash;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getWindow() {
        return window;
    }

    public final void setWindow(int window) {
        this.window = window;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }
}
