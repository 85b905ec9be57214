package pl.rentazo.netraad.diagraad.dicom;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.dcm4che2.data.Tag;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import gdcm.ImageChangeTransferSyntax;
import gdcm.ImageReader;
import gdcm.ImageWriter;
import gdcm.TransferSyntax;

/**
 * Makes a file readable before it is loaded: JPEG lossless, JPEG-LS and JPEG 2000 pixel data is
 * transcoded to Explicit VR Little Endian through GDCM; any other file is handed back as it is.
 */
public final class ImageConverter {

    private static final Logger LOG = LoggerFactory.getLogger(ImageConverter.class);

    private static final List<String> GDCM_SYNTAXES = Arrays.asList(
            "1.2.840.10008.1.2.4.57", "1.2.840.10008.1.2.4.70",
            "1.2.840.10008.1.2.4.80", "1.2.840.10008.1.2.4.81",
            "1.2.840.10008.1.2.4.90", "1.2.840.10008.1.2.4.91",
            "1.2.840.10008.1.2.4.92", "1.2.840.10008.1.2.4.93");

    private static boolean libraryLoaded;

    private ImageConverter() {}

    /**
     * Returns the file to load; a transcoded copy is deleted when the program exits.
     */
    public static File convert(File file) throws IOException {
        File source = prepareSource(file);
        if (source != file) {
            source.deleteOnExit();
        }
        return source;
    }

    /**
     * Returns the original file, or a transcoded temporary copy the caller deletes.
     */
    public static File prepareSource(File file) throws IOException {
        String tsuid = DicomFileReader.readDicomFile(file).getString(Tag.TransferSyntaxUID);
        if (!GDCM_SYNTAXES.contains(tsuid)) {
            return file;
        }
        loadLibrary();
        LOG.debug("Transcoding {} from {}", file, tsuid);
        ImageReader reader = new ImageReader();
        reader.SetFileName(file.getPath());
        if (!reader.Read()) {
            throw new IOException("Unable to read " + file.getPath());
        }
        ImageChangeTransferSyntax change = new ImageChangeTransferSyntax();
        change.SetTransferSyntax(new TransferSyntax(TransferSyntax.TSType.ExplicitVRLittleEndian));
        change.SetInput(reader.GetImage());
        if (!change.Change()) {
            throw new IOException("Unable to decompress " + file.getPath());
        }
        File target = File.createTempFile("diagraad", ".dcm");
        ImageWriter writer = new ImageWriter();
        writer.SetFileName(target.getPath());
        writer.SetFile(reader.GetFile());
        writer.SetImage(change.GetOutput());
        if (!writer.Write()) {
            target.delete();
            throw new IOException("Unable to write " + target.getPath());
        }
        return target;
    }

    private static synchronized void loadLibrary() throws IOException {
        if (!libraryLoaded) {
            try {
                System.loadLibrary("gdcmjni");
                libraryLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                throw new IOException("GDCM library not available", e);
            }
        }
    }
}
