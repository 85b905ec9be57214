/*
 * Sends images to a DICOM printer through the dcm4che2 grayscale print management service, and
 * separately tests whether a printer accepts an association. printJob opens an association,
 * requests the printer status and creates one film session. For each film's worth of images it
 * creates a film box, sets its image boxes with pixel data rendered to the cell size, sends
 * N-ACTION and deletes the box, then deletes the session and releases. The helpers use the
 * association and job fields that printJob sets, so they run only inside it. Create and set
 * responses go through checkStatus, which releases the association and throws PreviewException on
 * failure.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.UID;
import org.dcm4che2.data.UIDDictionary;
import org.dcm4che2.data.VR;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.ConfigurationException;
import org.dcm4che2.net.Device;
import org.dcm4che2.net.DimseRSP;
import org.dcm4che2.net.NetworkApplicationEntity;
import org.dcm4che2.net.NetworkConnection;
import org.dcm4che2.net.NewThreadExecutor;
import org.dcm4che2.net.TransferCapability;
import org.dcm4che2.util.UIDUtils;

import pl.rentazo.netraad.diagraad.dicom.DimseCommandNames;
import pl.rentazo.netraad.diagraad.filter.ImageRenderer;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.ImageViewState;
import pl.rentazo.netraad.diagraad.ui.SelectedImage;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public class DicomPrinterConnection
{
    private static final Logger logger = Logger.getLogger(DicomPrinterConnection.class);

    // Printer Status (2110,0010)
    private static final int[] commandFlags = {0x21100010};

    /**
     * Describes the remote printer: printJob and connect set its AE title and bind it to
     * acceptorConnection, which carries the printer's host and port.
     */
    private final NetworkApplicationEntity acceptorEntity = new NetworkApplicationEntity();

    private final NetworkConnection acceptorConnection = new NetworkConnection();

    /**
     * Local calling side; its AE title comes from the viewer configuration and it offers
     * transferCapabilities when proposing the association.
     */
    private final NetworkApplicationEntity initiatorEntity = new NetworkApplicationEntity();

    private final NetworkConnection initiatorConnection = new NetworkConnection();

    /**
     * Association used by every helper; set by printJob or connect and kept after they return, so
     * abort acts on the most recent one.
     */
    private Association association;

    /**
     * Recreated on each printJob or connect call and passed to initiatorEntity.connect.
     */
    private Executor executor;

    private Device device;

    /**
     * Set at the start of printJob and read by createBasicGrayscaleImageSeqAttr for film size,
     * display format, orientation and resolution.
     */
    private PrintTask job;

    private String[] transferSyntaxUids = {"1.2.840.10008.1.2"};

    /**
     * The only transfer capability offered, in the SCU role, with a single transfer syntax.
     */
    private TransferCapability[] transferCapabilities = {new TransferCapability("1.2.840.10008.5.1.1.9",
            transferSyntaxUids, "SCU")};


    /**
     * Builds one Basic Grayscale Image Sequence item for an image box by re-rendering the image to
     * the cell size in pixels and storing it as one-sample 8-bit MONOCHROME2 data.
     */
    private DicomObject createBasicGrayscaleImageSeqAttr(SelectedImage image)
    {
        DicomObject wadoDICOMObject = image.getInstance().getDicomObject();

        DicomObject basicGrayscaleImageSeqItem = new BasicDicomObject();

        ImageViewState state = image.getWindowing();
        int windowCenter = state.getWindowCenter();
        int windowWidth = state.getWindowWidth();

        // The output format is fixed at 8 bits and one sample whatever the source holds; only
        // Rows, Columns and PixelAspectRatio are read from the source object, and Rows and Columns
        // only decide whether those attributes are written.
        String samplesPerPixel = "1";
        String rows = wadoDICOMObject.getString(Tag.Rows);
        String cols = wadoDICOMObject.getString(Tag.Columns);
        String bitsStored = "8";
        String bitsAllocated = "8";
        String highBit = "7";
        String pixelRepresentation = "0";
        String photometricInterpretation = "MONOCHROME2";
        String[] aspectRatio = wadoDICOMObject.getStrings(Tag.PixelAspectRatio);

        // One image box's share of the film, computed from film size, display format and
        // orientation.
        Dimension reducedPageSize = PrintLayoutSettings.computeCellSize(
                job.getParams().getFilmSizeId(),
                job.getParams().getImageDisplayFormat(),
                job.getParams().getFilmOrientation());

        // getResolution is parsed as dots per inch, and a non-numeric value throws
        // NumberFormatException. The cell size is converted from millimetres: 100 mm at 300 dpi
        // gives 100 * 300 / 25.4 = 1181 px after truncation.
        int dpi = Integer.parseInt(job.getParams().getResolution());
        int widthPx = (int) ((double) reducedPageSize.width * dpi / 25.4);
        int heightPx = (int) ((double) reducedPageSize.height * dpi / 25.4);
        BufferedImage renderedImage;

        // Only this path renders with the selection's window centre and width, as the preview does;
        // the other fits the image as the viewer renders it.
        if (PrintDialog.active)
        {
            renderedImage = PrintLayoutSettings.renderImage(image, widthPx, heightPx, windowCenter, windowWidth, true);
        }
        else
        {
            renderedImage = ImageRenderer.renderFitted(image, widthPx, heightPx, true);
        }

        if (samplesPerPixel != null)
        {
            basicGrayscaleImageSeqItem.putString(Tag.SamplesPerPixel, VR.US, samplesPerPixel);
        }

        if (rows != null)
        {
            // Rows and Columns take the rendered image's height and width, not the source values,
            // so they match the pixel data written below.
            basicGrayscaleImageSeqItem.putString(Tag.Rows, VR.US, String.valueOf(renderedImage.getHeight()));
        }

        if (cols != null)
        {
            basicGrayscaleImageSeqItem.putString(Tag.Columns, VR.US, String.valueOf(renderedImage.getWidth()));
        }

        basicGrayscaleImageSeqItem.putString(Tag.BitsStored, VR.US, bitsStored);
        basicGrayscaleImageSeqItem.putString(Tag.BitsAllocated, VR.US, bitsAllocated);
        basicGrayscaleImageSeqItem.putString(Tag.HighBit, VR.US, highBit);

        if (pixelRepresentation != null)
        {
            basicGrayscaleImageSeqItem.putString(Tag.PixelRepresentation, VR.US, pixelRepresentation);
        }

        basicGrayscaleImageSeqItem.putString(Tag.PhotometricInterpretation, VR.CS, photometricInterpretation);

        if (aspectRatio != null)
        {
            // Copied unchanged from the source object when it has this attribute.
            basicGrayscaleImageSeqItem.putStrings(Tag.PixelAspectRatio, VR.IS, aspectRatio);
        }

        try
        {
            // The raster must be backed by a DataBufferByte; any other buffer type throws
            // ClassCastException, which the catch below turns into an error dialog and a
            // RuntimeException.
            basicGrayscaleImageSeqItem.putBytes(Tag.PixelData,
                    VR.OW,
                    ((DataBufferByte) renderedImage.getData().getDataBuffer()).getData());
        }
        catch (Throwable th)
        {
            th.printStackTrace();

            String message = "Critical error while printing [Class: DicomPrinterConnection, Method: " +
                    "createBasicGrayscaleImageSeqAttr]: " +
                    th.getMessage();

            JOptionPane.showMessageDialog(null, message, Messages.error, JOptionPane.ERROR_MESSAGE);
            // This is not a PreviewException, so printJob's finally block aborts the association.
            throw new RuntimeException(message);
        }

        return basicGrayscaleImageSeqItem;
    }


    /**
     * The method returns true only after the whole job completes; every failure leaves by an
     * exception.
     */
    public final boolean printJob(PrintTask job)
            throws PreviewException, IOException, InterruptedException, ConfigurationException
    {
        // Stored in the field so createBasicGrayscaleImageSeqAttr can read the layout parameters.
        this.job = job;
        job.setStatus(TaskStatus.PROCESSING);
        job.notifyListeners();

        PrintLayoutSettings params = job.getParams();

        // Boxes per film; it must be positive whenever there are images, since zero makes i %
        // singleFilmImagesCount throw ArithmeticException.
        int singleFilmImagesCount = PrintLayoutSettings.countImages(params.getImageDisplayFormat());
        int imagesCount = job.getImages().size();
        // Because film box can contain n instances of images and we need to set those images,
        // we have to gather those instances UIDs for later use during nset
        String[] filmInstances = new String[singleFilmImagesCount];
        String currentFilmBoxInstance = null;
        boolean finished = false;
        // Local copy of the association for the finally block; it stays null until connect
        // succeeds, so a failure before that aborts nothing.
        Association opened = null;

        try
        {
            String callingAE = DicomViewer.getViewerConfig().getConfig().getAeTitle();
            String host = params.getHostName();
            // A non-numeric port throws NumberFormatException before any association exists.
            int port = Integer.parseInt(params.getPort());
            String printerAeTitle = params.getAeTitle();

            String sopClassUID = UID.BasicGrayscalePrintManagementMetaSOPClass;
            String basicFilmSessionSOPClassUID = UID.BasicFilmSessionSOPClass;
            String basicFilmBoxSOPClassUID = UID.BasicFilmBoxSOPClass;
            String basicGrayscaleImageBoxSOPClassUID = UID.BasicGrayscaleImageBoxSOPClass;

            executor = new NewThreadExecutor("PRINTER_CLIENT");

            initiatorConnection.setHostname("localhost");
            initiatorEntity.setNetworkConnection(initiatorConnection);
            initiatorEntity.setAssociationInitiator(true);
            initiatorEntity.setAETitle(callingAE);
            initiatorEntity.setTransferCapability(transferCapabilities);

            acceptorConnection.setPort(port);
            acceptorConnection.setHostname(host);
            acceptorConnection.setSocketCloseDelay(90);
            // Accept and connect timeouts are 30000 ms; connect leaves them as they are, since
            // both methods configure the same connection object.
            acceptorConnection.setAcceptTimeout(30000);
            acceptorConnection.setConnectTimeout(30000);

            acceptorEntity.setNetworkConnection(acceptorConnection);
            acceptorEntity.setAssociationAcceptor(true);
            acceptorEntity.setAETitle(printerAeTitle);

            // Device named after the calling AE title, holding the local entity and connection.
            device = new Device(callingAE);
            device.setManufacturer("Acme Imaging");
            device.setNetworkApplicationEntity(initiatorEntity);
            device.setNetworkConnection(initiatorConnection);

            // First association (start): We have to create film session and film boxes
            association = initiatorEntity.connect(acceptorEntity, executor);
            opened = association;

            // Printer SOP Class, Printer SOP Instance
            association.nget(sopClassUID,
                    "1.2.840.10008.5.1.1.16",
                    "1.2.840.10008.5.1.1.17",
                    commandFlags);

            // One session per job; every film box created below references its UID.
            String filmSessionInstance = createFilmSession(params);

            // Images are sent in the map's iteration order.
            Iterator imagesIT = job.getImages().entrySet().iterator();

            // Position of the image on the current film box; tells us which filmInstances entry to use
            // and when the film box is full
            int filmLayoutPosition = 0;

            // With 4 boxes per film and 6 images, film boxes are created at i = 0 and i = 4,
            // and slots 0..3 then 0..1 are used. The action is sent after images 4 and 6.
            // With no images, no film box is created and only the session is created and
            // deleted.
            for (int i = 0; i < imagesCount; i++)
            {
                // Create a new film box when the previous one is full
                if (i % singleFilmImagesCount == 0)
                {
                    filmLayoutPosition = 0;
                    currentFilmBoxInstance = createFilmBox(params,
                            filmSessionInstance,
                            singleFilmImagesCount,
                            filmInstances);
                }

                // The iterator over selected images may already be exhausted, so we have to check
                // if we ended iterating over our selected images
                filmLayoutPosition++;
                if (imagesIT.hasNext())
                {
                    // Gathering instance from current SelectedImage
                    Map.Entry entry = (Map.Entry) imagesIT.next();
                    SelectedImage selectedImage = (SelectedImage) entry.getValue();

                    // ImageBoxPosition is 1-based because filmLayoutPosition was already
                    // incremented, while filmInstances is indexed from 0: the first image on a
                    // film gets position 1 and slot 0.
                    DicomObject basicGrayscaleImageBoxAttrList = new BasicDicomObject();
                    basicGrayscaleImageBoxAttrList.putString(Tag.MagnificationType, VR.CS, params.getMagnificationType());
                    basicGrayscaleImageBoxAttrList.putString(Tag.SmoothingType, VR.CS, params.getSmoothingType());
                    basicGrayscaleImageBoxAttrList.putString(Tag.ImageBoxPosition,
                            VR.US,
                            String.valueOf(filmLayoutPosition));
                    basicGrayscaleImageBoxAttrList.putString(Tag.Polarity, VR.CS, "NORMAL");
                    basicGrayscaleImageBoxAttrList.putNestedDicomObject(Tag.BasicGrayscaleImageSequence,
                            createBasicGrayscaleImageSeqAttr(selectedImage));

                    // Sets the image box whose UID createFilmBox stored in this slot.
                    DimseRSP dimseRSPSet = association.nset(sopClassUID,
                            basicGrayscaleImageBoxSOPClassUID,
                            filmInstances[i % singleFilmImagesCount],
                            basicGrayscaleImageBoxAttrList,
                            UID.ImplicitVRLittleEndian);
                    System.out.println(filmInstances[i % singleFilmImagesCount]);
                    // Reads the single N-SET response before its status is checked.
                    dimseRSPSet.next();
                    checkStatus(dimseRSPSet);
                }

                // When we reached "singleFilmLayoutCount" number, we have to notify that film is ready for
                // printing by creating n-action
                if (filmLayoutPosition % singleFilmImagesCount == 0 || i == imagesCount - 1)
                {
                    // Passed to naction as the action type ID.
                    int actionType = 1;

                    association.naction(sopClassUID,
                            basicFilmBoxSOPClassUID,
                            currentFilmBoxInstance,
                            actionType, null,
                            UID.ImplicitVRLittleEndian);

                    // After sending n-action we can remove film box from association
                    association.ndelete(sopClassUID,
                            basicFilmBoxSOPClassUID,
                            currentFilmBoxInstance);
                }
            }

            // At the end we have to delete film session instance
            association.ndelete(sopClassUID,
                    basicFilmSessionSOPClassUID,
                    filmSessionInstance);

            // And close up association.
            association.release(true);

            // Marks success so the finally block leaves the released association alone.
            finished = true;
            return true;
        }
        catch (PreviewException ex)
        {
            // PreviewException comes from checkStatus, which has already released the association,
            // so it is marked finished and not aborted as well.
            finished = true;
            throw ex;
        }
        finally
        {
            // Any other exception after the association opened, such as NumberFormatException from
            // the layout parameters, IOException or the RuntimeException from image rendering,
            // aborts it.
            if (!finished && opened != null)
            {
                opened.abort();
            }
        }
    }


    /**
     * Creates one film box in the session by N-CREATE and fills filmInstances with the image box
     * UIDs the printer returns; returns the film box UID, taken from the response when present.
     */
    private String createFilmBox(PrintLayoutSettings parameters,
                                 String filmSessionInstance,
                                 int singleFilmLayoutCount,
                                 String[] filmInstances) throws PreviewException, IOException, InterruptedException
    {
        String sopClassUID = UID.BasicGrayscalePrintManagementMetaSOPClass;
        String sopInstanceUID = UIDUtils.createUID();

        DicomObject basicFilmBoxAttrList = new BasicDicomObject();
        basicFilmBoxAttrList.putString(Tag.ImageDisplayFormat, VR.CS, parameters.getImageDisplayFormat());
        basicFilmBoxAttrList.putString(Tag.FilmOrientation, VR.CS, parameters.getFilmOrientation());
        basicFilmBoxAttrList.putString(Tag.FilmSizeID, VR.CS, parameters.getFilmSizeId());

        // SmoothingType is omitted when getSmoothingType is "NONE".
        if (!"NONE".equals(parameters.getSmoothingType()))
        {
            basicFilmBoxAttrList.putString(Tag.SmoothingType, VR.CS, parameters.getSmoothingType());
        }

        basicFilmBoxAttrList.putString(Tag.BorderDensity, VR.CS, parameters.getBorderDensity());
        basicFilmBoxAttrList.putString(Tag.EmptyImageDensity, VR.CS, parameters.getEmptyImageDensity());
        // getMinDensity and getMaxDensity must be integer strings, or NumberFormatException is thrown.
        basicFilmBoxAttrList.putInt(Tag.MinDensity, VR.US, Integer.parseInt(parameters.getMinDensity()));

        basicFilmBoxAttrList.putInt(Tag.MaxDensity, VR.US, Integer.parseInt(parameters.getMaxDensity()));
        basicFilmBoxAttrList.putString(Tag.Trim, VR.CS, parameters.getTrim());
        basicFilmBoxAttrList.putString(Tag.ConfigurationInformation, VR.ST, parameters.getConfigInfo());

        // Links the film box to its film session by class and instance UID.
        DicomObject basicFilmSessionSeqAttr = new BasicDicomObject();
        basicFilmSessionSeqAttr.putString(Tag.ReferencedSOPClassUID,
                VR.UI,
                UID.BasicFilmSessionSOPClass);
        basicFilmSessionSeqAttr.putString(Tag.ReferencedSOPInstanceUID,
                VR.UI,
                filmSessionInstance);
        basicFilmBoxAttrList.putNestedDicomObject(Tag.ReferencedFilmSessionSequence,
                basicFilmSessionSeqAttr);

        DimseRSP dimseRSP = association.ncreate(sopClassUID,
                UID.BasicFilmBoxSOPClass,
                sopInstanceUID,
                basicFilmBoxAttrList,
                UID.ImplicitVRLittleEndian);

        int n = 0;

        // Here we should get list of created image box instances from response
        while (dimseRSP.next())
        {
            // A response without AffectedSOPInstanceUID keeps the locally generated UID.
            sopInstanceUID = dimseRSP.getCommand().getString(Tag.AffectedSOPInstanceUID, sopInstanceUID);

            checkStatus(dimseRSP);

            DicomElement referencedImageBoxSeq = dimseRSP.getDataset().get(Tag.ReferencedImageBoxSequence);

            // Create list of created instances
            if (referencedImageBoxSeq.hasItems())
            {
                // Reset for each response, so a later response's sequence fills again from slot 0.
                n = 0;

                for (int i = 0; i < referencedImageBoxSeq.countItems(); i++)
                {
                    DicomObject basicImageBox = referencedImageBoxSeq.getDicomObject(i);

                    // Items beyond singleFilmLayoutCount are ignored, so the array cannot
                    // overflow: 6 returned items with 4 slots fill slots 0 to 3 only.
                    if (n < singleFilmLayoutCount)
                    {
                        filmInstances[n++] = basicImageBox.getString(Tag.ReferencedSOPInstanceUID);
                    }
                }
            }
        }

        return sopInstanceUID;
    }


    /**
     * Returns the session UID assigned in the response. As in createFilmBox, a response without
     * AffectedSOPInstanceUID keeps the generated UID.
     */
    private String createFilmSession(PrintLayoutSettings parameters)
            throws PreviewException, IOException, InterruptedException
    {
        String sopClassUID = UID.BasicGrayscalePrintManagementMetaSOPClass;
        String sopInstanceUID = UIDUtils.createUID();

        DicomObject basicFilmSessionAttrList = new BasicDicomObject();
        // NumberOfCopies must be an integer string, or NumberFormatException is thrown before the
        // request is sent.
        basicFilmSessionAttrList.putInt(Tag.NumberOfCopies, VR.IS, Integer.parseInt(parameters.getNumberOfCopies()));
        basicFilmSessionAttrList.putString(Tag.PrintPriority, VR.CS, parameters.getPrintPriority());
        basicFilmSessionAttrList.putString(Tag.MediumType, VR.CS, parameters.getMediumType());
        basicFilmSessionAttrList.putString(Tag.FilmDestination, VR.CS, parameters.getFilmDestination());

        DimseRSP dimseRSP = association.ncreate(sopClassUID,
                UID.BasicFilmSessionSOPClass,
                sopInstanceUID,
                basicFilmSessionAttrList,
                UID.ImplicitVRLittleEndian);

        // Here we should get session instance UID for later use
        while (dimseRSP.next())
        {
            sopInstanceUID = dimseRSP.getCommand().getString(Tag.AffectedSOPInstanceUID, sopInstanceUID);
            checkStatus(dimseRSP);
        }

        return sopInstanceUID;
    }


    /**
     * Fails the job on any status that is neither success nor a listed warning by releasing the
     * shared association and throwing PreviewException; warnings are only logged.
     */
    private void checkStatus(DimseRSP dimseRSP) throws PreviewException, InterruptedException
    {
        // A missing response or command is treated as success.
        if (dimseRSP == null || dimseRSP.getCommand() == null)
        {
            return;
        }

        String uid = dimseRSP.getCommand().getString(Tag.AffectedSOPClassUID, "none");

        // Readable SOP class name for the messages; when the response has no AffectedSOPClassUID
        // the lookup is made on "none".
        String affectedSOPClassUID = UIDDictionary.getDictionary().nameOf(uid);
        String command = DimseCommandNames.commandName(dimseRSP.getCommand().getInt(Tag.CommandField));
        int status = dimseRSP.getCommand().getInt(Tag.Status);
        String statusDescription = dimseRSP.getCommand().getString(Tag.ErrorComment, "");

        // Warning codes of the standard; any other non-zero status is a failure.
        boolean warning = status == 0x0001 || status == 0x0107 || status == 0x0116 || (status >= 0xB000 && status <= 0xBFFF);

        // Status 0x0000 passes silently; for example 0xC000 is neither zero nor a warning and
        // throws, while 0xB605 falls in the B000 to BFFF range and is logged.
        if (status != 0x0000 && !warning)
        {
            association.release(true);

            // %d prints the status in decimal, so 0xC000 appears as 49152.
            String errorMessage = String.format("Problem in communication with DICOM printer. Command %s (%s) " +
                    "failed: %d (%s)", command, affectedSOPClassUID, status, statusDescription);

            throw new PreviewException(errorMessage);
        }
        else if (warning)
        {
            String warnMessage = String.format("Warning in communication with DICOM printer. Command %s (%s) " +
                    "returned warning: %d (%s)", command, affectedSOPClassUID, status, statusDescription);

            logger.warn(warnMessage);
        }
    }


    /**
     * Connection check only: it opens and releases an association immediately and reports the
     * outcome in a dialog. Every exception ends in the error dialog and nothing is rethrown.
     */
    public final void connect(String port, String host, String printerAeTitle)
    {
        try
        {
            // Fallback calling AE title when no viewer configuration is loaded.
            String callingAE = "DiagRAAD";

            if (DicomViewer.getViewerConfig().getConfig() != null)
            {
                callingAE = DicomViewer.getViewerConfig().getConfig().getAeTitle();
            }

            executor = new NewThreadExecutor("PRINTER_CLIENT");

            initiatorConnection.setHostname("127.0.0.1");  // The same host
            initiatorEntity.setNetworkConnection(initiatorConnection);
            initiatorEntity.setAssociationInitiator(true);
            initiatorEntity.setAETitle(callingAE);
            initiatorEntity.setTransferCapability(transferCapabilities);

            // Configures the same entity and connection objects as printJob, so settings it does
            // not touch keep the values an earlier printJob gave them.
            acceptorConnection.setPort(Integer.parseInt(port));
            acceptorConnection.setHostname(host);
            acceptorConnection.setSocketCloseDelay(90);
            acceptorEntity.setNetworkConnection(acceptorConnection);
            acceptorEntity.setAssociationAcceptor(true);
            acceptorEntity.setAETitle(printerAeTitle);

            device = new Device(callingAE);
            device.setManufacturer("Acme Imaging");
            device.setNetworkApplicationEntity(initiatorEntity);
            device.setNetworkConnection(initiatorConnection);

            association = initiatorEntity.connect(acceptorEntity, executor);
            // release(false) does not wait for the printer's release response.
            association.release(false);

            JOptionPane.showMessageDialog(DicomViewer.getFirstViewer(),
                    Messages.dicom_printer_connected,
                    Messages.dicom_printer_conn_title,
                    JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception ex)
        {
            logger.error("Unable to make associoation: ", ex);

            JOptionPane.showMessageDialog(DicomViewer.getFirstViewer(),
                    Messages.dicom_printer_not_verified,
                    Messages.dicom_printer_conn_title,
                    JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Aborts the association from the most recent printJob or connect; one of them must have run
     * first, since association is null until then.
     */
    public final void abort()
    {
        association.abort();
    }
}
