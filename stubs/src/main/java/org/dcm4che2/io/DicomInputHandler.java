// Stand-in for dcm4che2 DicomInputHandler: called by DicomInputStream after each element header.
package org.dcm4che2.io;

import java.io.IOException;

public interface DicomInputHandler {

    /** Handles the element whose header was just read; false stops parsing. */
    boolean readValue(DicomInputStream in) throws IOException;
}
