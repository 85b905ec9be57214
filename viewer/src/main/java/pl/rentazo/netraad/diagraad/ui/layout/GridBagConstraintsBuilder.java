/*
 * Builds java.awt.GridBagConstraints by subclassing it. The constructor fixes the grid cell, and
 * each with* method sets one or two of the inherited public fields and returns the same object.
 * Calls can therefore be chained, and the result passed straight to Container.add as the
 * constraints. Fields that are never set keep the GridBagConstraints defaults.
 */
package pl.rentazo.netraad.diagraad.ui.layout;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Convenience class for simpler specifying GridBagConstraints
 * through method chaining.
 */
public final class GridBagConstraintsBuilder
        extends GridBagConstraints {

    /**
     * Coordinates are stored as given, so GridBagConstraints.RELATIVE can be passed to place the
     * cell after the previously added component.
     */
    public GridBagConstraintsBuilder(int gridX, int gridY) {
        this.gridx = gridX;
        this.gridy = gridY;
    }

    /**
     * Each call replaces insets with a new Insets object.
     */
    public final GridBagConstraintsBuilder withInsets(int top, int left, int bottom, int right) {
        this.insets = new Insets(top, left, bottom, right);
        return this;
    }

    public final GridBagConstraintsBuilder withAnchor(int anchor) {
        this.anchor = anchor;
        return this;
    }

    public final GridBagConstraintsBuilder withGridWidth(int gridWidth) {
        this.gridwidth = gridWidth;
        return this;
    }

    public final GridBagConstraintsBuilder withGridHeight(int gridHeight) {
        this.gridheight = gridHeight;
        return this;
    }

    public final GridBagConstraintsBuilder withFill(int fill) {
        this.fill = fill;
        return this;
    }

    public final GridBagConstraintsBuilder withWeight(double weightX, double weightY) {
        this.weightx = weightX;
        this.weighty = weightY;
        return this;
    }
}
