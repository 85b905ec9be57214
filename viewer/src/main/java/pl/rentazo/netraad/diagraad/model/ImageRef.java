package pl.rentazo.netraad.diagraad.model;

import java.lang.ref.SoftReference;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;

/**
 * The image index entry.
 */
public final class ImageRef extends ImageInfo {

    /**
     * Creates an instance of the image descriptor referencing the first image of the series.
     *
     * @param image a DICOM image
     * @param series a model series entry
     */
    public ImageRef(final DicomImage image, final Series series) {

        super();
        sopInstanceUid = image.getSopInstanceUid();
        instanceNumber = image.getInstanceNumber();
        description = image.getAcquisitionTime();
        sliceLocation = image.getSliceLocation();
        // The reference points at the series' first image, not the given image, and file stays
        // null, so a collected image is never reloaded.
        imageRef = new SoftReference<>(series.getFirstImage());
    }

    /**
     * @return a DICOM image
     */
    @Override
    public final DicomImage getImage() {
        // Returns null once the collector has cleared the referenced image.
        return imageRef.get();
    }
}
