package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.rentazo.netraad.diagraad.ui.tools3d.projection.Axis;

/**
 * Slice event hub.
 *
 */
public final class SliceEventHub {

    /**
     * Lazily created shared hub. The constructor is public too, so a separately constructed hub
     * keeps its own listeners, which dispatches through getInstance never reach.
     */
    private static SliceEventHub instance;

    /**
     * Keyed by projection name. Dispatches look up Axis.name(), so register must be given that
     * exact name for a listener to be reached.
     */
    private Map<String, List<SliceListener>> listeners;

    public SliceEventHub() {
        this.listeners = new HashMap<String, List<SliceListener>>();
    }

    /**
     * Gets the instance of SliceEventHub.
     * 
     * @return instance.
     */
    public static SliceEventHub getInstance() {
        if (instance == null) {
            instance = new SliceEventHub();
        }
        return instance;
    }

    /**
     * Register listeners.
     * 
     * @param projection
     *            Camera projection.
     * @param listener
     *            Listener.
     */
    public void register(final String projection, final SliceListener listener) {
        // Removing first keeps each listener in at most one projection list, which lets unregister
        // stop at the first list that contains it.
        this.unregister(listener);

        final List<SliceListener> projectionListeners = this.listeners.get(projection);
        if (projectionListeners == null) {
            final List<SliceListener> projectionVector = new ArrayList<SliceListener>();
            projectionVector.add(listener);
            this.listeners.put(projection, projectionVector);
        } else {
            projectionListeners.add(listener);
        }
    }

    /**
     * Clear listeners.
     */
    public void clear() {
        this.listeners.clear();
    }

    /**
     * Dispatch rangeChanged event.
     * 
     * @param projection
     *            Camera projection.
     * @param minSlice
     *            Min slice.
     * @param maxSlice
     *            Max slice.
     * @param initialSlice
     *            Initial slice.
     * @param animate
     *            Animate.
     */
    public void dispatchSliceUpdate(final Axis projection, final double minSlice, final double maxSlice,
            final double initialSlice, final boolean animate) {
        // Range changes go to every listener of the projection in registration order; a projection
        // with no listeners is a no-op.
        final List<SliceListener> projectionListeners = this.listeners.get(projection.name());
        if (projectionListeners != null) {
            // Callbacks must not register or unregister, since changing the list during this loop
            // throws ConcurrentModificationException.
            for (final SliceListener listener : projectionListeners) {
                listener.onRangeChanged(minSlice, maxSlice, initialSlice, animate);
            }
        }
    }

    /**
     * Dispatch thicknessChanged event to the first listener of the projection.
     * 
     * @param projection
     *            Camera projection.
     * @param newThickness
     *            New slice thickness.
     */
    public void dispatchThickness(final Axis projection, final double newThickness) {
        final List<SliceListener> projectionListeners = this.listeners.get(projection.name());
        if (projectionListeners != null) {
            for (final SliceListener listener : projectionListeners) {
                listener.onThicknessChanged(newThickness);
                // Only the first registered listener of the projection receives the thickness.
                break;
            }
        }
    }

    /**
     * Dispatch centerChanged event to the first listener of the XY projection.
     * 
     * @param currentProjection
     *            Current camera projection.
     * @param newCenterX
     *            New center point - X coordinate.
     * @param newCenterY
     *            New center point - Y coordinate.
     */
    public void dispatchCenter(final Axis currentProjection, final double newCenterX, final double newCenterY) {
        // Always looks up the XY listeners whatever the current projection; that projection is
        // passed along in the event instead.
        final List<SliceListener> projectionListeners = this.listeners.get(Axis.XY.name());
        if (projectionListeners != null) {
            for (final SliceListener listener : projectionListeners) {
                listener.onCenterChanged(currentProjection, newCenterX, newCenterY);
                break;
            }
        }
    }

    /**
     * Dispatch blendModeChanged event to the first listener of the projection.
     * 
     * @param projection
     *            Camera projection.
     * @param newBlendMode
     *            New blend mode.
     */
    public void dispatchBlendMode(final Axis projection, final BlendMode newBlendMode) {
        final List<SliceListener> projectionListeners = this.listeners.get(projection.name());
        if (projectionListeners != null) {
            for (final SliceListener listener : projectionListeners) {
                listener.onBlendModeChanged(newBlendMode);
                break;
            }
        }
    }

    /**
     * Unregisters SliceListener listener.
     * 
     * @param listener
     *            The listener.
     */
    public void unregister(final SliceListener listener) {
        for (final Map.Entry<String, List<SliceListener>> entry : this.listeners.entrySet()) {
            final List<SliceListener> projectionListeners = entry.getValue();
            if (projectionListeners.contains(listener)) {
                projectionListeners.remove(listener);
                break;
            }
        }
    }
}
