package pl.rentazo.netraad.diagraad.ui.tools3d.observable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Shared base for objects notifying listeners of property changes.
 */
public abstract class PropertyNotifier
{
    /**
     * Created with this, so events report the subclass instance as their source.
     */
    protected PropertyChangeSupport changeSupport;

    protected PropertyNotifier()
    {
        this.changeSupport = new PropertyChangeSupport(this);
    }

    /**
     * Adds a listener for property changes.
     */
    public final void addChangeListener(PropertyChangeListener listener)
    {
        this.changeSupport.addPropertyChangeListener(listener);
    }
}
