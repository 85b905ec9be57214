// Stand-in for dcm4che2 VerificationService: C-ECHO SCP.
package org.dcm4che2.net.service;

import java.io.IOException;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.CommandUtils;
import org.dcm4che2.net.PDVInputStream;

public class VerificationService extends DicomService {

    public VerificationService() {
        super(new String[] { "1.2.840.10008.1.1" }, 0x0030);
    }

    @Override
    public void onDimseRQ(Association as, int pcid, DicomObject rq, PDVInputStream data, String tsuid) throws IOException {
        as.writeDimseRSP(pcid, CommandUtils.mkRSP(rq, CommandUtils.SUCCESS));
    }
}
