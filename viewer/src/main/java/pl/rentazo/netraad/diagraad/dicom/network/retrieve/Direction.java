/*
 * Transfer direction of a queue item; toString gives the matching text from Messages for display.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public enum Direction {

    RETRIEVING(Messages.retrieving),
    SENDING(Messages.sending);
    private String direction;

    Direction(String direction) {
        this.direction = direction;
    }

    public String toString() {
        return this.direction;
    }
}
