package pl.rentazo.netraad.diagraad.ui.tools3d;

/**
 * Listener notified about the progress of loading.
 *
 */
public interface LoadListener {

    /**
     * Called when loading has started.
     */
    void onLoadStarted();

    /**
     * Called when loading has finished.
     */
    void onLoadFinished();
}
