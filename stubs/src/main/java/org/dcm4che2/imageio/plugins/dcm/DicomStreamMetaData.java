// Stand-in for dcm4che2 DicomStreamMetaData: the DICOM header of an image stream, as a DicomObject.
package org.dcm4che2.imageio.plugins.dcm;

import javax.imageio.metadata.IIOMetadata;

import org.dcm4che2.data.DicomObject;
import org.w3c.dom.Node;

public class DicomStreamMetaData extends IIOMetadata {

    private DicomObject dicomObject;

    public DicomObject getDicomObject() {
        return dicomObject;
    }

    public void setDicomObject(DicomObject dicomObject) {
        this.dicomObject = dicomObject;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public Node getAsTree(String formatName) {
        throw new IllegalArgumentException("No metadata format " + formatName);
    }

    @Override
    public void mergeTree(String formatName, Node root) {
        throw new IllegalArgumentException("No metadata format " + formatName);
    }

    @Override
    public void reset() {
        dicomObject = null;
    }
}
