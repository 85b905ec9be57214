/*
 * Turns a DICOM frame into a screen image and draws the text around it. renderFrame runs the
 * pipeline: it reads the frame's raster (filtered through the display state when filters are on),
 * maps it to an 8-bit or screen-compatible image in toBufferedImage, and adds any overlay planes.
 * It then applies contrast and brightness, optionally inverts, and draws the result through the
 * view transform into a view-sized image. Last it paints annotations and one of three text
 * layouts: patient info only, the full overlay, or the mammography corner layout. All members are
 * static and share one text scale read from the viewer configuration when the class loads.
 */
package pl.rentazo.netraad.diagraad.filter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.LookupOp;
import java.awt.image.Raster;
import java.awt.image.RescaleOp;
import java.awt.image.ShortLookupTable;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.dcm4che2.data.Tag;
import org.dcm4che2.image.ColorModelFactory;
import org.dcm4che2.image.LookupTable;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.dicom.VoiLookupTable;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.SlabView;
import pl.rentazo.netraad.diagraad.orientation.Orientation;
import pl.rentazo.netraad.diagraad.orientation.OrientationType;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.ImageViewState;
import pl.rentazo.netraad.diagraad.ui.SelectedImage;
import pl.rentazo.netraad.diagraad.ui.SeriesViewPanel;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.region.LineShape;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.Axis;

/**
 * Stateless helper class; every entry point takes the image, view state and graphics it works on
 * as arguments.
 */
public final class ImageRenderer {
    /**
     * Read once when the class initialises, so a later change to the configured text scale does
     * not reach this class. It multiplies every font size and margin below.
     */
    private static final float uiScale = DicomViewer.getViewerConfig().getTextScale();
    /**
     * Fill colour for arrowheads drawn by drawArrowhead.
     */
    private static Color markerColor = Color.MAGENTA;
    /**
     * Inversion table for 8-bit samples: entry v holds 255 - v, so 0 maps to 255 and 200 maps to
     * 55.
     */
    private static final short[] invertLut = new short[256];

    static {
        // Fills all 256 entries, covering every value an 8-bit sample can take.
        for (int i = 0; i < 256; i++) {
            invertLut[i] = (short) (255 - i);
        }
    }

    /**
     * Applies the view's contrast and brightness with a linear RescaleOp into a new image of the
     * same size and type, and returns the input unchanged in the remaining cases. Monochrome
     * images are rescaled only when they have original images and no VOI LUT is applied; images
     * that are neither monochrome nor colour are always rescaled.
     */
    public static BufferedImage applyWindowing(BufferedImage bi, DicomImage dicomImage, float cont, float bri) {
        BufferedImage image = bi;
        // Contrast and brightness changes
        if (dicomImage.isMonochrome() && dicomImage.hasOriginalImages() && !dicomImage.isApplyVoi()) {
            image = new BufferedImage(bi.getWidth(), bi.getHeight(), bi.getType());
            // Contrast 0 gives scale 1.0 and contrast 50 gives 1.5. Brightness 50 gives offset
            // 128, brightness 0 gives 0 and brightness 100 gives 256. RescaleOp computes sample *
            // scale + offset and clamps the result to the sample range.
            float scale = (cont + 100f) / 100f;
            float offset = 128f - ((50f - bri) / 50f) * 128f;
            // A single factor and offset is applied to every band of the source.
            RescaleOp op = new RescaleOp(scale, offset, null);
            op.filter(bi, image);
        } else if (!dicomImage.isMonochrome() && !dicomImage.isColor()) {
            // Same formula as the monochrome branch, repeated for the non-monochrome, non-colour
            // case.
            image = new BufferedImage(bi.getWidth(), bi.getHeight(), bi.getType());
            float scale = (cont + 100f) / 100f;
            float offset = 128f - ((50f - bri) / 50f) * 128f;
            float[] scales = {
                    scale,
                    scale,
                    scale,
            };
            float[] offsets = {
                    offset,
                    offset,
                    offset,
            };
            // The three-entry arrays give each of three bands the same factor and offset.
            RescaleOp op = new RescaleOp(scales, offsets, null);
            op.filter(bi, image);
        }
        return image;
    }

    /**
     * Returns a new image of the same size and type with every band passed through invertLut; the
     * source image is left untouched.
     */
    public static BufferedImage invert(BufferedImage bi) {
        BufferedImage image = new BufferedImage(bi.getWidth(), bi.getHeight(), bi.getType());
        // Offset 0 means a sample value indexes the table directly, so the table covers sample
        // values 0 to 255.
        LookupOp op = new LookupOp(new ShortLookupTable(0, invertLut), null);
        image = op.filter(bi, image);
        return image;
    }

    /**
     * Creates a screen-compatible image the size of the view and draws the input into it through
     * the view's transform, which carries zoom, pan, rotation and flips. The caller then paints
     * annotations and text on the returned image in view coordinates.
     */
    public static BufferedImage createViewportImage(BufferedImage input, ImageViewState viewState, boolean smooth) {
        int width = viewState.getViewWidth();
        int height = viewState.getViewHeight();
        // BufferedImage rejects a width or height of zero or less, so a collapsed view still gets
        // a 1x1 image.
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }
        // A screen-compatible layout lets the final image be drawn to the display without another
        // conversion.
        BufferedImage img = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
                .createCompatibleImage(width, height);
        Graphics2D g2 = img.createGraphics();
        g2.setColor(Color.BLACK);
        g2.fillRect(0, 0, viewState.getViewHeight(), viewState.getViewHeight());
        // With smoothing off, the graphics keeps its default interpolation, which is typically
        // nearest-neighbour, so zoomed pixels stay blocky.
        if (smooth) {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);

            g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
        }
        // Pixels outside the transformed image keep the black fill.
        g2.drawRenderedImage(input, viewState.getTransform());
        g2.dispose();
        return img;
    }

    /**
     * Renders the frame at its view size and then scales it to fit inside width x height, keeping
     * the view's aspect ratio and centring it with bars on the free sides. Produces a grayscale
     * image with a one-pixel border.
     */
    public static BufferedImage renderFitted(SelectedImage ssCurrent, int width, int height, boolean smooth) {
        ImageViewState windowing = ssCurrent.getWindowing();
        // Both ratios are width over height. Example: a 512x256 view gives 2.0 and a 300x300
        // target gives 1.0, so the first branch draws 300x150 at offsetY 75.
        double imageRatio = (double) windowing.getViewWidth() / windowing.getViewHeight();
        double viewportRatio = (double) width / height;
        int drawWidth;
        int drawHeight;
        int offsetX = 0;
        int offsetY = 0;
        // A smaller target ratio means width is the limiting side; otherwise height limits it and
        // the image is centred horizontally instead.
        if (viewportRatio < imageRatio) {
            // Viewport is narrower than the image, fit image width
            drawWidth = width;
            drawHeight = (int) (drawWidth / imageRatio);
            offsetY = (height - drawHeight) / 2;
        } else {
            // Viewport is wider than the image, fit image height
            drawHeight = height;
            drawWidth = (int) (drawHeight * imageRatio);
            offsetX = (width - drawWidth) / 2;
        }
        // Full pipeline at the view's own size; the result is then scaled down or up by drawImage
        // below.
        BufferedImage frame = renderFrame(ssCurrent, smooth);
        // Drawing a colour frame into TYPE_BYTE_GRAY converts it to gray.
        BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = bi.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(frame, offsetX, offsetY, drawWidth, drawHeight, null);
        // Width - 1 and height - 1 keep the outline inside the image bounds.
        g.draw(new Rectangle2D.Double(0, 0, width - 1, height - 1));
        g.dispose();
        return bi;
    }

    /**
     * Main render path for one frame of a selected image. It returns null when the raw raster
     * cannot be read. Text is drawn only when text is visible and the view is wider than 200
     * pixels.
     */
    public static BufferedImage renderFrame(SelectedImage ssCurrent, boolean smooth) {
        DicomImage dicomImage = ssCurrent.getInstance();
        int frame = ssCurrent.getFrame();
        ImageViewState windowing = ssCurrent.getWindowing();
        final float cont = windowing.getContrast();
        final float bri = windowing.getBrightness();
        Raster r;
        // Filtered views take their raster from the display state, which may process it before
        // returning it; applyFilterOps in this class is one such step.
        if (windowing.isFiltered()) {
            r = ssCurrent.getDisplayState().getRaster(dicomImage, frame, windowing);
        } else {
            // A read failure is printed and reported as null rather than thrown, so callers must
            // handle a null image.
            try {
                r = dicomImage.getRaster(frame);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // Applies the VOI LUT for the current window centre and width, adds overlay planes and
        // normalises the image layout before the contrast and brightness step.
        BufferedImage bi = toBufferedImage(r, dicomImage, frame, windowing);
        // Contrast and brightness changes
        BufferedImage image = applyWindowing(bi, dicomImage, cont, bri);
        // Inversion
        if (windowing.isInverted()) {
            // Inversion runs after contrast and brightness so it acts on the already adjusted
            // values.
            image = invert(image);
        }
        // From here on the image is in view coordinates, which is why annotations are painted with
        // the view transform and text uses view width and height.
        image = createViewportImage(image, windowing, smooth);
        {
            Graphics2D g2 = (Graphics2D) image.createGraphics();
            // Each annotation maps its own image coordinates through the same transform used for
            // the pixels, so it stays aligned with the image under zoom and rotation.
            if (windowing.isShowAnnotations()) {
                for (Annotation annotation : ssCurrent.getAnnotations()) {
                    annotation.paint(g2, windowing.getTransform());
                }
            }
            if (windowing.isTextVisible()) {
                // Views 200 pixels wide or narrower get no text at all, even when text is enabled.
                if (windowing.getViewWidth() > 200) {
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                    // With overlay text on, the info flag picks between a full metadata layout and
                    // the patient-info block.
                    if (windowing.isOverlayVisible()) {
                        if (windowing.isInfoVisible()) {
                            // Mammography images get the corner layout
                            if ("MG".equalsIgnoreCase(ssCurrent.getSeriesInfo().getModality())) {
                                // The corner layout is chosen by the series' modality string,
                                // compared without case.
                                drawCornerOverlay(g2, dicomImage, ssCurrent.getDisplayState(), windowing);
                            } else {
                                // Metadata
                                drawImageOverlay(g2, dicomImage, frame, ssCurrent.getSeriesInfo(), ssCurrent.getDisplayState(), windowing);
                            }
                        } else {
                            // Patient-info only: institution, name, birth date, age, sex and study
                            // date, plus status lines.
                            drawPatientInfo(g2, dicomImage, windowing);
                        }
                    }
                    g2.setColor(Color.WHITE);
                }
            }
            g2.dispose();
        }
        return image;
    }

    /**
     * Draws the short patient block right-aligned at the top of the view, then the bold status
     * lines for lossy, filtered and calibrated images. Returns without drawing when there is no
     * image.
     */
    public static void drawPatientInfo(Graphics2D g2, DicomImage dicomImage, ImageViewState windowing) {
        if (dicomImage == null) {
            return;
        }
        // Same size rule as computeFontSize: a view within 400x400 gets 14 if either side is in
        // (300, 400], else 12; every other view gets 16. Example: 350x250 gives 14 and 250x250
        // gives 12.
        int size = 16;
        if (windowing.getViewWidth() <= 400 && windowing.getViewHeight() <= 400) {
            size = 16;
            if (windowing.getViewWidth() <= 400 && windowing.getViewWidth() > 300 || windowing.getViewHeight() <= 400 && windowing.getViewHeight() > 300) {
                size = 14;
            } else if (windowing.getViewWidth() <= 300 || windowing.getViewHeight() <= 300) {
                size = 12;
            }
        } else {
            size = 16;
        }
        Font f = new Font("Dialog", 0, size);
        Font fBold = new Font("Dialog", Font.BOLD, size);

        // The plain lines use the scaled size; with size 14 and text scale 1.5 the font is 21
        // points.
        g2.setFont(new Font("Dialog", 0, (int) (size * uiScale)));

        // Rows sit at even multiples of the margin; at text scale 1 the first four lines have
        // baselines at y = 20, 40, 60 and 80.
        int margin = (int) (10 * uiScale);

        // Top right text
        drawRightAlignedText(g2, dicomImage.getInstitution(), margin, margin * 2, windowing);
        {
            // The caret separates DICOM person-name components, so it is shown as a space.
            String patientName = dicomImage.getPatientName().replace('^', ' ');
            drawRightAlignedText(g2, patientName, margin, margin * 4, windowing);
        }
        {
            final String birthDate = QueryUtils.formatDicomDateDashed(dicomImage.getPatientBirthDate());
            drawRightAlignedText(g2, String.format("%s  %s  %s", birthDate, dicomImage.getPatientAge(), dicomImage.getPatientSex()),
                    margin, margin * 6, windowing);
        }
        {
            String studyDate = QueryUtils.formatDicomDateDashed(dicomImage.getStudyDate());
            drawRightAlignedText(g2, studyDate, margin, margin * 8, windowing);
        }

        // Status lines are bold, at the unscaled size, with a fixed right margin of 10 but rows
        // that follow the scaled margin.
        g2.setFont(fBold);
        if (dicomImage.isLossy()) {
            drawRightAlignedText(g2, Messages.lossy_image_compression, 10, margin * 18, windowing);
        }
        if (windowing.isFiltered()) {
            drawRightAlignedText(g2, Messages.image_filtered, 10, margin * 20, windowing);
        }
        if (windowing.isCalibrated()) {
            drawRightAlignedText(g2, Messages.image_calibrated, 10, margin * 22, windowing);
        }
        // Leaves the graphics with the plain unscaled font.
        g2.setFont(f);
    }

    /**
     * Right-aligned text in white.
     */
    private static void drawRightAlignedText(Graphics2D g2, String text, final int marginX, final int marginY, ImageViewState viewState) {
        drawRightAlignedText(g2, text, marginX, marginY, Color.WHITE, viewState);
    }

    /**
     * Places text so it ends marginX pixels from the view's right edge, with marginY as the
     * baseline. Null text draws nothing.
     */
    private static void drawRightAlignedText(Graphics2D g2, String text, final int marginX, final int marginY, Color textColor, ImageViewState viewState) {
        if (text == null) {
            return;
        }
        // Width is measured without a transform, anti-aliasing or fractional metrics, so it can
        // differ slightly from the width actually drawn.
        FontRenderContext frc = new FontRenderContext(null, false, false);
        Rectangle2D metrics = g2.getFont().getStringBounds(text, frc);
        final int stringWidth = (int) Math.ceil(metrics.getWidth());
        // Example: view width 512, margin 10 and a measured width of 120.3 round up to 121, so
        // drawing starts at x = 381.
        drawShadowedText(g2, text, viewState.getViewWidth() - marginX - stringWidth, marginY, textColor);
    }

    /**
     * Draws s with a dark gray copy one pixel right and down, then the coloured text on top, so it
     * stays readable on both bright and dark pixels. Null draws nothing.
     */
    private static void drawShadowedText(Graphics2D g2, String s, int x, int y, Color textColor) {
        if (s == null) {
            return;
        }
        g2.setColor(Color.DARK_GRAY);
        g2.drawString(s, x + 1, y + 1);
        g2.setColor(textColor);
        g2.drawString(s, x, y);
    }

    /**
     * Base font size from the view size: 16 unless both sides are at most 400. Then it is 14 if
     * either side is in (300, 400] and 12 otherwise. Example: 500x380 gives 16 and 380x200 gives
     * 14.
     */
    private static int computeFontSize(ImageViewState windowing) {
        int size = 16;
        if (windowing.getViewWidth() <= 400 && windowing.getViewHeight() <= 400) {
            size = 16;
            // Inside this branch both sides are at most 400, so the else case means both sides are
            // 300 or less.
            if (windowing.getViewWidth() <= 400 && windowing.getViewWidth() > 300 || windowing.getViewHeight() <= 400 && windowing.getViewHeight() > 300) {
                size = 14;
            } else if (windowing.getViewWidth() <= 300 || windowing.getViewHeight() <= 300) {
                size = 12;
            }
        } else {
            size = 16;
        }
        return size;
    }

    /**
     * Full overlay: station, study, series and image numbers on the top left; patient, accession,
     * times and slice on the top right; acquisition values along the bottom; orientation letters
     * at the edge midpoints; zoom, rotation and the window or contrast line. Rows are spaced by
     * extendedLineSpace, and the method gives up without drawing when the fitted font would be
     * below 8 points.
     */
    public static void drawImageOverlay(Graphics2D g2, DicomImage dicomImage, int frame, Series selectedSeries, SeriesViewPanel displayState, ImageViewState windowing) {
        if (dicomImage == null) {
            return;
        }
        int size = computeFontSize(windowing);

        // Above text scale 1 the size is reduced by a fifth so scaled text does not crowd the
        // view.
        float scaleReduction = 1;
        if (uiScale > 1) {
            scaleReduction = 0.8f;
        }
        size = (int) (size * uiScale * scaleReduction);

        // Example: base 16 at scale 2 gives 16 * 2 * 0.8 = 25, a line space of 6 + 25 / 4 = 12,
        // and then size 20. At scale 1.3 the size is 16 and the space 6 + 16 / 3 = 11; at scale 1
        // the space is 10.
        int extendedLineSpace;
        if (uiScale > 1.5f) {
            extendedLineSpace = 6 + size / 4;
            size *= 0.8f;
        } else if (uiScale > 1.25f) {
            extendedLineSpace = 6 + size / 3;
        } else {
            extendedLineSpace = 6 + size / 4;
        }

        /* Ensure enough room for fields on the bottom of the image */
        int bottomY = windowing.getViewHeight() - extendedLineSpace * 24;
        // Shrinks the spacing until the bottom block, which starts 24 spaces above the bottom,
        // begins below the top block's 23 spaces, i.e. until height >= 47 * spacing. Example:
        // height 400 reduces 10 to 8, because 47 * 8 = 376 fits and 47 * 9 = 423 does not.
        while (bottomY < extendedLineSpace * 23) {
            extendedLineSpace--;
            bottomY = windowing.getViewHeight() - extendedLineSpace * 24;
        }

        int maxHeight = windowing.getViewHeight();
        /* Ensure enough room for fields on the top left of the image */
        int endLeftY = (size + 5) * 23;
        // Shrinks the font until 23 rows of size + 5 pixels fit the view height. Example: height
        // 400 stops at size 12, because 17 * 23 = 391 fits.
        while (endLeftY > maxHeight) {
            size--;
            endLeftY = (size + 5) * 23;
        }

        // Below 8 points the text would be unreadable, so nothing is drawn. A 280-pixel view
        // reaches 7 and returns here.
        if (size < 8) {
            return;
        }

        Font f = new Font("Dialog", Font.PLAIN, size);
        Font fBold = new Font("Dialog", Font.BOLD, size);

        g2.setFont(f);

        // Row counter for the top-left column; each line's baseline is i spacings down, and each
        // line advances i by 2.
        int i = 2;
        // Slab views first get a coloured label for the projection plane, which takes up the first
        // row.
        if (selectedSeries instanceof SlabView) {
            String projection = ((SlabView) selectedSeries).getProjectionName();
            // Axis.valueOf throws IllegalArgumentException unless the projection name matches an
            // Axis constant exactly.
            Axis a = Axis.valueOf(projection);
            switch (a) {
                case YZ:
                    drawShadowedText(g2, "MPR1", 10, extendedLineSpace * 2, Color.RED);
                    break;
                case XZ:
                    drawShadowedText(g2, "MPR2", 10, extendedLineSpace * 2, Color.GREEN);
                    break;
                default:
                    break;
            }
            i += 2;
        }
        // Top left text
        if (!dicomImage.getStationName().isEmpty()) {
            // Only one of station name or manufacturer model is shown, and the station name takes
            // priority.
            drawShadowedText(g2, dicomImage.getStationName(), 10, extendedLineSpace * i);
            i += 2;
        } else if (!dicomImage.getManufacturerModel().isEmpty()) {
            drawShadowedText(g2, dicomImage.getManufacturerModel(), 10, extendedLineSpace * i);
            i += 2;
        }
        // Study id
        if (dicomImage.getInstitution() != null && !dicomImage.getInstitution().isEmpty()) {
            // The value printed under this label is the institution string.
            drawShadowedText(g2, "StuID: " + dicomImage.getInstitution(), 10, extendedLineSpace * i);
            i += 2;
        }
        // Study desc
        drawShadowedText(g2, dicomImage.getStudyDescription(), 10, extendedLineSpace * i);
        i += 2;
        // Series desc
        drawShadowedText(g2, "Se: " + dicomImage.getSeriesDescription(), 10, extendedLineSpace * i);
        i += 2;
        // Frame numbers are shown 1-based; frame 0 of a 3-frame object reads "(Fr: 1/3)".
        String frString = "";
        if (dicomImage.isMultiFrameClass()) {
            frString = String.format("(Fr: %d/%d)", frame + 1, dicomImage.getFrameCount());
        }
        // The total after the slash is the series' frame count, not the instance count.
        drawShadowedText(g2, String.format("Im: %s/%d %s", dicomImage.getInstanceNumber(), selectedSeries.countFrames(), frString), 10, extendedLineSpace * i);
        i += 2;
        // Image comments
        drawShadowedText(g2, dicomImage.getImageComments(), 10, extendedLineSpace * i);

        // Top right text
        drawRightAlignedText(g2, dicomImage.getInstitution(), 10, extendedLineSpace * 2, windowing);
        {
            // Right column rows 2 to 16; rows 18 to 22 are kept for the bold status lines drawn
            // later.
            String patientName = dicomImage.getPatientName().replace('^', ' ');
            drawRightAlignedText(g2, patientName, 10, extendedLineSpace * 4, windowing);
        }
        {
            final String birthDate = QueryUtils.formatDicomDateDashed(dicomImage.getPatientBirthDate());
            drawRightAlignedText(g2, String.format("%s  %s  %s", birthDate, dicomImage.getPatientAge(), dicomImage.getPatientSex()),
                    10, extendedLineSpace * 6, windowing);
        }
        {
            String accessionNumber = dicomImage.getAccessionNumber();
            if (accessionNumber != null) {
                drawRightAlignedText(g2, "Acc: " + accessionNumber, 10, extendedLineSpace * 8, windowing);
            }
        }
        {
            String studyDate = QueryUtils.formatDicomDateDashed(dicomImage.getStudyDate());
            drawRightAlignedText(g2, studyDate, 10, extendedLineSpace * 10, windowing);
        }
        String acquisitionTime = dicomImage.getAcquisitionTime();
        if (acquisitionTime != null) {
            drawRightAlignedText(g2, "Acq Tm: " + QueryUtils.formatDicomTime(acquisitionTime, true), 10, extendedLineSpace * 12, windowing);
        }
        {
            // Slice location / z
            if (dicomImage.hasSliceLocation()) {
                // Slice location with one decimal, e.g. 12.345 shows as "SL: 12.3".
                drawRightAlignedText(g2, String.format("SL: %.1f", dicomImage.getSliceLocation()), 10, extendedLineSpace * 14, windowing);
            }
        }

        if (!dicomImage.getOperatorName().isEmpty()) {
            drawRightAlignedText(g2, String.format("Oper: %s", dicomImage.getOperatorName()), 10, extendedLineSpace * 16, windowing);
        }

        // Bottom text

        if (!dicomImage.getKvp().isEmpty()) {
            // Bottom rows are measured up from the view height, at 24, 22 and so on down to 6
            // spacings, which the spacing loop keeps below the top block.
            drawShadowedText(g2, String.format("KVP: %s", dicomImage.getKvp()), 10, windowing.getViewHeight() - extendedLineSpace * 24);
        }
        if (!dicomImage.getExposureTime().isEmpty()) {
            drawShadowedText(g2, String.format("mAs: %s", dicomImage.getExposureTime()), 10, windowing.getViewHeight() - extendedLineSpace * 22);
        }
        if (!dicomImage.getDetectorInfo().isEmpty()) {
            drawShadowedText(g2, String.format("Angle: %s", dicomImage.getDetectorInfo()), 10, windowing.getViewHeight() - extendedLineSpace * 20);
        }
        if (!dicomImage.getDeviceName().isEmpty()) {
            String compForceText = dicomImage.getDeviceName();
            drawRightAlignedText(g2, String.format("Comp. Force: %s N", compForceText), 10, windowing.getViewHeight() - extendedLineSpace * 18, windowing);
        }
        if (!dicomImage.getDeviceInfo().isEmpty()) {
            drawRightAlignedText(g2, String.format("Comp. Thick: %s mm", dicomImage.getDeviceInfo()), 10, windowing.getViewHeight() - extendedLineSpace * 16, windowing);
        }
        if (!dicomImage.getDeviceDescription().isEmpty()) {
            drawRightAlignedText(g2, String.format("Anode: %s", dicomImage.getDeviceDescription()), 10, windowing.getViewHeight() - extendedLineSpace * 14, windowing);
        }
        if (!dicomImage.getRecordTag().isEmpty()) {
            drawRightAlignedText(g2, String.format("Filter: %s", dicomImage.getRecordTag()), 10, windowing.getViewHeight() - extendedLineSpace * 12, windowing);
        }
        if (!dicomImage.getContentLabel().isEmpty()) {
            // The content label must hold a number, or Double.parseDouble throws
            // NumberFormatException. The value is shown times 100 with two decimals, so "0.0123"
            // reads "AGD: 1.23 mGy".
            double agd = Double.parseDouble(dicomImage.getContentLabel());
            agd *= 100.0;
            drawShadowedText(g2, String.format("AGD: %.02f mGy", agd), 10, windowing.getViewHeight() - extendedLineSpace * 10);
        }
        if (!dicomImage.getReportName().isEmpty()) {
            drawShadowedText(g2, String.format("ESD: %s mGy", dicomImage.getReportName()), 10, windowing.getViewHeight() - extendedLineSpace * 8);
        }
        if (!dicomImage.getExposureControl().isEmpty()) {
            drawShadowedText(g2, String.format("EL: %s", dicomImage.getExposureControl()), 10, windowing.getViewHeight() - extendedLineSpace * 6);
        }

        if (dicomImage.hasImageOrientation()) {
            // Six direction cosines: the first three give the row direction, the last three the
            // column direction.
            double[] cosines = dicomImage.getImageOrientationValues();
            List<String> orientationLabels = new ArrayList<>(4);
            // The classification is used only to pick the slab-view label order below.
            int orientationType = Orientation.classify(cosines);
            String left, up, right, down;
            // Slab views label their plane through the projection axis; in the sagittal-on-YZ and
            // coronal-on-XZ cases the computed label goes to the left slot and its flip to the
            // right.
            if (selectedSeries instanceof SlabView) {
                Axis a = Axis.valueOf(((SlabView) selectedSeries).getProjectionName());
                right = Orientation.planeOrientationLabel(cosines[0], cosines[1], cosines[2], a);
                down = Orientation.planeOrientationLabel(cosines[3], cosines[4], cosines[5], a);
                if (orientationType == OrientationType.SAGITTAL && a == Axis.YZ) {
                    left = right;
                    right = Orientation.flipOrientation(right);
                } else if (orientationType == OrientationType.CORONAL && a == Axis.XZ) {
                    left = right;
                    right = Orientation.flipOrientation(right);
                } else {
                    left = Orientation.flipOrientation(right);
                }
                up = Orientation.flipOrientation(down);
            } else {
                // The row direction is the patient direction pixels move toward as x grows, so it
                // labels the right edge, and the column direction labels the bottom edge. The
                // opposite edges get the flipped labels.
                right = Orientation.orientationLabel(cosines[0], cosines[1], cosines[2]);
                down = Orientation.orientationLabel(cosines[3], cosines[4], cosines[5]);
                left = Orientation.flipOrientation(right);
                up = Orientation.flipOrientation(down);
            }

            // The order matters: rotateLabels and the index lookups below expect left, up, right,
            // down.
            orientationLabels.add(left);
            orientationLabels.add(up);
            orientationLabels.add(right);
            orientationLabels.add(down);
            // Shifts the labels by the view rotation before flips are applied.
            rotateLabels(orientationLabels, windowing);

            // Without a flip, index 2 (right) goes to the right edge and index 0 (left) to the
            // left edge; a horizontal flip swaps them. The same holds for indexes 1 and 3 and a
            // vertical flip.
            String leftText = windowing.isFlipHorizontal() ? orientationLabels.get(0) : orientationLabels.get(2);
            String rightText = windowing.isFlipHorizontal() ? orientationLabels.get(2) : orientationLabels.get(0);
            String upText = windowing.isFlipVertical() ? orientationLabels.get(3) : orientationLabels.get(1);
            String downText = windowing.isFlipVertical() ? orientationLabels.get(1) : orientationLabels.get(3);

            // leftText is right-aligned at the view's right edge and rightText is drawn at x = 10,
            // both at mid-height.
            drawRightAlignedText(g2, leftText, 10, windowing.getViewHeight() / 2, Color.YELLOW, windowing);
            drawShadowedText(g2, upText, windowing.getViewWidth() / 2, (int) (extendedLineSpace * 2), Color.YELLOW);
            drawShadowedText(g2, downText, windowing.getViewWidth() / 2, windowing.getViewHeight() - extendedLineSpace, Color.YELLOW);
            drawShadowedText(g2, rightText, 10, windowing.getViewHeight() / 2, Color.YELLOW);
        }

        // The status lines share rows 18 to 22 with the left column's zoom and rotation, but sit
        // on the right side.
        g2.setFont(fBold);

        if (dicomImage.isLossy()) {
            drawRightAlignedText(g2, Messages.lossy_image_compression, 10, extendedLineSpace * 18, windowing);
        }
        if (windowing.isFiltered()) {
            drawRightAlignedText(g2, Messages.image_filtered, 10, extendedLineSpace * 20, windowing);
        }
        if (windowing.isCalibrated()) {
            drawRightAlignedText(g2, Messages.image_calibrated, 10, extendedLineSpace * 22, windowing);
        }
        g2.setFont(f);

        // Left text
        drawShadowedText(g2, String.format("Mag: %.2fx", windowing.getZoom()), 10, extendedLineSpace * 20);
        // Rotation is printed as the integer degrees held by the view state.
        drawShadowedText(g2, String.format("R: %d°", windowing.getRotation()), 10, extendedLineSpace * 22);
        // With a VOI LUT applied, the line shows the first three letters of the display key plus
        // the window width and level. Example: "LINEAR" with 400/40 gives "LIN: W:400 L:40". The
        // key must have at least three characters, or substring throws.
        String cs;
        if (dicomImage.isApplyVoi()) {
            cs = displayState.getSeriesKey();
            if (cs == null) {
                cs = "LINEAR";
            }
            drawShadowedText(g2, String.format("%s: W:%d L:%d",

                            cs.substring(0, 3), windowing.getWindowWidth(), windowing.getWindowCenter()),
                    10, windowing.getViewHeight() - extendedLineSpace * 2);
        } else {
            // Displayed values are measured from the neutral settings: contrast 0 and brightness
            // 50 show as C:100.00% B:0.00%.
            float cont = 100 - windowing.getContrast();
            float bri = 50 - windowing.getBrightness();
            // Bottom text
            if (dicomImage.isMonochrome() && dicomImage.hasOriginalImages()) {
                // The preset name is replaced by the image's own VOI description when the preset
                // is the VOI LUT entry.
                String presetName = windowing.getLutName();
                drawRightAlignedText(g2, String.format("%s [C:%.2f%% B:%.2f%%]", resolveVoiDescription(presetName, dicomImage),

                                cont, bri),
                        10, windowing.getViewHeight() - extendedLineSpace * 2, windowing);
            } else if (!dicomImage.isMonochrome() && !dicomImage.isColor()) {
                // Labels the line with the photometric interpretation read from the DICOM header.
                String colorModelLabel = dicomImage.getDicomObject().getString(Tag.PhotometricInterpretation);
                drawShadowedText(g2, String.format("%s [C:%.2f%% B:%.2f%%]",
                                colorModelLabel, cont, bri),
                        10, windowing.getViewHeight() - extendedLineSpace * 2);
            }
        }
    }

    /**
     * Rotates the left, up, right, down labels in place by the number of quarter turns closest to
     * the view rotation.
     */
    private static void rotateLabels(List<String> orientationLabels, ImageViewState windowing) {
        int rotation = windowing.getRotation();
        // Negative rotations are moved into the positive range, so -90 is handled as 270, three
        // quarter turns.
        if (rotation < 0) {
            rotation += 360;
        }
        // Rounds to the nearest quarter turn: 100 gives 1, 140 gives 2 (remainder 50), and 350
        // gives 4, which leaves the labels unchanged.
        int numRotations = rotation / 90;
        int remainder = rotation % 90;
        if (remainder > 45) {
            numRotations++;
        }
        // Each pass moves every label one slot toward the end and the last to the front: [L,U,R,D]
        // becomes [D,L,U,R].
        for (int i = 0; i < numRotations; i++) {
            // Three swaps with the last index produce the one-step cyclic shift.
            for (int k = 0; k < 3; k++) {
                Collections.swap(orientationLabels, k, 3);
            }
        }
    }

    /**
     * Shadowed text in white.
     */
    private static void drawShadowedText(Graphics2D g2, String s, int x, int y) {
        drawShadowedText(g2, s, x, y, Color.WHITE);
    }

    /**
     * Returns the first original VOI description when the preset is named "VOI LUT" and such
     * descriptions exist; otherwise the preset name, which String.format prints as "null" if it is
     * null.
     */
    private static String resolveVoiDescription(String presetName, DicomImage dicomImage) {
        if ("VOI LUT".equals(presetName) && dicomImage.getOriginalDescriptions() != null && dicomImage.getOriginalDescriptions().size() > 0) {
            return (dicomImage.getOriginalDescriptions().get(0));
        }
        return presetName;
    }

    /**
     * Mammography layout: all text is placed in one column down the side of the view.
     * Right-laterality images put it on the left at x = 5; every other laterality puts it
     * right-aligned 5 pixels from the right edge. Font size and line spacing are fitted as in
     * drawImageOverlay, with different row counts.
     */
    public static void drawCornerOverlay(Graphics2D g2, DicomImage dicomImage, SeriesViewPanel displayState, ImageViewState windowing) {
        // Uses the same scaling steps as drawImageOverlay: the base size, the 0.8 reduction above
        // scale 1, and a line space that depends on the scale.
        int size = computeFontSize(windowing);

        float scaleReduction = 1;
        if (uiScale > 1) {
            scaleReduction = 0.8f;
        }
        size = (int) (size * uiScale * scaleReduction);

        int extendedLineSpace;
        if (uiScale > 1.5f) {
            extendedLineSpace = 6 + size / 4;
            size *= 0.8f;
        } else if (uiScale > 1.25f) {
            extendedLineSpace = 6 + size / 3;
        } else {
            extendedLineSpace = 6 + size / 4;
        }

        /* Ensure enough room for fields on the bottom of the image */
        int bottomY = windowing.getViewHeight() - extendedLineSpace * 38;
        // The bottom block starts 38 spacings up and must begin below 17 spacings from the top,
        // i.e. height >= 55 * spacing. Example: height 500 reduces 10 to 9, because 55 * 9 = 495.
        while (bottomY < extendedLineSpace * 17) {
            extendedLineSpace--;
            bottomY = windowing.getViewHeight() - extendedLineSpace * 38;
        }

        int maxHeight = windowing.getViewHeight();
        /* Ensure enough room for fields on the top left of the image */
        int endLeftY = (size + 5) * 27;
        // Fits 27 rows of size + 5 pixels; height 500 stops at size 13, because 18 * 27 = 486.
        while (endLeftY > maxHeight) {
            size--;
            endLeftY = (size + 5) * 27;
        }

        if (size < 8)
            return;

        Font f = new Font("Dialog", Font.PLAIN, size);
        Font fBold = new Font("Dialog", Font.BOLD, size);

        g2.setFont(f);

        // computeImageTransform pushes non-left mammograms to the right edge and left ones to the
        // left, so for R and L images the text lands on the side the image leaves free.
        if ("R".equalsIgnoreCase(dicomImage.getImageLaterality())) {
            // Top left text
            drawShadowedText(g2, dicomImage.getPatientName().replace('^', ' '), 5, extendedLineSpace * 2);
            {
                final String birthDate = QueryUtils.formatDicomDateDashed(dicomImage.getPatientBirthDate());
                drawShadowedText(g2, String.format("%s  %s  %s", birthDate, dicomImage.getPatientAge(), dicomImage.getPatientSex()), 5, (int) (extendedLineSpace * 4));
            }
            drawShadowedText(g2, QueryUtils.formatDicomDateDashed(dicomImage.getStudyDate()), 5, extendedLineSpace * 6);
            {
                final String acquisitionTime = dicomImage.getAcquisitionTime();
                if (acquisitionTime != null && !acquisitionTime.isEmpty()) {
                    drawShadowedText(g2, QueryUtils.formatDicomTime(acquisitionTime, true), 5, (int) (extendedLineSpace * 8));
                }
            }
            {
                String accessionNumber = dicomImage.getAccessionNumber();
                if (accessionNumber != null && !accessionNumber.isEmpty()) {
                    drawShadowedText(g2, "Acc#: " + accessionNumber, 5, (int) (extendedLineSpace * 10));
                }
            }
            drawShadowedText(g2, String.format("Im/Se: %s/%s",
                    dicomImage.getInstanceNumber(),
                    dicomImage.getSeriesDescription()), 5, (int) (extendedLineSpace * 12));
            // Zoom and rotation share the top column with the patient lines instead of having
            // their own area.
            drawShadowedText(g2, String.format("Mag: %.2fx", windowing.getZoom()), 5, (int) (extendedLineSpace * 14));
            drawShadowedText(g2, String.format("R: %d°", windowing.getRotation()), 5, extendedLineSpace * 16);

            // Bottom left text
            if (!dicomImage.getKvp().isEmpty()) {
                drawShadowedText(g2, String.format("KVP: %s", dicomImage.getKvp()), 5, windowing.getViewHeight() - extendedLineSpace * 38);
            }
            if (!dicomImage.getExposureTime().isEmpty()) {
                drawShadowedText(g2, String.format("mAs: %s", dicomImage.getExposureTime()), 5, windowing.getViewHeight() - extendedLineSpace * 36);
            }
            if (!dicomImage.getDetectorInfo().isEmpty()) {
                drawShadowedText(g2, String.format("Angle: %s", dicomImage.getDetectorInfo()), 5, windowing.getViewHeight() - extendedLineSpace * 34);
            }
            if (!dicomImage.getExposureControl().isEmpty()) {
                // The value is parsed and reprinted as a float, so "2" shows as "2.0". Non-numeric
                // text makes Float.parseFloat throw NumberFormatException.
                drawShadowedText(g2, String.format("EL: %s", Float.parseFloat(dicomImage.getExposureControl())), 5, windowing.getViewHeight() - extendedLineSpace * 32);
            }
            if (!dicomImage.getDeviceName().isEmpty()) {
                String compForceText = dicomImage.getDeviceName();
                // Only the part before the first dot is shown: "120.5" shows as "120", and text
                // without a dot is shown whole.
                int dotIndex = compForceText.indexOf(".");
                if (dotIndex < 0) {
                    dotIndex = compForceText.length();
                }
                drawShadowedText(g2, String.format("Comp. Force: %s N", compForceText.substring(0, dotIndex)), 5, windowing.getViewHeight() - extendedLineSpace * 30);
            }
            if (!dicomImage.getDeviceInfo().isEmpty()) {
                drawShadowedText(g2, String.format("Thickness: %s mm", dicomImage.getDeviceInfo()), 5, windowing.getViewHeight() - extendedLineSpace * 28);
            }
            if (!dicomImage.getDeviceDescription().isEmpty()) {
                // Anode and filter are joined on one row only when the anode text is present.
                drawShadowedText(g2, String.format("Anode/Filter: %s/%s", dicomImage.getDeviceDescription(), dicomImage.getRecordTag()), 5, windowing.getViewHeight() - extendedLineSpace * 26);
            }
            if (!dicomImage.getReportName().isEmpty()) {
                drawShadowedText(g2, String.format("Entrance Dose: %s mGy", dicomImage.getReportName()), 5, windowing.getViewHeight() - extendedLineSpace * 24);
            }
            if (!dicomImage.getContentLabel().isEmpty()) {
                // Same scaling as the full overlay: the parsed label times 100, two decimals.
                double agd = Double.parseDouble(dicomImage.getContentLabel());
                agd *= 100.0;
                drawShadowedText(g2, String.format("Glandular Dose: %.02f mGy", agd), 5, windowing.getViewHeight() - extendedLineSpace * 22);
            }
            if (!dicomImage.getFrameDescription().isEmpty()) {
                drawShadowedText(g2, String.format("Detector ID: %s", dicomImage.getFrameDescription()), 5, windowing.getViewHeight() - extendedLineSpace * 20);
            }

            // Status text
            g2.setFont(fBold);
            // Lossy uses x = 5 while the filtered and calibrated lines use x = 10.
            if (dicomImage.isLossy()) {
                drawShadowedText(g2, Messages.lossy_image_compression, 5, extendedLineSpace * 18);
            }
            if (windowing.isFiltered()) {
                drawShadowedText(g2, Messages.image_filtered, 10, extendedLineSpace * 20);
            }
            if (windowing.isCalibrated()) {
                drawShadowedText(g2, Messages.image_calibrated, 10, extendedLineSpace * 22);
            }

            // Bottom left text
            g2.setFont(f);
            // Institution, station or model, and comments form a second group 14 to 10 spacings
            // above the bottom.
            if (!dicomImage.getInstitution().isEmpty()) {
                drawShadowedText(g2, "Institution: " + dicomImage.getInstitution(), 5, windowing.getViewHeight() - extendedLineSpace * 14);
            }
            if (!dicomImage.getStationName().isEmpty()) {
                drawShadowedText(g2, "Station: " + dicomImage.getStationName(), 5, windowing.getViewHeight() - extendedLineSpace * 12);
            } else if (!dicomImage.getManufacturerModel().isEmpty()) {
                drawShadowedText(g2, "Manufacturer: " + dicomImage.getManufacturerModel(), 5, windowing.getViewHeight() - extendedLineSpace * 12);
            }
            if (!dicomImage.getImageComments().isEmpty()) {
                drawShadowedText(g2, dicomImage.getImageComments(), 5, windowing.getViewHeight() - extendedLineSpace * 10);
            }
            // Window/level text
            String cs;
            // The window or contrast line sits 4 spacings above the bottom, using the same rules
            // as in drawImageOverlay.
            if (dicomImage.isApplyVoi()) {
                cs = displayState.getSeriesKey();
                if (cs == null) {
                    cs = "LINEAR";
                }
                drawShadowedText(g2, String.format("%s: W:%d L:%d",

                                cs.substring(0, 3), windowing.getWindowWidth(), windowing.getWindowCenter()),
                        5, windowing.getViewHeight() - extendedLineSpace * 4);
            } else {
                // Shown relative to neutral, as in drawImageOverlay.
                float cont = 100 - windowing.getContrast();
                float bri = 50 - windowing.getBrightness();
                if (dicomImage.isMonochrome() && dicomImage.hasOriginalImages()) {
                    String presetName = windowing.getLutName();
                    drawShadowedText(g2, String.format("%s [C:%.2f%% B:%.2f%%]", resolveVoiDescription(presetName, dicomImage),

                                    cont, bri),
                            5, windowing.getViewHeight() - extendedLineSpace * 4);
                } else if (!dicomImage.isMonochrome() && !dicomImage.isColor()) {
                    String colorModelLabel = dicomImage.getDicomObject().getString(Tag.PhotometricInterpretation);
                    drawShadowedText(g2, String.format("%s [C:%.2f%% B:%.2f%%]",
                                    colorModelLabel, cont, bri),
                            5, windowing.getViewHeight() - extendedLineSpace * 4);
                }
            }
        } else {
            // Top right text
            drawRightAlignedText(g2, dicomImage.getPatientName().replace('^', ' '), 5, extendedLineSpace * 2, windowing);
            {
                // Mirror of the left-side branch: the same rows and fields, right-aligned with a
                // 5-pixel margin.
                final String birthDate = QueryUtils.formatDicomDateDashed(dicomImage.getPatientBirthDate());
                drawRightAlignedText(g2, String.format("%s  %s  %s", birthDate, dicomImage.getPatientAge(), dicomImage.getPatientSex()),
                        5, (int) (extendedLineSpace * 4), windowing);
            }
            drawRightAlignedText(g2, QueryUtils.formatDicomDateDashed(dicomImage.getStudyDate()), 5, extendedLineSpace * 6, windowing);
            {
                final String acquisitionTime = dicomImage.getAcquisitionTime();
                if (acquisitionTime != null && !acquisitionTime.isEmpty()) {
                    drawRightAlignedText(g2, QueryUtils.formatDicomTime(acquisitionTime, true), 5, (int) (extendedLineSpace * 8), windowing);
                }
            }
            {
                String accessionNumber = dicomImage.getAccessionNumber();
                if (accessionNumber != null && !accessionNumber.isEmpty()) {
                    drawRightAlignedText(g2, "Acc#: " + accessionNumber, 5, (int) (extendedLineSpace * 10), windowing);
                }
            }
            drawRightAlignedText(g2, String.format("Im/Se: %s/%s",
                    dicomImage.getInstanceNumber(),
                    dicomImage.getSeriesDescription()), 5, (int) (extendedLineSpace * 12), windowing);
            drawRightAlignedText(g2, String.format("Mag: %.2fx", windowing.getZoom()), 5, (int) (extendedLineSpace * 14), windowing);
            drawRightAlignedText(g2, String.format("R: %d°", windowing.getRotation()), 5, extendedLineSpace * 16, windowing);

            // Bottom right text
            if (!dicomImage.getKvp().isEmpty()) {
                drawRightAlignedText(g2, String.format("KVP: %s", dicomImage.getKvp()), 5, windowing.getViewHeight() - extendedLineSpace * 38, windowing);
            }
            if (!dicomImage.getExposureTime().isEmpty()) {
                drawRightAlignedText(g2, String.format("mAs: %s", dicomImage.getExposureTime()), 5, windowing.getViewHeight() - extendedLineSpace * 36, windowing);
            }
            if (!dicomImage.getDetectorInfo().isEmpty()) {
                drawRightAlignedText(g2, String.format("Angle: %s", dicomImage.getDetectorInfo()), 5, windowing.getViewHeight() - extendedLineSpace * 34, windowing);
            }
            if (!dicomImage.getExposureControl().isEmpty()) {
                // Same float reprint as the left-side branch.
                drawRightAlignedText(g2, String.format("EL: %s", Float.parseFloat(dicomImage.getExposureControl())), 5, windowing.getViewHeight() - extendedLineSpace * 32, windowing);
            }
            if (!dicomImage.getDeviceName().isEmpty()) {
                String compForceText = dicomImage.getDeviceName();
                // Same truncation at the first dot as the left-side branch.
                int dotIndex = compForceText.indexOf(".");
                if (dotIndex < 0) {
                    dotIndex = compForceText.length();
                }
                drawRightAlignedText(g2, String.format("Comp. Force: %s N", compForceText.substring(0, dotIndex)), 5, windowing.getViewHeight() - extendedLineSpace * 30, windowing);
            }
            if (!dicomImage.getDeviceInfo().isEmpty()) {
                drawRightAlignedText(g2, String.format("Thickness: %s mm", dicomImage.getDeviceInfo()), 5, windowing.getViewHeight() - extendedLineSpace * 28, windowing);
            }
            if (!dicomImage.getDeviceDescription().isEmpty()) {
                drawRightAlignedText(g2, String.format("Anode/Filter: %s/%s", dicomImage.getDeviceDescription(), dicomImage.getRecordTag()), 5, windowing.getViewHeight() - extendedLineSpace * 26, windowing);
            }
            if (!dicomImage.getReportName().isEmpty()) {
                drawRightAlignedText(g2, String.format("Entrance Dose: %s mGy", dicomImage.getReportName()), 5, windowing.getViewHeight() - extendedLineSpace * 24, windowing);
            }
            if (!dicomImage.getContentLabel().isEmpty()) {
                double agd = Double.parseDouble(dicomImage.getContentLabel());
                agd *= 100.0;
                drawRightAlignedText(g2, String.format("Glandular Dose: %.02f mGy", agd), 5, windowing.getViewHeight() - extendedLineSpace * 22, windowing);
            }
            if (!dicomImage.getFrameDescription().isEmpty()) {
                drawRightAlignedText(g2, String.format("Detector ID: %s", dicomImage.getFrameDescription()), 5, windowing.getViewHeight() - extendedLineSpace * 20, windowing);
            }

            // Status text
            g2.setFont(fBold);
            if (dicomImage.isLossy()) {
                drawRightAlignedText(g2, Messages.lossy_image_compression, 5, extendedLineSpace * 18, windowing);
            }
            if (windowing.isFiltered()) {
                drawRightAlignedText(g2, Messages.image_filtered, 10, extendedLineSpace * 20, windowing);
            }
            if (windowing.isCalibrated()) {
                drawRightAlignedText(g2, Messages.image_calibrated, 10, extendedLineSpace * 22, windowing);
            }

            // Bottom right text
            g2.setFont(f);
            // Second group, right-aligned, with the same row offsets as the left-side branch.
            if (!dicomImage.getInstitution().isEmpty()) {
                drawRightAlignedText(g2, "Institution: " + dicomImage.getInstitution(), 5, windowing.getViewHeight() - extendedLineSpace * 14, windowing);
            }
            if (!dicomImage.getStationName().isEmpty()) {
                drawRightAlignedText(g2, "Station: " + dicomImage.getStationName(), 5, windowing.getViewHeight() - extendedLineSpace * 12, windowing);
            } else if (!dicomImage.getManufacturerModel().isEmpty()) {
                drawRightAlignedText(g2, "Manufacturer: " + dicomImage.getManufacturerModel(), 5, windowing.getViewHeight() - extendedLineSpace * 12, windowing);
            }
            if (!dicomImage.getImageComments().isEmpty()) {
                drawRightAlignedText(g2, dicomImage.getImageComments(), 5, windowing.getViewHeight() - extendedLineSpace * 10, windowing);
            }
            // Window/level text
            String cs;
            // Window or contrast line, right-aligned 4 spacings above the bottom.
            if (dicomImage.isApplyVoi()) {
                cs = displayState.getSeriesKey();
                if (cs == null) {
                    cs = "LINEAR";
                }
                drawRightAlignedText(g2, String.format("%s: W:%d L:%d",

                                cs.substring(0, 3), windowing.getWindowWidth(), windowing.getWindowCenter()),
                        5, windowing.getViewHeight() - extendedLineSpace * 4, windowing);
            } else {
                float cont = 100 - windowing.getContrast();
                float bri = 50 - windowing.getBrightness();
                if (dicomImage.isMonochrome() && dicomImage.hasOriginalImages()) {
                    String presetName = windowing.getLutName();
                    drawRightAlignedText(g2, String.format("%s [C:%.2f%% B:%.2f%%]", resolveVoiDescription(presetName, dicomImage),

                                    cont, bri),
                            5, windowing.getViewHeight() - extendedLineSpace * 4, windowing);
                } else if (!dicomImage.isMonochrome() && !dicomImage.isColor()) {
                    String colorModelLabel = dicomImage.getDicomObject().getString(Tag.PhotometricInterpretation);
                    drawRightAlignedText(g2, String.format("%s [C:%.2f%% B:%.2f%%]",
                                    colorModelLabel, cont, bri),
                            5, windowing.getViewHeight() - extendedLineSpace * 4, windowing);
                }
            }
        }
    }

    /**
     * Builds a transform that scales the image's pixel grid to fit width x height while keeping
     * its aspect ratio. It centres the result, except for mammograms, which are pinned to the left
     * or right edge.
     */
    public static AffineTransform computeImageTransform(DicomImage dicomImage, int width, int height) {
        int w = width;
        int h = height;
        double pixelWidth = dicomImage.getWidth();
        double pixelHeight = dicomImage.getRows();
        // Both ratios are rows over columns. Example: 512 wide by 256 rows gives 0.5, and an
        // 800x600 area gives 0.75, so the else branch keeps w = 800 and sets h = 400.
        double pixelRatio = pixelHeight / pixelWidth;
        double availableRatio = (double) height / width;
        // A taller image than the area limits the height, so the width is reduced; otherwise the
        // width limits it and the height is reduced.
        if (pixelRatio > availableRatio) {
            w = (int) (h / pixelRatio);
        } else {
            h = (int) (w * pixelRatio);
        }
        int leftT = 0;
        int topT = 0;
        // The non-mammography case centres on both axes; in the example topT is (600 - 400) / 2 =
        // 100 and leftT is 0.
        if (!dicomImage.isMg()) {
            topT = (height - h) / 2;
            leftT = (width - w) / 2;
        } else {
            topT = (height - h) / 2;
            leftT = (width - w) / 2;
            // Left-laterality mammograms sit at the left edge; all others are moved right by
            // doubling the half-margin. Because of integer division this can land one pixel short
            // of the edge: a margin of 399 halves to 199 and doubles to 398.
            if ("L".equalsIgnoreCase(dicomImage.getImageLaterality())) {
                leftT = 0;
            } else {
                // Doubling the centred offset places the image at the right edge.
                leftT *= 2;
            }
        }
        // Pixel-to-screen scale; in the example 800 / 512 = 1.5625 on both axes.
        final double rightP = w / pixelWidth;
        final double bottomP = h / pixelHeight;
        AffineTransform transform = new AffineTransform();
        transform.translate(leftT, topT);
        // The translation is applied before the scale, so leftT and topT are in screen pixels, not
        // image pixels.
        transform.scale(rightP * DicomImage.getUnitScale(),
                bottomP * DicomImage.getUnitScale());
        return transform;
    }

    /**
     * Fills a 10-pixel-wide triangle at the end of a line, pointing from the start point toward
     * the end point.
     */
    public static void drawArrowhead(Graphics2D g, LineShape arrow) {
        Polygon arrowHead = new Polygon();
        // The triangle points along +y: its tip at (0, 5) lies 5 units beyond the line's end and
        // its base 5 units behind it.
        arrowHead.addPoint(0, 5);
        arrowHead.addPoint(-5, -5);
        arrowHead.addPoint(5, -5);
        AffineTransform transform = new AffineTransform();
        transform.setToIdentity();
        // Angle of the line direction measured from the +x axis.
        double angle = Math.atan2(arrow.endY - arrow.startY, arrow.endX - arrow.startX);
        transform.translate(arrow.endX, arrow.endY);
        // Subtracting a quarter turn maps the triangle's +y axis onto the line direction; the
        // transform translates to the end point after rotating.
        transform.rotate((angle - Math.PI / 2d));

        // Works on a copy so that the anti-aliasing hint, transform and colour set here do not
        // leak into the caller's graphics.
        Graphics2D gd = (Graphics2D) g.create();
        gd.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // setTransform replaces the copy's transform, so the line's end points are taken in device
        // space.
        gd.setTransform(transform);
        gd.setColor(markerColor);
        gd.fill(arrowHead);
        gd.dispose();
    }

    /**
     * Uses the view's current window centre and width.
     */
    public static BufferedImage toBufferedImage(Raster raster, DicomImage dicomImage, int frame, ImageViewState windowing) {
        return toBufferedImage(raster, dicomImage, frame, windowing.getWindowCenter(), windowing.getWindowWidth());
    }

    /**
     * Builds a displayable image from a raw frame raster. For monochrome images it maps samples
     * through a VOI LUT into 8-bit gray, then draws any overlay planes on top, and converts custom
     * layouts to a screen-compatible image.
     */
    public static BufferedImage toBufferedImage(Raster raster, DicomImage dicomImage, int frame, int wc, int ww) {
        BufferedImage bi;
        // The colour model is derived from the DICOM header; when it fits the raster, the image
        // wraps that raster directly.
        ColorModel cm = ColorModelFactory.createColorModel(dicomImage.getDicomObject());
        // The cast needs a writable raster, as does the cast in the monochrome branch below.
        if (cm.isCompatibleRaster(raster)) {
            bi = new BufferedImage(cm, (WritableRaster) raster,
                    false, null);
        } else {
            // An incompatible raster falls back to the image decoded for this frame by DicomImage.
            bi = dicomImage.getImage(frame);
        }
        // For monochrome images the LUT output replaces the image built above; it keeps only that
        // image's width and height.
        if (dicomImage.isMonochrome()) {
            WritableRaster wr = (WritableRaster) raster;
            // The VOI LUT function is passed only when the image applies its VOI LUT; otherwise
            // the LUT is built from the given centre and width.
            String lutVoiFunction = dicomImage.isApplyVoi() ? dicomImage.getVoiLutFunction() : null;
            LookupTable lut = VoiLookupTable.createLut2(dicomImage.getDicomObject(), null, frame,
                    wc, ww, lutVoiFunction, 8, null, dicomImage.isApplyVoi(), dicomImage.getBitsStored());
            // With no LUT the image built from the colour model is kept as it is.
            if (lut != null) {
                bi = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
                WritableRaster ur = bi.getRaster();
                DataBuffer db = ur.getDataBuffer();
                lut.lookup(wr, ur);
                // This branch returns at once, so it skips both the overlays and the layout
                // conversion below.
                if (db.getDataType() == DataBuffer.TYPE_SHORT) {
                    cm = bi.getColorModel();
                    short[] data = ((DataBufferShort) db).getData();
                    wr = Raster.createWritableRaster(raster.getSampleModel(),
                            new DataBufferUShort(data, data.length), null);
                    return new BufferedImage(cm, wr, cm.isAlphaPremultiplied(),
                            new Hashtable());
                }
            }
        }

        // Overlay planes are drawn straight into bi.
        if (dicomImage.hasOverlay()) {
            BufferedImage[] overlays = new BufferedImage[0];
            // A failure to load overlays is printed and leaves an empty array, so the image is
            // returned without overlays.
            try {
                overlays = dicomImage.loadOverlays();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bi = overlayImages(bi, overlays);
        }

        // TYPE_CUSTOM images are redrawn into a screen-compatible image, so callers get one of the
        // predefined image types.
        if (bi.getType() == BufferedImage.TYPE_CUSTOM) {
            // Color convert all images to one common format
            BufferedImage tmp = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                    .getDefaultConfiguration().createCompatibleImage(bi.getWidth(), bi.getHeight());
            // The graphics of the temporary image is not disposed here.
            Graphics g = tmp.getGraphics();
            g.drawImage(bi, 0, 0, null);
            bi = tmp;
        }
        return bi;
    }

    /**
     * Draws each overlay at the origin, in array order, so later overlays cover earlier ones. It
     * modifies and returns the background image itself.
     */
    private static BufferedImage overlayImages(BufferedImage background, BufferedImage[] overlays) {
        Graphics2D g2d = background.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int i = 0; i < overlays.length; i++) {
            g2d.drawImage(overlays[i], 0, 0, null);
        }
        g2d.dispose();
        return background;
    }

    /**
     * Runs the view's filter operations in order on a raster and returns the final raster. When
     * the DICOM colour model does not fit the raster, the input is returned unfiltered, and an
     * empty operation list also returns the input raster.
     */
    public static Raster applyFilterOps(Raster in, DicomImage dicomImage, ImageViewState windowing) {
        Raster out;
        ColorModel cm = ColorModelFactory.createColorModel(dicomImage.getDicomObject());
        // The image wraps the input raster, so the first operation reads the input pixels
        // directly.
        if (cm.isCompatibleRaster(in)) {
            BufferedImage image = new BufferedImage(cm, (WritableRaster) in,
                    false, null);
            // A null destination makes each operation create its own output image, which becomes
            // the input of the next.
            for (BufferedImageOp op : windowing.getFilterOps()) {
                image = op.filter(image, null);
            }
            out = image.getRaster();
        } else {
            // No filtering is possible without a matching colour model.
            out = in;
        }
        return out;
    }

    /**
     * Joins the SOP instance UID and frame index with '#', so frame 2 of an instance gives its UID
     * followed by "#2"; the key is distinct for each instance and frame.
     */
    public static String frameKey(DicomImage i, int frame) {
        return i.getSopInstanceUid() + "#" + frame;
    }
}
