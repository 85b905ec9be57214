// Stand-in for dcm4che2 TransferCapability: a SOP class, its transfer syntaxes and the role ("SCU" or "SCP") of the local entity.
package org.dcm4che2.net;

import java.util.Arrays;
import java.util.List;

public class TransferCapability {

    public static final String SCU = "SCU";
    public static final String SCP = "SCP";

    private final String sopClass;
    private final String[] transferSyntax;
    private final String role;

    public TransferCapability(String sopClass, String[] transferSyntax, String role) {
        this.sopClass = sopClass;
        this.transferSyntax = transferSyntax;
        this.role = role;
    }

    public String getSopClass() {
        return sopClass;
    }

    public String[] getTransferSyntax() {
        return transferSyntax;
    }

    public String getRole() {
        return role;
    }

    public boolean isSCP() {
        return SCP.equals(role);
    }

    /** The first of the proposed syntaxes this capability lists, or null. */
    String selectTransferSyntax(List<String> proposed) {
        for (String ts : proposed) {
            if (Arrays.asList(transferSyntax).contains(ts)) {
                return ts;
            }
        }
        return null;
    }
}
