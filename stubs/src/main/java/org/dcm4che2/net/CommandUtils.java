// Stand-in for dcm4che2 CommandUtils: DIMSE command set fields (PS3.7 9.1, 10.1) and response building.
package org.dcm4che2.net;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.VR;

/**
 * Builds DIMSE command sets as DicomObjects: mkRSP copies the request's SOP class and instance
 * UIDs (affected, else requested) into the affected tags, ORs 0x8000 into the command field
 * (C_STORE 0x0001 gives 0x8001), echoes the message ID and marks no data set, while mkRQ fills
 * caller-chosen UID tags.
 */
public class CommandUtils {

    public static final int SUCCESS = 0;

    static final int AFFECTED_SOP_CLASS = 0x00000002;
    static final int REQUESTED_SOP_CLASS = 0x00000003;
    static final int COMMAND_FIELD = 0x00000100;
    static final int MESSAGE_ID = 0x00000110;
    static final int MESSAGE_ID_RSP = 0x00000120;
    static final int MOVE_DESTINATION = 0x00000600;
    static final int PRIORITY = 0x00000700;
    static final int DATA_SET_TYPE = 0x00000800;
    static final int STATUS = 0x00000900;
    static final int ERROR_COMMENT = 0x00000902;
    static final int AFFECTED_SOP_INSTANCE = 0x00001000;
    static final int REQUESTED_SOP_INSTANCE = 0x00001001;
    static final int ATTRIBUTE_LIST = 0x00001005;
    static final int ACTION_TYPE = 0x00001008;
    static final int NO_DATA_SET = 0x0101;

    static final int C_STORE = 0x0001;
    static final int C_GET = 0x0010;
    static final int C_FIND = 0x0020;
    static final int C_MOVE = 0x0021;
    static final int C_ECHO = 0x0030;
    static final int N_GET = 0x0110;
    static final int N_SET = 0x0120;
    static final int N_ACTION = 0x0130;
    static final int N_CREATE = 0x0140;
    static final int N_DELETE = 0x0150;
    static final int C_CANCEL = 0x0FFF;

    /** A response to rq: same SOP class and instance, the response command field and the given status. */
    public static DicomObject mkRSP(DicomObject rq, int status) {
        DicomObject rsp = new BasicDicomObject();
        String cuid = rq.getString(AFFECTED_SOP_CLASS, rq.getString(REQUESTED_SOP_CLASS));
        if (cuid != null) {
            rsp.putString(AFFECTED_SOP_CLASS, VR.UI, cuid);
        }
        rsp.putInt(COMMAND_FIELD, VR.US, rq.getInt(COMMAND_FIELD) | 0x8000);
        rsp.putInt(MESSAGE_ID_RSP, VR.US, rq.getInt(MESSAGE_ID));
        rsp.putInt(DATA_SET_TYPE, VR.US, NO_DATA_SET);
        rsp.putInt(STATUS, VR.US, status);
        String iuid = rq.getString(AFFECTED_SOP_INSTANCE, rq.getString(REQUESTED_SOP_INSTANCE));
        if (iuid != null) {
            rsp.putString(AFFECTED_SOP_INSTANCE, VR.UI, iuid);
        }
        return rsp;
    }

    static DicomObject mkRQ(int commandField, int cuidTag, String cuid, int iuidTag, String iuid, boolean withData) {
        DicomObject rq = new BasicDicomObject();
        if (cuid != null) {
            rq.putString(cuidTag, VR.UI, cuid);
        }
        rq.putInt(COMMAND_FIELD, VR.US, commandField);
        rq.putInt(DATA_SET_TYPE, VR.US, withData ? 0 : NO_DATA_SET);
        if (iuid != null) {
            rq.putString(iuidTag, VR.UI, iuid);
        }
        return rq;
    }
}
