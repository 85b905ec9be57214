// Stand-in for dcm4che2 StopTagInputHandler: stops parsing before a top-level tag (e.g. pixel data).
package org.dcm4che2.io;

import java.io.IOException;

public class StopTagInputHandler implements DicomInputHandler {

    private final int stopTag;

    public StopTagInputHandler(int stopTag) {
        this.stopTag = stopTag;
    }

    public boolean readValue(DicomInputStream in) throws IOException {
        if (in.level() == 0 && Integer.compareUnsigned(in.tag(), stopTag) >= 0) {
            return false;
        }
        return in.readValue(in);
    }
}
