// Stand-in for dcm4che2 DimseRSP: a sequence of DIMSE responses, read one by one with next().
package org.dcm4che2.net;

import java.io.IOException;

import org.dcm4che2.data.DicomObject;

public interface DimseRSP {

    /** Waits for the next response; false once the final response has been read. */
    boolean next() throws IOException, InterruptedException;

    DicomObject getCommand();

    DicomObject getDataset();

    void cancel(Association as) throws IOException;
}
