package pl.rentazo.netraad.diagraad.model;

import java.io.File;
import java.lang.ref.SoftReference;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;

/**
 * The image index entry.
 */
public class ImageInfo {

    /** A soft reference to the DICOM image. */
    protected SoftReference<DicomImage> imageRef;

    /** A DICOM file entry. */
    private File file;

    /** A SOP instance UID. */
    protected String sopInstanceUid;

    /** An instance number. */
    protected String instanceNumber;

    /** An image description. */
    protected String description;

    /** A slice location. */
    protected double sliceLocation;

    /**
     * Creates an instance of the image descriptor.
     */
    public ImageInfo() {

        super();
    }

    /**
     * Creates an instance of the image descriptor.
     *
     * @param image a DICOM image
     * @param series a model series entry
     */
    public ImageInfo(final DicomImage image, final Series series) {
        super();
        load(image);
    }

    /**
     * @param image a DICOM image
     */
    public final void load(final DicomImage image) {
        sopInstanceUid = image.getSopInstanceUid();
        instanceNumber = image.getInstanceNumber();
        description = image.getAcquisitionTime();
        sliceLocation = image.getSliceLocation();
        file = image.getFile();
        // Only a soft reference is held, so the collector may drop the image under memory
        // pressure; getImage() then reads it again from the file.
        imageRef = new SoftReference<>(image);
    }

    @Override
    public String toString() {

        final StringBuilder string = new StringBuilder();
        string.append("Image: [");
        string.append("SopInsUid=" + sopInstanceUid);
        string.append(", InsNum=" + instanceNumber);
        // file is null until load runs, and also when the image supplied no file.
        if (file != null) {
            string.append(", File=" + file.getPath());
        } else {
            string.append(", File=<NOT FOUND>");
        }
        string.append("]");
        return string.toString();
    }

    public final File getFile() {
        return file;
    }

    public final String getSopInstanceUid() {
        return sopInstanceUid;
    }

    public final String getInstanceNumber() {
        return instanceNumber;
    }

    /**
     * @return a DICOM image
     */
    public DicomImage getImage() {
        // Requires load to have run, since imageRef is assigned only there.
        DicomImage image = imageRef.get();
        // A collected image is re-read from its file and cached again; without a file, or on a
        // read failure, null is returned.
        if (image == null && file != null) {
            image = new DicomImage(file);
            imageRef = new SoftReference<>(image);
        }
        return image;
    }

    public final String getDescription() {
        return description;
    }

    public final double getSliceLocation() {
        return sliceLocation;
    }
}
