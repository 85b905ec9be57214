/*
 * Resets the owning workspace view on every property change it receives, without looking at the
 * property name or its values.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * EcgWorkspacePanel helper class (package-private).
 */
final class PropertyChangeHandler implements PropertyChangeListener {

    private EcgWorkspacePanel owner;

    PropertyChangeHandler(EcgWorkspacePanel v) {
        owner = v;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        owner.resetView();
    }

}
