// Stand-in for dcm4che2 DataWriter: writes the data set of a DIMSE request in the negotiated transfer syntax.
package org.dcm4che2.net;

import java.io.IOException;
import java.io.OutputStream;

public interface DataWriter {

    void writeTo(OutputStream out, String tsuid) throws IOException;
}
