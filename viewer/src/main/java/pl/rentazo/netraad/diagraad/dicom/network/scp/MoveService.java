/*
 * C-MOVE service provider registered for the move SOP classes. It runs requests on a new-thread
 * executor and answers each one with a MoveResponse.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.DimseRSP;
import org.dcm4che2.net.NewThreadExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import common.dicom.net.service.MoveServiceBase;
import pl.rentazo.netraad.diagraad.dicom.network.ScpSopClasses;

public class MoveService extends MoveServiceBase {

    /**
     * Package-visible so MoveResponse logs through the same logger.
     */
    static final Logger log = LoggerFactory.getLogger(MoveService.class);

    public MoveService() {
        super(ScpSopClasses.MOVE_SOP_CLASSES, new NewThreadExecutor("MOVE-SCP"));
    }

    @Override
    protected final DimseRSP doCMove(Association association, DicomObject cmd, DicomObject keys, DicomObject rsp) {
        // Only logs the caller and keys; all validation and sending happen later inside
        // MoveResponse.
        log.debug("C-MOVE command received from " + association.getCallingAET() + ":\n" + keys);
        return new MoveResponse(this, association, cmd, keys, rsp);
    }
}
