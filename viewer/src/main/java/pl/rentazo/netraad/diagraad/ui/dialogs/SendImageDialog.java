/*
 * Shows the patient, study and series details of the image open in a viewer panel next to a
 * thumbnail of that image, and lets the user edit a series description and an image comment before
 * sending a snapshot to a PACS as a new DICOM file. The constructor reads the image from the
 * viewer panel once and lays out four titled panels on one GridBagLayout: patient, study and
 * series stacked in column 0, the image panel in column 1 spanning those three rows, and a button
 * row beneath. sendToPacs gets the file from createDicomSCFile, which reads the two text fields
 * when it runs. When no URL was given, it transfers the file with StoreScu to a server the user
 * picks from configuration. Otherwise it posts the file as a multipart HTTP upload to pacsUrl.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.dicom.image.DicomTagSet;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StoreScu;
import pl.rentazo.netraad.diagraad.filter.ImageRenderer;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.ImageFileManager;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ImageViewState;
import pl.rentazo.netraad.diagraad.ui.SelectedImage;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public class SendImageDialog extends JDialog {
    /**
     * Source of the frame index, view state, series, overlays and snapshot used by both the
     * thumbnail and the generated DICOM file.
     */
    private ImageViewPanel viewerContext;
    /**
     * Set once in the constructor from viewerContext.getImage(). Every label and every copied
     * DICOM tag reads this reference rather than asking the viewer again.
     */
    private DicomImage study;

    /**
     * Its text at send time becomes the Series Description tag (0008,103E). It starts as
     * "SCRAPBOOK".
     */
    private JTextField descriptionField;
    /**
     * Created in createImagePanel, not in the constructor body. Its text at send time becomes the
     * Image Comments tag (0020,4000).
     */
    private JTextField commentField;

    /**
     * Owner of the dialog, also passed to the image saver when the snapshot is written.
     */
    DicomViewerFrame parent;
    /**
     * A null value selects the DICOM network transfer in sendToPacs; any other value is used as
     * the HTTP POST target.
     */
    String pacsUrl;

    static final Logger log = LoggerFactory.getLogger(SendImageDialog.class);

    public SendImageDialog(final DicomViewerFrame parent, final ImageViewPanel viewerContext, final String pacsUrl) {
        super(parent, Messages.scrapbook) ;

        this.pacsUrl = pacsUrl;
        this.viewerContext = viewerContext;
        // Must be assigned before any panel is built, because every value label and
        // createImagePanel read study. A null viewerContext fails here with a
        // NullPointerException.
        this.study = viewerContext.getImage();
        this.parent = parent;

        this.setIconImages(Icons.getImages());
        {
            final Container pane = this.getContentPane();
            // Grid used below: rows 0 to 2 of column 0 hold the patient, study and series panels,
            // column 1 holds the image panel with gridheight 3, and row 3 holds the buttons with
            // gridwidth 2.
            pane.setLayout(new GridBagLayout());
            // Patient
            {
                final JPanel panel = new JPanel();
                panel.setLayout(new GridBagLayout());
                panel.setBorder(BorderFactory.createTitledBorder(Messages.patient));
                {
                    final JLabel dataLabel = new JLabel(Messages.name +":");
                    final GridBagConstraintsBuilder dataConstraints = new GridBagConstraintsBuilder(0,0);
                    dataConstraints.anchor = GridBagConstraints.LINE_START;
                    dataConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(dataLabel, dataConstraints.withInsets(5, 10, 5, 5)) ;
                    // bold wraps the value in HTML, so a null name shows as the text "null" in
                    // bold.
                    final JLabel valueLabel = new JLabel(bold(study.getPatientName()));
                    final GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(1,0);
                    valueConstraints.anchor = GridBagConstraints.LINE_START;
                    valueConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(valueLabel, valueConstraints.withInsets(5, 0, 5, 5)) ;
                }
                {
                    final JLabel dataLabel = new JLabel(Messages.id +":");
                    final GridBagConstraintsBuilder dataConstraints = new GridBagConstraintsBuilder(2,0);
                    dataConstraints.anchor = GridBagConstraints.LINE_START;
                    dataConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(dataLabel, dataConstraints.withInsets(5, 10, 5, 5)) ;
                    final JLabel valueLabel = new JLabel(bold(study.getPatientId()));
                    final GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(3,0);
                    valueConstraints.anchor = GridBagConstraints.LINE_START;
                    valueConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(valueLabel, valueConstraints.withInsets(5, 0, 5, 5)) ;
                }
                {
                    final JLabel dataLabel = new JLabel(Messages.pat_dob +":");
                    final GridBagConstraintsBuilder dataConstraints = new GridBagConstraintsBuilder(0,1);
                    dataConstraints.anchor = GridBagConstraints.LINE_START;
                    dataConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(dataLabel, dataConstraints.withInsets(0, 10, 5, 5)) ;
                    // The raw DICOM birth date is converted by QueryUtils into a dashed date for
                    // display only. The DICOM tag later receives the unformatted value.
                    final JLabel valueLabel = new JLabel(bold(QueryUtils.formatDicomDateDashed(study.getPatientBirthDate())));
                    final GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(1,1);
                    valueConstraints.anchor = GridBagConstraints.LINE_START;
                    valueConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(valueLabel, valueConstraints.withInsets(0, 0, 5, 5)) ;
                }
                {
                    final JLabel dataLabel = new JLabel(Messages.pat_sex +":");
                    final GridBagConstraintsBuilder dataConstraints = new GridBagConstraintsBuilder(2,1);
                    dataConstraints.anchor = GridBagConstraints.LINE_START;
                    dataConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(dataLabel, dataConstraints.withInsets(0, 10, 5, 5)) ;
                    final JLabel valueLabel = new JLabel(bold(study.getPatientSex()));
                    final GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(3,1);
                    valueConstraints.anchor = GridBagConstraints.LINE_START;
                    valueConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(valueLabel, valueConstraints.withInsets(0, 0, 5, 5)) ;
                }
                final GridBagConstraintsBuilder panelConstraints = new GridBagConstraintsBuilder(0,0);
                panelConstraints.fill = GridBagConstraints.BOTH;
                pane.add(panel, panelConstraints.withInsets(5, 5, 0, 2)) ;
            }
            // Study
            {
                final JPanel panel = new JPanel();
                panel.setLayout(new GridBagLayout());
                panel.setBorder(BorderFactory.createTitledBorder(Messages.study));
                {
                    final JLabel dataLabel = new JLabel(Messages.date +":");
                    final GridBagConstraintsBuilder dataConstraints = new GridBagConstraintsBuilder(0,0);
                    dataConstraints.anchor = GridBagConstraints.LINE_START;
                    dataConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(dataLabel, dataConstraints.withInsets(5, 10, 5, 5)) ;
                    // The study date is shown dashed here too, while tag 0008,0020 is later filled
                    // with the raw getStudyDate value.
                    final JLabel valueLabel = new JLabel(bold(QueryUtils.formatDicomDateDashed(study.getStudyDate())));
                    final GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(1,0);
                    valueConstraints.anchor = GridBagConstraints.LINE_START;
                    valueConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(valueLabel, valueConstraints.withInsets(5, 0, 5, 5)) ;
                }
                {
                    final JLabel dataLabel = new JLabel(Messages.time +":");
                    final GridBagConstraintsBuilder dataConstraints = new GridBagConstraintsBuilder(2,0);
                    dataConstraints.anchor = GridBagConstraints.LINE_START;
                    dataConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(dataLabel, dataConstraints.withInsets(5, 10, 5, 5)) ;
                    final JLabel valueLabel = new JLabel(bold(QueryUtils.formatDicomTime(study.getStudyTime(), false)));
                    final GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(3,0);
                    valueConstraints.anchor = GridBagConstraints.LINE_START;
                    valueConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(valueLabel, valueConstraints.withInsets(5, 0, 5, 5).withWeight(100,0)) ;
                }
                {
                    final JLabel dataLabel = new JLabel(Messages.id +":");
                    final GridBagConstraintsBuilder dataConstraints = new GridBagConstraintsBuilder(0,1);
                    dataConstraints.anchor = GridBagConstraints.LINE_START;
                    dataConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(dataLabel, dataConstraints.withInsets(5, 10, 5, 5)) ;
                    final JLabel valueLabel = new JLabel(bold(study.getInstitution()));
                    final GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(1,1);
                    valueConstraints.anchor = GridBagConstraints.LINE_START;
                    valueConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(valueLabel, valueConstraints.withInsets(5, 0, 5, 5)) ;
                }
                {
                    final JLabel dataLabel = new JLabel(Messages.ref_phy_name +":");
                    final GridBagConstraintsBuilder dataConstraints = new GridBagConstraintsBuilder(2,1);
                    dataConstraints.anchor = GridBagConstraints.LINE_START;
                    dataConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(dataLabel, dataConstraints.withInsets(5, 10, 5, 5)) ;
                    final JLabel valueLabel = new JLabel(bold(study.getReferringPhysician()));
                    final GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(3,1);
                    valueConstraints.anchor = GridBagConstraints.LINE_START;
                    valueConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(valueLabel, valueConstraints.withInsets(5, 0, 5, 5)) ;
                }
                {
                    final JLabel dataLabel = new JLabel(Messages.descr +":");
                    final GridBagConstraintsBuilder dataConstraints = new GridBagConstraintsBuilder(0,2);
                    dataConstraints.anchor = GridBagConstraints.LINE_START;
                    dataConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(dataLabel, dataConstraints.withInsets(5, 10, 5, 5)) ;
                    final JLabel valueLabel = new JLabel(bold(study.getStudyDescription()));
                    // Declared non-final because it is reassigned to the builder returned by
                    // withInsets before gridwidth is set.
                    GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(1,2);
                    valueConstraints.anchor = GridBagConstraints.LINE_START;
                    valueConstraints.fill = GridBagConstraints.HORIZONTAL;
                    valueConstraints = valueConstraints.withInsets(5, 0, 5, 5);
                    // gridwidth is set on the builder returned by withInsets, which is the one
                    // passed to add. The description value therefore spans columns 1 to 3 under
                    // the two label/value pairs of rows 0 and 1.
                    valueConstraints.gridwidth = 3;
                    panel.add(valueLabel, valueConstraints) ;
                }
                final GridBagConstraintsBuilder panelConstraints = new GridBagConstraintsBuilder(0,1);
                panelConstraints.fill = GridBagConstraints.BOTH;
                pane.add(panel, panelConstraints.withInsets(5, 5, 0, 2)) ;
            }
            // Series
            {
                final JPanel panel = new JPanel();
                panel.setLayout(new GridBagLayout());
                panel.setBorder(BorderFactory.createTitledBorder(Messages.series));
                {
                    final JLabel descriptorLabel = new JLabel(Messages.date +":");
                    final GridBagConstraintsBuilder descriptorConstraints = new GridBagConstraintsBuilder(0,0);
                    descriptorConstraints.anchor = GridBagConstraints.LINE_START;
                    descriptorConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(descriptorLabel, descriptorConstraints.withInsets(5, 10, 5, 5)) ;
                    // The series panel shows the current date and time from QueryUtils because it
                    // describes the series being created, not the source series.
                    final JLabel valueLabel = new JLabel(bold(QueryUtils.currentDate()));
                    final GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(1,0);
                    valueConstraints.anchor = GridBagConstraints.LINE_START;
                    valueConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(valueLabel, valueConstraints.withInsets(5, 0, 5, 5)) ;
                }
                {
                    final JLabel descriptorLabel = new JLabel(Messages.time +":");
                    final GridBagConstraintsBuilder descriptorConstraints = new GridBagConstraintsBuilder(2,0);
                    descriptorConstraints.anchor = GridBagConstraints.LINE_START;
                    descriptorConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(descriptorLabel, descriptorConstraints.withInsets(5, 10, 5, 5)) ;
                    final JLabel valueLabel = new JLabel(bold(QueryUtils.currentTime()));
                    final GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(3,0);
                    valueConstraints.anchor = GridBagConstraints.LINE_START;
                    valueConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(valueLabel, valueConstraints.withInsets(5, 0, 5, 5).withWeight(100,0)) ;
                }
                {
                    final JLabel descriptorLabel = new JLabel(Messages.descr +":");
                    final GridBagConstraintsBuilder descriptorConstraints = new GridBagConstraintsBuilder(0,1);
                    descriptorConstraints.anchor = GridBagConstraints.LINE_START;
                    descriptorConstraints.fill = GridBagConstraints.HORIZONTAL;
                    panel.add(descriptorLabel, descriptorConstraints.withInsets(5, 10, 5, 5)) ;
                    // The default "SCRAPBOOK" is sent as the series description unless the user
                    // edits it.
                    this.descriptionField = new JTextField("SCRAPBOOK");
                    GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(1,1);
                    valueConstraints.anchor = GridBagConstraints.LINE_START;
                    valueConstraints.fill = GridBagConstraints.HORIZONTAL;
                    valueConstraints = valueConstraints.withInsets(5, 0, 5, 5);
                    valueConstraints.gridwidth = 3;
                    panel.add(this.descriptionField, valueConstraints) ;
                }
                final GridBagConstraintsBuilder panelConstraints = new GridBagConstraintsBuilder(0,2);
                panelConstraints.fill = GridBagConstraints.BOTH;
                pane.add(panel, panelConstraints.withInsets(5, 5, 0, 2)) ;
            }
            // Image
            {
                // Building this panel also creates commentField and renders the thumbnail, so it
                // needs viewerContext and study already set.
                final JPanel panel = createImagePanel();
                GridBagConstraintsBuilder panelConstraints = new GridBagConstraintsBuilder(1,0);
                panelConstraints.fill = GridBagConstraints.BOTH;
                panelConstraints = panelConstraints.withInsets(5, 0, 0, 5);
                // gridheight 3 lets the image panel stand beside all three info panels in column
                // 0.
                panelConstraints.gridheight = 3;
                pane.add(panel, panelConstraints) ;
            }

            final JPanel buttons = new JPanel();
            {
                final JButton sendButton = new JButton(Messages.send_to_pacs);
                sendButton.addActionListener(new SendAction(this));
                buttons.add(sendButton) ;
            }
            {
                final JButton closeButton = new JButton(Messages.close);
                closeButton.addActionListener(new CloseAction(this));
                buttons.add(closeButton);
            }
            final GridBagConstraintsBuilder buttonsConstraints = new GridBagConstraintsBuilder(0,3);
            buttonsConstraints.fill = GridBagConstraints.BOTH;
            buttonsConstraints.anchor = GridBagConstraints.CENTER;
            // gridwidth 2 stretches the button row under both columns.
            buttonsConstraints.gridwidth = 2;
            pane.add(buttons, buttonsConstraints.withInsets(5, 10, 10, 10)) ;
            // pack must run first so the dialog has its final size; setLocationRelativeTo can then
            // center it correctly on the parent.
            this.pack();
            this.setLocationRelativeTo(this.getParent());
        }
        // Fixed size, because the layout was measured once by pack.
        this.setResizable(false);
    }

    /**
     * Builds the right-hand panel. The first two rows show the current date and time. The third
     * holds the new commentField across three columns. The fourth holds a 160 by 160 thumbnail of
     * the frame as currently shown.
     */
    private JPanel createImagePanel() {
        final JPanel panel;
        panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(Messages.image));
        {
            // Date
            final JLabel descriptorLabel = new JLabel(Messages.date +":");
            final GridBagConstraintsBuilder descriptorConstraints = new GridBagConstraintsBuilder(0,0);
            descriptorConstraints.anchor = GridBagConstraints.LINE_START;
            descriptorConstraints.fill = GridBagConstraints.HORIZONTAL;
            panel.add(descriptorLabel, descriptorConstraints.withInsets(5, 10, 5, 5)) ;
            final JLabel valueLabel = new JLabel(bold(QueryUtils.currentDate()));
            final GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(1,0);
            valueConstraints.anchor = GridBagConstraints.LINE_START;
            valueConstraints.fill = GridBagConstraints.HORIZONTAL;
            panel.add(valueLabel, valueConstraints.withInsets(5, 0, 5, 5)) ;
        }
        {
            // Time
            final JLabel descriptorLabel = new JLabel(Messages.time +":");
            final GridBagConstraintsBuilder descriptorConstraints = new GridBagConstraintsBuilder(2,0);
            descriptorConstraints.anchor = GridBagConstraints.LINE_START;
            descriptorConstraints.fill = GridBagConstraints.HORIZONTAL;
            panel.add(descriptorLabel, descriptorConstraints.withInsets(5, 10, 5, 5)) ;
            final JLabel valueLabel = new JLabel(bold(QueryUtils.currentTime()));
            final GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(3,0);
            valueConstraints.anchor = GridBagConstraints.LINE_START;
            valueConstraints.fill = GridBagConstraints.HORIZONTAL;
            panel.add(valueLabel, valueConstraints.withInsets(5, 0, 5, 5).withWeight(100,0)) ;
        }
        {
            // Comment
            final JLabel descriptorLabel = new JLabel(Messages.comment +":");
            final GridBagConstraintsBuilder descriptorConstraints = new GridBagConstraintsBuilder(0,1);
            descriptorConstraints.anchor = GridBagConstraints.LINE_START;
            descriptorConstraints.fill = GridBagConstraints.HORIZONTAL;
            panel.add(descriptorLabel, descriptorConstraints.withInsets(5, 10, 5, 5)) ;
            // Assigning the field here is what makes commentField non-null for createDicomSCFile,
            // so the constructor must keep calling this method.
            commentField = new JTextField();
            GridBagConstraintsBuilder valueConstraints = new GridBagConstraintsBuilder(1,1);
            valueConstraints.anchor = GridBagConstraints.LINE_START;
            valueConstraints.fill = GridBagConstraints.HORIZONTAL;
            valueConstraints = valueConstraints.withInsets(5, 0, 5, 5);
            valueConstraints.gridwidth = 3;
            panel.add(commentField, valueConstraints) ;
        }
        // Stays null if rendering fails. A JLabel with a null icon shows nothing, and the dialog
        // still opens.
        ImageIcon imageIcon = null;
        try {
            int frame = viewerContext.getFrameIndex();
            ImageViewState viewState = viewerContext.getViewState();
            // Combines the current frame, series, view state and viewer so the thumbnail matches
            // what the panel displays. The overlays are added next so annotations appear in it.
            SelectedImage selectedImage = new SelectedImage(study, frame, viewerContext.getCurrentSeries(), viewState, viewerContext.getViewer());
            selectedImage.setAnnotations(viewerContext.getOverlays());
            BufferedImage bufferedImage = ImageRenderer.renderFrame(selectedImage, true);
            imageIcon = createThumbnail(bufferedImage, 160 ,160);
        } catch (Exception e) {
            log.error("Error while creating thumbnail image: {}", e);
        }
        final JLabel imageLabel = new JLabel(imageIcon);
        GridBagConstraintsBuilder imageConstraints = new GridBagConstraintsBuilder(0,2);
        imageConstraints.anchor = GridBagConstraints.CENTER;
        imageConstraints.fill = GridBagConstraints.BOTH;
        imageConstraints = imageConstraints.withInsets(5, 0, 5, 5);
        imageConstraints.gridwidth = 3;
        // The thumbnail row receives the panel's extra space in both directions.
        panel.add(imageLabel, imageConstraints.withWeight(100,100)) ;
        return panel;
    }

    // Scales the image into a width x height box keeping its aspect ratio, centered, with a black frame
    private static ImageIcon createThumbnail(BufferedImage image, int width, int height) {
        ImageIcon icon = null;
        int imageHeight = image.getHeight();
        int imageWidth = image.getWidth();
        if (image != null) {
            // Width over height decides the branch. A 320x240 image gives 1.333, and a 240x320
            // image gives 0.75.
            double ratio = (double) imageWidth / imageHeight;
            int x = 0;
            int y = 0;
            int scaledWidth;
            int scaledHeight;
            // Landscape case: for 320x240 into 160x160, scaledWidth is 160, scaledHeight is
            // (int)(160/1.333) = 120, and y = (160-120)/2 = 20. A square image, ratio exactly 1.0,
            // goes to the else branch and fills the box with x = 0.
            if (1.0 < ratio) {
                scaledWidth = width;
                scaledHeight = (int) ((double) height / ratio);
                y = (height - scaledHeight) / 2;
            } else {
                scaledHeight = height;
                scaledWidth = (int) (ratio * width);
                x = (width - scaledWidth) / 2;
            }
            // TYPE_INT_ARGB leaves the bands beside or above the scaled image transparent rather
            // than black.
            BufferedImage thumbnail = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = thumbnail.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            graphics.drawImage(image, x, y, scaledWidth, scaledHeight, null);
            graphics.setColor(Color.BLACK);
            // The rectangle ends at width-1 and height-1 so the one-pixel outline lands on the
            // last row and column of pixels inside the 160x160 image.
            graphics.draw(new Rectangle2D.Double(0.0, 0.0, width - 1, height - 1));
            // Releases the Graphics2D once drawing is finished. The icon then wraps the completed
            // image.
            graphics.dispose();
            icon = new ImageIcon(thumbnail);
        }
        return icon;
    }

    private static String bold(String s) {
        // JLabel renders text starting with <html> as HTML. The value is inserted without
        // escaping, and a null becomes the text "null".
        return "<html><b>" + s + "</b></html>";
    }

    /**
     * Builds a DICOM file from the image currently displayed, with tags copied from the source
     * study plus the user's series description and comment. Returns null on an IOException or a
     * series number that does not parse, which sendToPacs reports as a failed send.
     */
    final File createDicomSCFile() {
        try {
            // Create a temp dicom file where parameters are saved, then sent to PACS
            final File infoFile = File.createTempFile(study.getSopInstanceUid() + ".", ".dcm");
            // The file must outlive this method because sendToPacs reads it afterwards. It is
            // removed only when the JVM exits.
            infoFile.deleteOnExit();

            // Create a jpeg file that will be temporarily used to create a dicom image file
            final File bmpFile = File.createTempFile(study.getSopInstanceUid() + ".", ".jpg");
            ImageFileManager.getInstance();
            // The snapshot of the viewer panel is written to the JPEG temp file. That file is the
            // pixel source for the DICOM file built below.
            ImageFileManager.saveImage(bmpFile, viewerContext.createSnapshot(), true, parent);

            // Fill tags info
            final DicomTagSet tags = new DicomTagSet();
            tags.setTag("00080020", study.getStudyDate());      // 0008,0020 Study date
            tags.setTag("00080030", study.getStudyTime());      // 0008,0030 Study time
            tags.setTag("00080050", study.getAccessionNumber());      // 0008,0050 Accession number
            tags.setTag("00080090", study.getReferringPhysician());      // 0008,0090 Referring physician name
            // Station name, device ID, application name and version are fixed values identifying
            // this viewer, not copied from the source study.
            tags.setTag("00081010", "DIAGRAAD");     // 0008,1010 Station name
            tags.setTag("00081030", study.getStudyDescription());      // 0008,1030 Study description
            tags.setTag("0008103E", descriptionField.getText());          // 0008,103E Series description
            // The source image's SOP class and instance UIDs are stored as referenced-image tags,
            // linking the new file to the image it was taken from.
            tags.setTag("00081150", study.getSopClassUid());      // 0008,1150 Referenced SOP Class
            tags.setTag("00081155", study.getSopInstanceUid());      // 0008,1155 Referenced SOP Instance
            tags.setTag("00100010", study.getPatientName());      // 0010,0010 Patient name
            tags.setTag("00100020", study.getPatientId());      // 0010,0020 Patient id
            tags.setTag("00100030", study.getPatientBirthDate());      // 0010,0030 Patient dob
            tags.setTag("00100040", study.getPatientSex());      // 0010,0040 Patient sex
            tags.setTag("00181010", "NETRAAD");      // 0018,1010 Device ID
            tags.setTag("00181016", "Example Medical");   // 0018,1016 Manufacturer
            tags.setTag("00181018", "DIAGRAAD");     // 0018,1018 Application Name
            tags.setTag("00181019", DicomViewer.getVersion());  // 0018,1019 Application version
            // The study instance UID is copied unchanged, so the new image joins the source study
            // rather than starting a new one.
            tags.setTag("0020000D", study.getStudyUid());      // 0020,000D Study instance uid
            tags.setTag("00200010", study.getInstitution());      // 0020,0010 Study ID
            // The series number of the source must parse as a decimal integer. The new series
            // number is offset by 2000, for example "3" becomes "2003". A NumberFormatException is
            // caught below and the method returns null.
            tags.setTag("00200011", ((Integer.parseInt(study.getSeriesNumber())+2000) + ""));      // 0020,0011 Series number
            // Patient Orientation and Laterality are written as empty strings, not omitted.
            tags.setTag("00200020", "");             // 0020,0020 Patient Orientation
            tags.setTag("00200060", "");             // 0020,0060 Laterality
            tags.setTag("00204000", commentField.getText());          // 0020,4000 Image comments

            // If write throws an IOException, the catch returns null and sendToPacs shows the
            // failure message.
            tags.write(bmpFile, infoFile);
            // The JPEG is only needed until write has produced the DICOM file.
            bmpFile.deleteOnExit();
            return infoFile;
        } catch (IOException | NumberFormatException e) {
            log.error("createDicomSCFile exception", e);
            return null;
        }
    }

    // Sends the generated file to a chosen DICOM node, or uploads it over HTTP when a PACS URL is set
    void sendToPacs() {
        // A null result skips both transfer paths and falls through to the error message at the
        // end of this method.
        final File dicomFile = createDicomSCFile();
        if (dicomFile != null) {
            if (pacsUrl == null) {
                final PacsServer[] servers = DicomViewer.getPacsServersConfig().getConfig().getPacsServersAsArray();
                // Passing an array makes JOptionPane offer a selection list. It returns the chosen
                // PacsServer, or null when the user cancels.
                final PacsServer server = (PacsServer) JOptionPane.showInputDialog(this, Messages.select_pacs_server,
                        Messages.send_to_pacs, JOptionPane.QUESTION_MESSAGE, null, servers,
                        servers.length > 0 ? servers[0] : null);
                // On cancel nothing is sent and no message appears, yet the code below still hides
                // the dialog.
                if (server != null) {
                    // The calling AE title comes from the viewer's own configuration, while the
                    // called AE title, host and port come from the chosen server.
                    final String aeTitle = DicomViewer.getViewerConfig().getConfig().getAeTitle();
                    final StoreScu storeScu = new StoreScu("STORE-SCU-SC");
                    storeScu.setCallingAeTitle(aeTitle);
                    storeScu.setCalledAeTitle(server.getAeTitle());
                    storeScu.setHostname(server.getHostname());
                    storeScu.setPort(server.getPort());
                    storeScu.addFile(dicomFile);
                    // configure runs after all settings and the file are added, and before open.
                    storeScu.configure();
                    try {
                        // open and send share one try block. A failure in either shows the failure
                        // message, and close in finally runs in both cases.
                        storeScu.open();
                        storeScu.send();
                        // Success is reported only when send returns without throwing.
                        JOptionPane.showMessageDialog(this, Messages.send_to_pacs_successful, Messages.information, JOptionPane.INFORMATION_MESSAGE);
                    } catch (Exception e) {
                        log.info("upload failed, server response {} ", e);
                        JOptionPane.showMessageDialog(this, Messages.send_to_pacs_failed, Messages.error, JOptionPane.ERROR_MESSAGE);
                    } finally {
                        storeScu.close();
                    }
                }
            } else {
                if (pacsUrl == null) {
                    final String address = JOptionPane.showInputDialog(parent, Messages.enter_pacs_server_address,
                            "http://pacs_address:port");
                    pacsUrl = address + "/cgi-bin/NR.PRD/GetImageDV.pl";
                }
                final HttpClient client = new HttpClient();
                // The URL stored in pacsUrl is used as given.
                final PostMethod method = new PostMethod(pacsUrl);
                try {
                    // The file goes in a single multipart part whose form field name is "dcmfile".
                    final Part[] parts = {new FilePart("dcmfile", dicomFile)};
                    method.setRequestEntity(new MultipartRequestEntity(parts, method.getParams()));
                    final int status = client.executeMethod(method);
                    // Only HTTP 200 counts as success. Any other status, including other 2xx
                    // codes, is logged and reported as a failure.
                    if (status == 200) {
                        JOptionPane.showMessageDialog(this, Messages.send_to_pacs_successful, Messages.information, JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        log.info("upload failed, server response: {}", Integer.valueOf(status));
                        JOptionPane.showMessageDialog(this, Messages.send_to_pacs_failed, Messages.error, JOptionPane.ERROR_MESSAGE);
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, Messages.send_to_pacs_failed, Messages.error, JOptionPane.ERROR_MESSAGE);
                    log.error("uploadDicomFileToPacs exception", e);
                } finally {
                    // The connection is released in finally, whether the request succeeded,
                    // returned an error status or threw.
                    method.releaseConnection();
                }
            }
            // Reached after either transfer path, whatever the outcome. The file is kept until JVM
            // exit and the dialog is hidden even after a failed send.
            dicomFile.deleteOnExit();
            setVisible(false);
            return;
        }
        // Reached only when createDicomSCFile returned null, so no transfer was attempted.
        JOptionPane.showMessageDialog(this, Messages.send_to_pacs_failed, Messages.error, JOptionPane.ERROR_MESSAGE);
    }

}
