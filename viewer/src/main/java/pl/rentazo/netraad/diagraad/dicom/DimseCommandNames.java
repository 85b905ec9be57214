/*
 * Maps DIMSE command field codes to readable names. The static initializer fills the table once,
 * and afterwards it is only read. commandName returns null for any code the table lacks.
 */
package pl.rentazo.netraad.diagraad.dicom;

import java.util.HashMap;
import java.util.Map;

public final class DimseCommandNames {

    /**
     * Each response code is its request code with 0x8000 set, e.g. 0x0001 and 0x8001. 0x0FFF has
     * no response entry.
     */
    private static final Map<Integer, String> commandNames = new HashMap<Integer, String>();

    static {
        commandNames.put(0x0001, "C-STORE-RQ");
        commandNames.put(0x8001, "C-STORE-RSP");
        commandNames.put(0x0010, "C-GET-RQ");
        commandNames.put(0x8010, "C-GET-RSP");
        commandNames.put(0x0020, "C-FIND-RQ");
        commandNames.put(0x8020, "C-FIND-RSP");
        commandNames.put(0x0021, "C-MOVE-RQ");
        commandNames.put(0x8021, "C-MOVE-RSP");
        commandNames.put(0x0030, "C-ECHO-RQ");
        commandNames.put(0x8030, "C-ECHO-RSP");
        commandNames.put(0x0100, "N-EVENT-REPORT-RQ");
        commandNames.put(0x8100, "N-EVENT-REPORT-RSP");
        commandNames.put(0x0110, "N-GET-RQ");
        commandNames.put(0x8110, "N-GET-RSP");
        commandNames.put(0x0120, "N-SET-RQ");
        commandNames.put(0x8120, "N-SET-RSP");
        commandNames.put(0x0130, "N-ACTION-RQ");
        commandNames.put(0x8130, "N-ACTION-RSP");
        commandNames.put(0x0140, "N-CREATE-RQ");
        commandNames.put(0x8140, "N-CREATE-RSP");
        commandNames.put(0x0150, "N-DELETE-RQ");
        commandNames.put(0x8150, "N-DELETE-RSP");
        commandNames.put(0x0fff, "C-CANCEL-RQ");
    }

    /**
     * The Integer key uses value equality, so an autoboxed int finds its entry; a null argument
     * yields null.
     */
    public static String commandName(Integer command) {
        return commandNames.get(command);
    }
}
