/*
 * Runnable that, when run, calls onLoadStarted on the load listener of the owning VolumeBuilder.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

final class ProgressNotifier implements Runnable {

    private VolumeBuilder owner;
    ProgressNotifier (VolumeBuilder owner){
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.listener.onLoadStarted();
    }
}
