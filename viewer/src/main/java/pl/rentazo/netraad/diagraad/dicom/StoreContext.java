/*
 * Mutable bean grouping an AE title (aet), a transfer syntax UID, a parsed DicomObject, its file
 * and a MyBatis SqlSession. Nothing is validated, and every field stays null until its setter
 * runs.
 */
package pl.rentazo.netraad.diagraad.dicom;

import java.io.File;

import org.apache.ibatis.session.SqlSession;
import org.dcm4che2.data.DicomObject;

public final class StoreContext {

    private String aet;

    private String transferSyntax;

    private DicomObject dicomObject;

    private File file;

    /**
     * Held by reference only; this class never opens, commits or closes the session.
     */
    private SqlSession session;

    public StoreContext() {
    }

    // getters and setters

    public DicomObject getDicomObject() {
        return dicomObject;
    }

    public void setDicomObject(final DicomObject dicomObject) {
        this.dicomObject = dicomObject;
    }

    public File getFile() {
        return file;
    }

    public void setFile(final File file) {
        this.file = file;
    }

    public SqlSession getSession() {
        return session;
    }

    public void setSession(final SqlSession session) {
        this.session = session;
    }

    public String getTransferSyntax() {
        return transferSyntax;
    }

    public void setTransferSyntax(final String transferSyntax) {
        this.transferSyntax = transferSyntax;
    }

    public String getAet() {
        return aet;
    }

    public void setAet(final String aet) {
        this.aet = aet;
    }

    @Override
    public String toString() {
        // Omits the DicomObject and the session, and prints the transfer syntax under the label
        // tsuid.
        return String.format("StoreContext {aet=%s, file=%s, tsuid=%s}", aet, file, transferSyntax);
    }
}
