package pl.rentazo.netraad.diagraad.ui;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Animation playback mode.
 */
public enum PlayMode {
    /**
     * Play from first to last frame once.
     */
    ONCE(Messages.animation_once),
    /**
     * Play from first to last frame, then preceed again to start
     */
    LOOP(Messages.animation_loop),
    /**
     * Play from first to last frame, then reverse it.
     */
    SHUFFLE(Messages.animation_shuffle);

    /**
     * Human readable label.
     */
    private String label;

    /**
     * Creates mode with given label.
     *
     * @param text Human readable label
     */
    PlayMode(String text) {
        // toString returns this label, so combo boxes display the localized text while the
        // selected constant is still compared by identity.
        this.label = text;
    }

    /**
     * Gets textual labelling of the enumeration.
     *
     * @return Localized label.
     */
    @Override
    public final String toString() {
        return this.label;
    }
}
