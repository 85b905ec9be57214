/*
 * Steps the animated series by one image and is run on the Swing event thread by AnimationThread
 * through invokeAndWait, once per frame.
 */
package pl.rentazo.netraad.diagraad.ui;

/**
 * Runnable for proceeding animation by one frame.
 */
final class FrameStepTask implements Runnable {

    private AnimationThread caller;

    FrameStepTask(AnimationThread caller) {
        this.caller = caller;
    }

    @Override
    public final void run() {
        // A set backward flag on the thread selects nextImage; otherwise previousImage is called.
        if (caller.backward == true) {
            caller.source.nextImage();
        } else {
            caller.source.previousImage();
        }
    }
}
