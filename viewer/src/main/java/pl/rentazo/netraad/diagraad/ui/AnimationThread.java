package pl.rentazo.netraad.diagraad.ui;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.SlabView;

/**
 * Runnable for handling actual animation.
 */
final class AnimationThread extends Thread {

    /**
     * Series view panel being animated.
     */
    final SeriesViewPanel source;
    /**
     * Execution control flag.
     */
    private volatile boolean running;
    /**
     * Delay between frame switches. It is not exact delay, due to
     * computational overhead.
     */
    private int delayMs;
    /**
     * Animation direction flag.
     */
    boolean backward;
    /**
     * Animation panel which handles creation and destruction of this
     * object.
     */
    private AnimationPanel panel;

    /**
     * Creates animation thread.
     *
     * @param ctrl Animation panel.
     * @param caller Caller panel
     * @param fps In frames per second
     * @param backward If true, direction is backward.
     */
    public AnimationThread(AnimationPanel ctrl, SeriesViewPanel caller,
                           int fps, boolean backward) {
        super();

        this.panel = ctrl;
        // fps must be positive, since zero throws ArithmeticException. For example, 25 fps gives
        // 40 ms and 3 fps gives 333 ms.
        this.delayMs = 1000 / fps;
        this.backward = backward;
        this.source = caller;
    }

    @Override
    public final void run() {
        Series series = source.getObject();

        // With no series the thread ends without ever setting running.
        if (series == null) {
            return;
        }

        int imageCount = series.countImages();
        int previouslyAt, frames;

        running = true;

        while (running == true) {
            frames = previouslyAt = source.getImageIndex();

            if (backward == true) {
                // Backward steps stop before the last visible views. For example, 100 images,
                // index 10 and 4 views give 86 steps.
                frames = imageCount - previouslyAt - source.getViews().size();
            }

            // ONCE with nothing left to play restarts from the far end and plays all images.
            if ((panel.playMode == PlayMode.ONCE) && (frames == 0)) {
                frames = imageCount;

                if (backward == true) {
                    source.setImageIndexClamped(0);
                } else {
                    source.setImageIndexClamped(imageCount - 1);
                }
            }

            // Outside ONCE, a backward pass with nothing left only jumps to the last index, and no
            // steps run in this pass.
            if (backward == true && frames == 0) {
                source.setImageIndexClamped(imageCount - 1);
            }

            for (int i = 0; i < frames; i++) {
                if (running == false) {
                    break;
                }

                int realDelay = delayMs;
                long timer = System.nanoTime();

                try {
                    // invokeAndWait blocks until the step finishes on the event thread, so the
                    // measured time includes painting.
                    SwingUtilities.invokeAndWait(new FrameStepTask(this));
                } catch (InterruptedException | InvocationTargetException e) {
                    running = false;
                }

                timer = System.nanoTime() - timer;
                timer /= 1000000L;

                // For example, a 40 ms delay and a 15 ms step leave 25 ms of sleep. A step longer
                // than the delay skips sleeping.
                realDelay -= (int) timer;

                if (realDelay > 0) {
                    if (running == false) {
                        break;
                    }

                    try {
                        Thread.sleep(realDelay);
                    } catch (InterruptedException ex) {
                        running = false;
                    }
                }
            }

            // SHUFFLE reverses direction after each pass. LOOP wraps the index past the end so the
            // next pass restarts.
            if ((running == true) && (panel.playMode == PlayMode.SHUFFLE)) {
                backward = !backward;
            } else if ((running == true) && (panel.playMode == PlayMode.LOOP)) {
                if (backward == true) {
                    if (source.getObject() instanceof SlabView) {
                        ((SlabView) source.getObject()).updateView(-imageCount);
                    }

                    source.resetImageIndex(-1);
                } else {
                    if (source.getObject() instanceof SlabView) {
                        ((SlabView) source.getObject()).updateView(imageCount);
                    }

                    source.setImageIndexClamped(imageCount);
                }
            } else {
                running = false;
            }
        }

        // LOOP can leave the index at -1 or at imageCount, so it is clamped back into
        // 0..imageCount-1.
        previouslyAt = source.getImageIndex();

        if (previouslyAt < 0) {
            source.setImageIndexClamped(0);
        } else if (previouslyAt >= imageCount) {
            source.setImageIndexClamped(imageCount - 1);
        }
    }

    /**
     * Requests stop of animation.
     */
    public final void requestStop() {
        // The interrupt wakes a sleep or invokeAndWait, so the stop takes effect without waiting a
        // full frame.
        running = false;

        interrupt();
    }

    /**
     * Tests if thread of animation is running.
     *
     * @return True if is running.
     */
    public final boolean isRunning() {
        return running;
    }

    /**
     * Sets animation speed.
     *
     * @param frames Speed in frames per second. Invalid data will be ignored.
     */
    public final void setRate(int frames) {
        // Zero or negative rates are ignored, which avoids division by zero. The new delay applies
        // from the next frame.
        if (frames <= 0) {
            return;
        }

        this.delayMs = 1000 / frames;
    }
}
