// Stand-in for dcm4che2 PDVInputStream: the data set of a received DIMSE message, read from its P-DATA fragments.
package org.dcm4che2.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.io.DicomInputStream;

public abstract class PDVInputStream extends InputStream {

    public void copyTo(OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = read(buf, 0, buf.length)) > 0) {
            out.write(buf, 0, n);
        }
    }

    public DicomObject readDataset(String tsuid) throws IOException {
        return new DicomInputStream(this, TransferSyntax.valueOf(tsuid)).readDicomObject();
    }
}
