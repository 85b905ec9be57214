/*
 * Wraps one file as either a DICOM object, read through an ImageIO reader, or an SCP ECG record,
 * and turns its pixel frames into displayable images. The constructor picks the path. SCP files
 * fill the metadata fields from the ECG record. Other files get a reader bound to the file, a
 * header dataset read up to the pixel data, attribute fields, per-frame rasters held behind soft
 * references, and an initial window. Rendering methods re-read cleared rasters through that same
 * reader, map monochrome samples to 8-bit gray through a VOI lookup table, draw overlays, and then
 * scale or frame the result.
 */
package pl.rentazo.netraad.diagraad.dicom;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import lombok.SneakyThrows;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.image.ColorModelFactory;
import org.dcm4che2.image.LookupTable;
import org.dcm4che2.image.OverlayUtils;
import org.dcm4che2.image.VOIUtils;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.StopTagInputHandler;
import org.dcm4che2.util.UIDUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.dicom.exception.DicomException;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.ecg.EcgRecord;
import pl.rentazo.netraad.diagraad.ecg.EcgWaveform;
import pl.rentazo.netraad.diagraad.ecg.ScpRecord;
import pl.rentazo.netraad.diagraad.ui.DicomOverlayRenderer;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Instances are mutable and keep an open image reader after a successful image load. The window,
 * VOI, LUT-index and frame-index setters change what later rendering calls produce.
 */
public class DicomImage {
	private static final Logger LOG = LoggerFactory.getLogger(DicomImage.class);
	/**
	 * loadAttributes matches these modality values case-insensitively. A match flags an object
	 * that carries no pixel image, so no frames are read for it.
	 */
	private static final String[] NON_IMAGE_MODALITIES = { "PR", "SR", "KO" };
	/**
	 * Compared exactly with the dataset's SOP class UID; a match also sets the non-image flag.
	 */
	private static final String[] NON_IMAGE_SOP_CLASSES = {
			"1.3.12.2.1107.5.9.1",
			"1.2.840.10008.5.1.4.1.1.66",
			"1.3.46.670589.11.0.0.12.2",
			"1.3.46.670589.11.0.0.12.1",
			"1.3.46.670589.11.0.0.12.4",
			"1.2.840.10008.5.1.4.1.1.104.1"
	};
	/**
	 * A match makes isMultiFrameClass report true even when only one raster was loaded.
	 */
	private static final String[] MULTI_FRAME_SOP_CLASSES = {
			"1.2.840.10008.5.1.4.1.1.3.1",
			"1.2.840.10008.5.1.4.1.1.3",
			"1.2.840.10008.5.1.4.1.1.7.2",
			"1.2.840.10008.5.1.4.1.1.7.3",
			"1.2.840.10008.5.1.4.1.1.7.1",
			"1.2.840.10008.5.1.4.1.1.7.4",
			"1.2.840.10008.5.1.4.1.1.12.1"
	};

	/**
	 * Per-frame window and pixel spacing values are collected only for these SOP classes, and only
	 * when the modality is CT or MR.
	 */
	private static final String[] ENHANCED_SOP_CLASSES = new String[] {
			"1.2.840.10008.5.1.4.1.1.2.1",
			"1.2.840.10008.5.1.4.1.1.4.1"
	};

	/**
	 * VOI LUT function name handed to the lookup table builder while applyVoi is true; null is
	 * handed over otherwise.
	 */
	protected String voiLutFunction = null;
	/**
	 * Written only through setVoiEnabled, which forces it to false unless the dataset has a VOI
	 * LUT sequence.
	 */
	protected Boolean voiEnabled = true;

	/**
	 * Current window center used by the default image path. setWindow changes it, while
	 * initialCenter keeps the value chosen at load time.
	 */
	protected float windowCenter = 0.0f;
	protected float initialCenter = 0.0f;

	/**
	 * Current window width, paired with windowCenter; initialWidth keeps the load-time value.
	 */
	protected float windowWidth = 0.0f;
	protected float initialWidth = 0.0f;
	
	protected File file = null;
	private EcgRecord ecgRecord = null;
	/**
	 * Frame rendered by getCurrentImage and sampled by getPixel; setFrameIndex keeps it within 0
	 * to frameCount - 1.
	 */
	private int frameIndex = 0;
	/**
	 * When false, no VOI function name is passed to the lookup builder, and the flag itself is
	 * passed too. It starts false when a VOI LUT sequence exists, and non-monochrome images switch
	 * it off.
	 */
	private boolean applyVoi = true;
	/**
	 * Once true, setWindow stops skipping zero, unchanged or non-monochrome requests. setApplyVoi
	 * sets it, and so does setWindow on multi-frame images.
	 */
	private boolean windowSet = false;
	/**
	 * True for a .scp extension or when QueryUtils.isScpEcgFile accepts the file; such files take
	 * the ECG loading path and never produce images.
	 */
	private boolean scpFile = false;
	
	//indicates if image can be load
	protected boolean loaded = false;
	
	/**
	 * One soft reference per frame, in frame order, so the list size equals frameCount. A cleared
	 * reference is refilled from imageReader on the next read.
	 */
	protected List<SoftReference<Raster>> rasters;
	/**
	 * Header attributes read up to but excluding the pixel data element; stays null for SCP files.
	 */
	protected DicomObject dataset;
	/**
	 * Bound to an ImageInputStream on the file and left open while the object is in use, so frames
	 * can be decoded again later.
	 */
	private ImageReader imageReader;
	
	protected String[] pixelSpacing;
	protected String[] imageOrientation;
	protected String[] imagePosition;
	protected String accessionNumber;
	private String acquisitionTime;
	protected String bodyPart;
	protected String instanceNumber;
	/**
	 * Holds the institution name attribute, or empty when it is absent.
	 */
	protected String codeValue;
	/**
	 * Holds the institution address attribute.
	 */
	private String codingScheme;
	protected String patientBirthDate;
	protected String patientId;
	protected String patientName;
	protected String patientSex;
	protected String protocolName;
	private String referringPhysician;
	protected String rescaleIntercept;
	protected String rescaleSlope;
	private String rescaleType;
	protected String seriesDate;
	protected String seriesDescription;
	protected String seriesUid;
	protected String seriesNumber;
	protected String seriesTime;
	protected String manufacturerModel;
	protected String modality;
	protected String frameOfReferenceUid;
	protected String sopClassUid;
	protected String sopInstanceUid;
	protected String stationName;
	protected String studyDate;
	protected String studyId;
	protected String studyUid;
	protected String operatorName;
	protected String kvp;
	protected String exposureTime;
	protected String detectorInfo;
	protected String deviceInfo;
	protected String deviceName;
	protected String deviceDescription;
	protected String recordTag;
	protected String contentLabel;	
	protected String reportName;
	protected String exposureControl;
	private String tubeCurrent;
	protected int bitsStored;
	protected String studyTime;
	protected String studyDescription;
	private String imageLaterality;
	private String positionerType;
	private String detectorType;
	private String frameDescription;
	private String contentDate;
	private String contentTime;
	protected String patientAge;
	/**
	 * Free caption set and read only through setLabel and getLabel; starts empty.
	 */
	private String label = "";
	
	private boolean lossy;
	private boolean hasOriginalImages;
	/**
	 * Set when the modality or SOP class matches a non-image list; nothing resets it once set.
	 */
	private boolean nonImage;
	private boolean ecgData;
	/**
	 * True only after the per-frame window and spacing lists were filled. The initial window and
	 * getFramePixelSpacing depend on it.
	 */
	private boolean enhanced;

	/**
	 * Raw multi-valued window attributes copied from the dataset; null when absent.
	 */
	private String[] windowCenterValues;
	private String[] windowWidthValues;
	private String[] windowExplanations;
	/**
	 * One description per VOI LUT sequence item, in item order.
	 */
	private List<String> originalDescriptions;
	/**
	 * Filled only for enhanced images, with one entry per per-frame functional group item.
	 */
	private List<Float> windowCenters;
	private List<Float> windowWidths;
	private List<List<String>> framePixelSpacings;

	/**
	 * Filled by loadOverlays on the first render of an image with overlay data, then reused for
	 * every frame.
	 */
	protected BufferedImage[] overlays;

	/**
	 * Passed to the VOI lookup builder to choose which LUT to apply; 0 by default.
	 */
	private int lutIndex = 0;

	protected double sliceLocation;

	/**
	 * Number of frames. It is 1 when the dataset lacks a frame count and stays 0 for non-image,
	 * waveform and SCP objects.
	 */
	protected int frameCount;
	protected int rows;
	protected int columns;

	/* Constructors --------------------------------------------------------- */

	public DicomImage() {
	}

	public DicomImage(File file) {
		super();
		String ext = "";
		// s > 0 ignores a dot in the first position: "a.scp" yields "scp", while ".scp" yields an
		// empty extension.
		int s = file.getName().lastIndexOf('.');
		if (s > 0) {
			ext = file.getName().substring(s + 1);
		}
		// SCP status comes either from the extension, compared case-insensitively, or from
		// QueryUtils.isScpEcgFile.
		if("scp".equalsIgnoreCase(ext) || QueryUtils.isScpEcgFile(file)){
			scpFile = true;
		}
		this.file = file;
		// A missing file or a directory leaves loaded false, and no reader is created.
		if(file == null || !file.exists() || file.isDirectory()){
			LOG.warn("File " + this.file + " don't exists or its not a DICOM file!");
		} else {
			if(scpFile){
				loaded = loadEcgFile();
			} else {
				loaded = loadImageFile();
				// A loaded image reads its frames from this stream later; a failed one never will.
				if (!loaded && imageReader != null) {
					// Failures while closing are ignored because the object is already marked as
					// not loaded.
					try {
						((ImageInputStream) imageReader.getInput()).close();
					} catch (IOException ignore) {
					}
				}
			}
		}
	}
	/**
	 * Non-null for SCP files and for DICOM waveform files opened in loadImageFile.
	 */
	public final EcgRecord getEcgRecord() {
		return ecgRecord;
	}
	/**
	 * Two images are equal when they share a SOP instance UID. An instance without a UID equals
	 * only itself.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof DicomImage) {
			if (this == object) {
				return true;
			}
			DicomImage image = (DicomImage) object;
			if (this.sopInstanceUid != null) {
				return this.sopInstanceUid.equals(image.sopInstanceUid);
			}
		}
		return false;
	}
	/**
	 * Kept consistent with equals: the UID hash when a UID exists, the identity hash otherwise.
	 */
	@Override
	public int hashCode() {
		return this.sopInstanceUid != null ? this.sopInstanceUid.hashCode() : super.hashCode();
	}
	/**
	 * Get Raster reprezented by ImageInputReader
	 * @param frameNr
	 * @return
	 */
	@SneakyThrows
	public final Raster getRaster(int frameNr) {
		// Returns the cached frame raster, or decodes it again through imageReader and caches it
		// under a new soft reference. A frame number outside the list is logged and gives null.
		// Reader IOExceptions escape unchecked through SneakyThrows.
		try{
			Raster raster = rasters.get(frameNr).get();
			if (null == raster) {
				LOG.trace("reading raster [{}]...", frameNr);
				// This happens when the garbage collector has cleared the soft reference since the
				// frame was last read.
				raster = imageReader.readRaster(frameNr, null);
				rasters.set(frameNr, new SoftReference<Raster>(raster));
			}
			return raster;
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
			LOG.error("Element at " + frameNr + " does not exist on the list: " + e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Get DataBuffer represented by ImageInputReader
	 * @param frameNr
	 * @return
	 */
	@SneakyThrows
	public final DataBuffer getDataBuffer(int frameNr) {
		// Follows the same cache-or-read path as getRaster but returns the raster's backing
		// buffer. Changes to that buffer last only as long as the soft reference keeps the raster.
		try{
			DataBuffer dataBuffer = null;
			Raster raster = rasters.get(frameNr).get();
			if (null == raster) {
				LOG.trace("reading raster [{}]...", frameNr);
				raster = imageReader.readRaster(frameNr, null);
				rasters.set(frameNr, new SoftReference<Raster>(raster));
			}
			return raster.getDataBuffer();
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
			LOG.error("Element at " + frameNr + " does not exist on the list: " + e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Renders a frame with the current window center and width; getImage and getCurrentImage go
	 * through here.
	 */
	protected BufferedImage buildDefaultImage(int frame){
		return createWindowedImage(frame, windowCenter, windowWidth);
	}
	
	/**
	 * Used to read data as a BufferedImage
	 * 
	 * @param frameNr
	 *            frame number
	 * @return read image
	 */
	public final BufferedImage readImage(int frameNr) {
		// Decodes the frame directly through the reader, without VOI, overlays or caching; an
		// IOException is logged and gives null.
		BufferedImage bufferedImage = null;
		try{
			bufferedImage = imageReader.read(frameNr);
		} catch (IOException e){
			LOG.error("Unable to read image", e);
		}
		if(null != bufferedImage){
			return bufferedImage;
		}
		return null;
	}
	
	/**
	 * Create windowed image
	 * 
	 * @param frame
	 *            number
	 * @return windowed image
	 */
	protected BufferedImage createWindowedImage(int frameNr, float wc, float ww) {
		LOG.trace(String.format("create buffered image [frame: %d, center: %f, width: %f]...", frameNr, wc, ww));
		// The color model comes from the dataset attributes. When it fits the cached raster, the
		// raster is wrapped without copying; otherwise the reader decodes the frame again.
		ColorModel colorModel = ColorModelFactory.createColorModel(dataset);
		BufferedImage bufferedImage = null;

		Raster raster = getRaster(frameNr);
		if (null == raster) {
			LOG.error("DicomImage.getRaster() return null!!!");
			return null;
		}
		
		if (colorModel.isCompatibleRaster(raster)) {
			// The cast assumes the cached raster is writable; the new image shares its samples.
			bufferedImage = new BufferedImage(colorModel, (WritableRaster) raster, false, null);
		}else{
			try{
				bufferedImage = imageReader.read(frameNr);
			} catch (IOException e){
				LOG.error("Unable to read image", e);
			}
		}
		if (null == bufferedImage) {
			return null;
		}
		// Monochrome frames go through an 8-bit VOI lookup table built from the center, width,
		// frame, optional VOI function and lutIndex. The mapped samples land in a fresh
		// TYPE_BYTE_GRAY image that replaces the wrapped one.
		if (isMonochrome()) {
			// Source samples are read from the cached raster, not from an image the reader may
			// have decoded again.
			WritableRaster sourceRaster = (WritableRaster) getRaster(frameNr);
			String funcVoiLut = applyVoi ? voiLutFunction : null;
			LookupTable lookup;

			lookup = VoiLookupTable.createLut2(dataset, null, frameNr, wc, ww, funcVoiLut, 8, null, applyVoi, lutIndex);

			// When no table is built, the image from the color model step is kept unchanged.
			if (null != lookup) {
				bufferedImage = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
				WritableRaster destRaster = bufferedImage.getRaster();
				DataBuffer destDataBuffer = destRaster.getDataBuffer();
				lookup.lookup(sourceRaster, destRaster);
				if (destDataBuffer.getDataType() == DataBuffer.TYPE_SHORT) {
					ColorModel cm = bufferedImage.getColorModel();
					short[] sdata = ((DataBufferShort) destDataBuffer).getData();
					WritableRaster raster2 = Raster.createWritableRaster(
									sourceRaster.getSampleModel(),
									new DataBufferUShort(sdata, sdata.length),
									null);
					return new BufferedImage(cm, raster2, cm.isAlphaPremultiplied(), new Hashtable());
				}
			}
		}
		// Overlays are extracted once, on the first render that needs them, and drawn over the
		// frame being returned.
		if (hasOverlay()) {
			if(null == overlays){
				loadOverlays();
			}
			bufferedImage = drawOverlays(bufferedImage, overlays);
		}
		
		if (bufferedImage.getType() == BufferedImage.TYPE_CUSTOM) {
			// redraw custom images into an image compatible with the screen
			BufferedImage compatibleImage = GraphicsEnvironment.getLocalGraphicsEnvironment()
							.getDefaultScreenDevice()
							.getDefaultConfiguration()
							.createCompatibleImage(bufferedImage.getWidth(), bufferedImage.getHeight());
			compatibleImage.getGraphics().drawImage(bufferedImage, 0, 0, null);
			return compatibleImage;
		}

		return bufferedImage;
	}
	
	/**
	 * Draw overlay images
	 * 
	 * @param bufferedImage
	 * @param overlays
	 * @return
	 */
	private static BufferedImage drawOverlays(BufferedImage bufferedImage, BufferedImage[] overlays) {
		// Draws each overlay at the origin, in array order, onto the given image. It returns that
		// same image, so the input is changed in place.
		Graphics2D graphics = bufferedImage.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (int i = 0; i < overlays.length; i++) {
			graphics.drawImage(overlays[i], 0, 0, null);
		}
		graphics.dispose();
		return bufferedImage;
	}
	
	/**
	 * Load overlay images
	 * 
	 * @return
	 */
	public final BufferedImage[] loadOverlays() {
		// One overlay is extracted for each of the 16 overlay groups present in the dataset.
		List<BufferedImage> found = new ArrayList<BufferedImage>();
        for (int i = 0; i < 16; i++) {
            // Group i lies i * 0x20000 above the first overlay group, so i = 2 adds 0x40000.
            // Presence is tested through Overlay Rows. Extraction uses the group base and the
            // color string "ffffff". Each call replaces the overlays array.
            if (dataset.contains(Tag.OverlayRows | i * 0x20000)) {
                found.add(OverlayUtils.extractOverlay(dataset, 0x60000000 | i * 0x20000, imageReader, "ffffff"));
            }
        }
		overlays = found.toArray(new BufferedImage[found.size()]);
		return overlays;
	}
	
	public final String getAccessionNumber() {
		return accessionNumber;
	}
	
	public final String getAcquisitionTime() {
		return acquisitionTime;
	}
	
	public final String getDeviceDescription() {
		return deviceDescription;
	}

	public final String getBodyPart() {
		return bodyPart;
	}
	
	public final String getDeviceInfo() {
		return deviceInfo;
	}
	/**
	 * Get current image for eg. when multiframe image
	 * 
	 * @return
	 */
	public BufferedImage getCurrentImage() {
		// Uses the frame last chosen through setFrameIndex.
		return getImage(frameIndex);
	}
	
	/**
	 * Get image for specific frame
	 * 
	 * @param frame
	 *            frame number
	 */
	public BufferedImage getImage(int frame) {
		// Out-of-range frames are clamped: with 10 frames, 12 becomes 9 and -3 becomes 0.
		if (frame >= frameCount) {
			frame = frameCount - 1;
		} else if (frame < 0) {
			frame = 0;
		}
		return buildDefaultImage(frame);
	}
	
	/**
	 * Clamps like getImage. Its second argument becomes the window center and its third the window
	 * width in createWindowedImage.
	 */
	public BufferedImage getWindowedImage(int frame, float window, float level) {
		if (frame >= frameCount) {
			frame = frameCount - 1;
		} else if (frame < 0) {
			frame = 0;
		}
		return createWindowedImage(frame, window, level);
	}

	/**
	 * Get scaled image
	 * 
	 * @param frameIndex
	 *            frame index
	 * @param width
	 *            expected width
	 * @param height
	 *            expected width
	 * @param window
	 *            window
	 * @param level
	 *            level
	 * @param overlays
	 *            should show overlays
	 * @return
	 */
	public final BufferedImage getScaledImage(int frameIndex, int width, int height, int window, int level, boolean overlays) {
		// Gives null when loading failed or the image holds waveforms instead of pixels.
		if (!loaded) {
			return null;
		}
		if (hasEcgTag() || scpFile) {
			return null;
		}
		// level fills the center slot of getWindowedImage and window fills the width slot.
		BufferedImage windowedImage = getWindowedImage(frameIndex, level, window);
		if (null != windowedImage) {
			BufferedImage scaledBufferedImage;
			// Fits the source inside width by height and keeps its aspect ratio. A 512x256 source
			// (aspect 2.0) in a 300x300 box is width-bound and becomes 300x150. A 256x512 source
			// (aspect 0.5) becomes 150x300.
			double destinationAspect = (double) width / (double) height;
			double sourceAspect = (double) columns / (double) rows;
	
			int w = columns;
			int h = rows;
	
			int scaledWidth;
			int scaledHeight;
			if (destinationAspect < sourceAspect) {
				scaledWidth = width;
				scaledHeight = (int) ((double) width / sourceAspect);
			} else {
				scaledHeight = height;
				scaledWidth = (int) ((double) height * sourceAspect);
			}
			
			// The target is 8-bit gray, so color frames are converted to gray as they are drawn.
			scaledBufferedImage = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_BYTE_GRAY);
			Graphics2D g2d = scaledBufferedImage.createGraphics();
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				g2d.drawImage(windowedImage, 0, 0, scaledWidth, scaledHeight, null);
			if (overlays) {
				// Overlay annotations are drawn at the scaled size with the same window and level
				// values.
				DicomOverlayRenderer.drawOverlay(g2d, this, frameIndex, scaledWidth, scaledHeight, window, level, 0, false, false);
			}
			g2d.dispose();
			return scaledBufferedImage;
		}
		return null;
	}
	public final String getDeviceName() {
		return deviceName;
	}
	/**
	 * Returns a QueryUtils built from the dataset only when element 0x50003000 was present at
	 * load. Construction errors are logged and give null.
	 */
	public final QueryUtils getEcgData() {
		if (ecgData) {
			try {
				return new QueryUtils(dataset);
			} catch (Exception e) {
				LOG.error("Error while loading ECG data", e.getMessage());
				return null;
			}
		} else {
			return null;
		}
	}
	public final String getReportName() {
		return reportName;
	}
	public final String getExposureTime() {
		return exposureTime;
	}
	public final File getFile() {
		return file;
	}
	public final String getRecordTag() {
		return recordTag;
	}
	public final int getFrameRate() {
		// FrameTime is in milliseconds
		int frameRate = dataset.getInt(Tag.RecommendedDisplayFrameRate, 0);
		int rate = dataset.getInt(Tag.CineRate, 0);
		double frameTime = dataset.getDouble(Tag.FrameTime, 0.0);

		// Priority order: recommended display rate, then cine rate, then 1000 / frame time
		// truncated, so 33.3 ms gives 30. When none of them is positive, the result is 15.
		if (frameRate > 0) {
			return frameRate;
		} else if (rate > 0) {
			return rate;
		} else if (frameTime > 0.0) {
			return (int) (1000 / frameTime);
		}
		return 15;
	}
	public final DicomObject getDicomObject() {
		return dataset;
	}
	public final int getRows() {
		return rows;
	}
	public double[] getImageOrientationValues() {
		double[] result = null;
		// Parses the orientation strings into a six-slot array; fewer strings leave the remaining
		// slots at 0.0.
		if (hasImageOrientation()) {
			String[] values = dataset.getStrings(Tag.ImageOrientationPatient);
			result = new double[6];
			for (int i = 0; i < values.length; i++) {
				result[i] = Double.parseDouble(values[i]);
			}
		}
		return result;
	}
	public final String getInstanceNumber() {
		return instanceNumber;
	}
	public final void setInstanceNumber(String instanceNumber) {
		this.instanceNumber = instanceNumber;
	}
	public final String getCodeValue() {
		return codeValue;
	}
	public final String getKvp() {
		return kvp;
	}
	public final String getManufacturerModel() {
		return manufacturerModel;
	}
	public final String getModality() {
		// An ECG record, present for SCP files and DICOM waveform files, makes the reported
		// modality ECG.
		return ecgRecord != null ? "ECG" : modality;
	}
	public final int getFrameCount() {
		return frameCount;
	}
	public final String getOperatorName() {
		return operatorName;
	}
	public final String getContentLabel() {
		return contentLabel;
	}
	public final String getPatientBirthDate() {
		// With an ECG record, these getters return record fields instead of dataset values:
		// examiner for birth date, diagnosis for sex, info one for study date, operator for study
		// description, institution for institution.
		return null != ecgRecord ? ecgRecord.getExaminer() : patientBirthDate;
	}
	public final String getPatientId() {
		return patientId;
	}
	public final String getPatientName() {
		String patientName = this.patientName;
		// The record's patient name wins, and null becomes an empty string.
		if (ecgRecord != null) {
			patientName = ecgRecord.getPatientName();
		}
		if(null != patientName){
			return patientName;
		}
		return "";
	}
	public final String getPatientSex() {
		return null != ecgRecord ? ecgRecord.getDiagnosis() : patientSex;
	}
	public int getPixel(int x, int y) {
		// Coordinates outside columns by rows give 0 without touching the raster.
		if ((x < 0) || (x >= columns) || (y < 0) || (y >= rows)) {
			return 0;
		}
		// Sized for up to three bands, but only band 0 is returned.
		int[] result = new int[3];

		try {
			// Reads from the current frame; a cleared soft reference makes getRaster decode the
			// frame again.
			getRaster(frameIndex).getPixel(x, y, result);
		} catch (ArrayIndexOutOfBoundsException e) {
			LOG.error("Coordinates are out of bounds", e);
		}
		
		return result[0];
	}
	public static double getUnitScale() {
		return 1.0;
	}
	public final String getDetectorInfo() {
		return detectorInfo;
	}
	public final String getProtocolName() {
		return protocolName;
	}
	public final String getTubeCurrent() {
		return tubeCurrent;
	}
	public final int getBitsStored() {
		return bitsStored;
	}
	public final String getExposureControl() {
		return exposureControl;
	}
	public final String getRescaleIntercept() {
		return rescaleIntercept;
	}
	public final String getRescaleSlope() {
		return rescaleSlope;
	}
	public final String getRescaleType() {
		return rescaleType;
	}
	public final String getSeriesDate() {
		return seriesDate;
	}
	public final String getSeriesTime() {
		return seriesTime;
	}
	public final String getSeriesDescription() {
		return seriesDescription;
	}
	public final String getSeriesUid() {
		return seriesUid;
	}
	public final String getSeriesNumber() {
		return seriesNumber;
	}
	public final double getSliceLocation() {
		return sliceLocation;
	}
	public final String getSopClassUid() {
		return sopClassUid;
	}
	public final String getSopInstanceUid() {
		return sopInstanceUid;
	}
	public final String getStationName() {
		return stationName;
	}
	public final String getStudyDate() {
		return null != ecgRecord ? ecgRecord.getInfoOne() : studyDate;
	}
	public final String getStudyDescription() {
		return null != ecgRecord ? ecgRecord.getOperator() : studyDescription;
	}
	public final String getInstitution() {
		// Without an ECG record, this returns the study ID field.
		return null != ecgRecord ? ecgRecord.getInstitution() : studyId;
	}
	public final String getStudyUid() {
		return studyUid;
	}
	public final String getStudyTime() {
		// ECG records report an empty study time.
		return null != ecgRecord ? "" : studyTime;
	}
	
	/**
	 * Create a 96x96 thumbnail of the current frame, centered and framed with a black border.
	 * 
	 * @return thumbnail or null when the image cannot be shown
	 */
	public final ImageIcon getThumbnail(int width, int height) {
		ImageIcon icon = null;
		if (loaded) {
			if (hasEcgTag() || scpFile) {
				return null;
			}
			BufferedImage image = getCurrentImage();
			if (null != image) {
				double aspect = (double) columns / (double) rows;
				int x = 0;
				int y = 0;
				int thumbWidth;
				int thumbHeight;
				// Wider images fill the width and are centered vertically: 512x256 gives 96x48 at
				// y = 24. Square or taller images fill the height: 256x512 gives 48x96 at x = 24.
				if (1.0 < aspect) {
					thumbWidth = 96;
					thumbHeight = (int) (96.0 / aspect);
					y = (96 - thumbHeight) / 2;
				} else {
					thumbHeight = 96;
					thumbWidth = (int) (aspect * 96.0);
					x = (96 - thumbWidth) / 2;
				}
				BufferedImage thumbnail = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = thumbnail.createGraphics();
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
				g2d.drawImage(image, x, y, thumbWidth, thumbHeight, null);
				g2d.setColor(Color.BLACK);
				// The border ends at 95 so its stroke stays inside the 96-pixel image.
				g2d.draw(new Rectangle2D.Double(0.0, 0.0, 95.0, 95.0));
				g2d.dispose();
				icon = new ImageIcon(thumbnail);
			}
		}
		return icon;
	}
	public final int getWidth() {
		return columns;
	}
	public final float getWindowCenter() {
		return windowCenter;
	}
	public final float getWindowWidth() {
		return windowWidth;
	}
	public final boolean isEcgData() {
		return ecgData;
	}
	public final boolean hasOverlay() {
		// Checks the overlay data element of the base overlay group; createWindowedImage relies on
		// it to decide whether to load and draw overlays.
		return dataset.contains(Tag.OverlayData);
	}
	public final boolean hasImageOrientation() {
		return dataset.contains(Tag.ImageOrientationPatient);
	}
	public final boolean isApplyVoi() {
		return applyVoi;
	}
	public final void setApplyVoi(boolean value) {
		// Also marks the window as set, so later setWindow calls are not skipped.
		applyVoi = value;
		windowSet = true;
	}
	
	/**
	 * Check if image could be use.
	 * 
	 * @return true if could be use, false otherwise
	 */
	public final boolean isLoaded() {
		return loaded;
	}
	
	public final boolean isMonochrome() {
		// A missing dataset, as with SCP-loaded objects, counts as monochrome.
		if (null == dataset){
			return true;
		}
		if ("MONOCHROME1".equals(dataset.getString(Tag.PhotometricInterpretation))
			|| "MONOCHROME2".equals(dataset.getString(Tag.PhotometricInterpretation))){
			return true;
		}
		return false;
	}
	public final boolean isPaletteColor() {
		return "PALETTE COLOR".equals(dataset.getString(Tag.PhotometricInterpretation));
	}
	public final boolean isColor() {
		// Any interpretation other than MONOCHROME1, MONOCHROME2 and PALETTE COLOR counts as
		// color.
		return !isMonochrome() && !isPaletteColor();
	}
	public final boolean isMultiFrameClass() {
		boolean result = false;
		for (String uid : MULTI_FRAME_SOP_CLASSES) {
			if (uid.equals(sopClassUid)) {
				result = true;
				break;
			}
		}

		// Also true whenever more than one raster was loaded, whatever the SOP class.
		return result || (rasters != null && rasters.size() > 1);
	}
	public final boolean isNonImage() {
		return nonImage;
	}
	
	/**
	 * Load attributes and check if dataset contains image data or overlays.
	 * 
	 * @return true if dataset could be load, false otherwise
	 */
	private boolean loadImageFile() {
		if (null == file) {
			LOG.debug("dicom file is null");
			return false;
		}
		try {
			// This stream stays with the reader after a successful load; the constructor closes it
			// when loading fails.
			ImageInputStream inputStream = ImageIO.createImageInputStream(file);

			ImageReader reader = null;
			// Walks every registered DICOM reader and stops at the dcm4che2 reader. If that class
			// is absent, the last reader seen is used, and the result is null only when none is
			// registered.
			Iterator readers = ImageIO.getImageReadersByFormatName("DICOM");
			while (readers.hasNext()) {
				reader = (ImageReader) readers.next();
				if (reader.getClass().toString().equals("class org.dcm4che2.imageioimpl.plugins.dcm.DicomImageReader"))
					break;
			}
			
			if (null == reader) {
				LOG.error("Unable to find reader for the DICOM file format");
				throw new DicomException();
			}

			// Passing false for seekForwardOnly lets frames be read in any order later.
			reader.setInput(inputStream, false);
			imageReader = reader;

			// load dataset and read attributes from the file
			DicomInputStream din = null;
			// A second, separate stream reads the header. The stop handler ends reading at the
			// pixel data, so frame data is not parsed into the dataset.
			try {
				din = new DicomInputStream(file);
				din.setHandler(new StopTagInputHandler(Tag.PixelData));
				dataset = din.readDicomObject();
			} finally {
				try {
					if (null != din){
						din.close();
					}
				} catch (IOException ignore) {
				}
			}
			if (null == dataset){
				return false;
			}

			// Must come first, because it sets nonImage, enhanced, modality and the per-frame
			// window lists used below.
			loadAttributes();
			// Waveform datasets skip the image path and become ECG records further down.
			if (!hasEcgTag()) {
				if (!nonImage) {
					// Absent or non-positive sizes leave rows and columns unchanged. A non-numeric
					// value throws and fails the load through the generic catch.
					int columnsCount = Integer.parseInt(dataset.getString(Tag.Columns, "0"));
					int rowsCount = Integer.parseInt(dataset.getString(Tag.Rows, "0"));
					if (columnsCount > 0 && rowsCount > 0) {
						rows = rowsCount;
						columns = columnsCount;
					}
					// Decodes every frame raster up front; any read error fails the whole load.
					loadFrames(reader);
					// Re-clamps the current index now that frameCount is known.
					setFrameIndex(frameIndex);
					// Color and palette images skip window selection entirely.
					if(!isMonochrome()){
						applyVoi = false;
						return true;
					}
					// Picks the VOI source for frame 0. With none, enhanced images take frame 0's
					// functional group window and others a min/max window from the first raster.
					DicomObject voiLut = VOIUtils.selectVoiObject(dataset, null, 0);
					if (voiLut == null) {
						if (enhanced) {
							windowCenter = windowCenters.get(0);
							initialCenter = windowCenter;
							windowWidth = windowWidths.get(0);
							initialWidth = windowWidth;
						} else {
							float minMax[] = VOIUtils.getMinMaxWindowCenterWidth(dataset, null, 0, getRaster(0));
							windowCenter = minMax[0];
							initialCenter = minMax[0];
							windowWidth = minMax[1];
							initialWidth = minMax[1];
						}
					} else {
						// An explicit center and width pair wins over a VOI LUT sequence. When
						// neither exists, the zero defaults remain.
						if (voiLut.contains(Tag.WindowCenter) && voiLut.contains(Tag.WindowWidth)) {
							windowCenter = voiLut.getFloat(Tag.WindowCenter, 0);
							initialCenter = windowCenter;
							windowWidth = voiLut.getFloat(Tag.WindowWidth, 0);
							initialWidth = windowWidth;
						}else if(voiLut.contains(Tag.VOILUTSequence)){
							// Refills frame 0's cache entry if it was cleared, before
							// WindowCalculator computes the window from the dataset.
							getRaster(0);
							float[] params = WindowCalculator.computeWindow(dataset);
							windowCenter = params[0];
							initialCenter = windowCenter;
							windowWidth = params[1];
							initialWidth = windowWidth;
						}
					}
					return true;
				}
				// Non-image objects load with no frames: rasters stays null and frameCount 0.
				return true;
			}
			// DICOM waveform files open as ECG records only when DicomViewer.isEcg returns true.
			if(DicomViewer.isEcg()){
				ecgRecord = new EcgWaveform(file);
			} else {
				LOG.debug("No license to open DICOM ECG files");
				return false;
			}

		} catch (DicomException e){
			// A missing reader shows an information dialog and fails the load; other exceptions
			// are only logged.
			JOptionPane.showMessageDialog(null, String.format(Messages.not_supported_file, file.getPath()), Messages.information, JOptionPane.INFORMATION_MESSAGE);
			LOG.error("Unable to found ImageReader for file " + file.getPath(), e);
			return false;
		} catch (Exception e) {
			LOG.error("Unable to read file " + file.getPath(), e);
			return false;
		} catch (OutOfMemoryError oome){
			// Catching out-of-memory here makes an oversized file fail this load instead of ending
			// the program.
			Runtime.getRuntime().gc();
			System.gc();
			LOG.error("Not enough memory to load the file " + file.getPath(), oome);
			JOptionPane.showMessageDialog(null, String.format(Messages.not_supported_file, file.getPath()), Messages.information, JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return true;
	}
	
	private boolean loadEcgFile() {
		if (null == file) {
			LOG.debug("dicom file is null");
			return false;
		}
		try {
			// The SCP record supplies the patient and study fields; everything else gets fixed
			// empty or neutral values. Study, series and instance UIDs derive from one freshly
			// generated UID by appending ".1" and ".1.1". Each load therefore gets new identities,
			// and equals treats two loads of the same file as different.
			ecgRecord = new ScpRecord(file);
			
			stationName 		= "";
			studyId 			= ecgRecord.getInstitution();
			seriesDescription 	= "";
			seriesNumber 		= "1";
			// Same instance number as the default used for DICOM files without one.
			instanceNumber 		= Integer.toString(9999);
			bodyPart 			= "";
			codeValue 			= "";
			codingScheme		= "";
			patientName			= ecgRecord.getPatientName();
			patientBirthDate 	= ecgRecord.getExaminer();
			patientSex 			= ecgRecord.getDiagnosis();
			patientId 			= ecgRecord.getStartTime();
			patientAge 			= "";
			studyDate 			= ecgRecord.getInfoOne();
			studyTime 			= "";
			acquisitionTime 	= "";
			manufacturerModel	= "";
			
			String uid			= UIDUtils.createUID();
			studyDescription 	= ecgRecord.getOperator();
			modality 			= "ECG";
			studyUid 			= uid;
			seriesUid 			= uid + ".1";
			accessionNumber		= seriesUid;
			sopClassUid 		= "";
			sopInstanceUid		= uid + ".1.1";
			seriesDate 			= null;
			seriesTime 			= null;
			contentDate 		= null;
			contentTime 		= null;
			rescaleIntercept 	= "0";
			rescaleSlope 		= "1";
			rescaleType 		= null;
			sliceLocation 		= 0;
			ecgData 			= false;
			protocolName 		= "";
			operatorName 		= "";
			kvp 				= "";
			exposureTime 		= "";
			detectorInfo 		= "";
			deviceInfo 			= "";
			deviceName 			= "";
			deviceDescription 	= "";
			recordTag 			= "";
			contentLabel 		= "";
			reportName 			= "";
			tubeCurrent			= "";
			exposureControl 	= "";
			lossy 				= false;
			hasOriginalImages 	= false;
			// hasOriginalImages is false here, so applyVoi becomes true.
			applyVoi 			= !hasOriginalImages;
			frameOfReferenceUid	= "";
			imagePosition 		= null;
			imageOrientation 	= null;
			pixelSpacing 		= null;
			referringPhysician 	= "";
			imageLaterality 	= null;
			positionerType 		= null;
			detectorType 		= "";
			frameDescription 	= "";

			// The record's description is set to the generated series UID.
			ecgRecord.setDescription(seriesUid);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.error("Unable to read file " + file.getPath(), e);
			return false;
		} catch (OutOfMemoryError oome){
			oome.printStackTrace();
			Runtime.getRuntime().gc();
			System.gc();
			LOG.error("Not enought memory to load the image", oome);
			JOptionPane.showMessageDialog(null, "Not enough memory to load the image", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	private boolean hasEcgTag() {
		// True only when a dataset exists and holds a waveform sequence; always false for
		// SCP-loaded objects, which have no dataset.
		if (null != dataset && null != dataset.get(Tag.WaveformSequence)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Load dataset frames
	 * 
	 * @param reader
	 */
	@SneakyThrows
	private void loadFrames(ImageReader reader) {
		// A missing frame count attribute counts as one frame; a stored zero gives an empty raster
		// list.
		frameCount = dataset.getInt(Tag.NumberOfFrames, -1);
		if (frameCount == -1) {
			frameCount = 1;
		}
		LOG.trace("Image has {} frames", frameCount);
		rasters = new ArrayList<SoftReference<Raster>>();
		for (int i = 0; i < frameCount; i++) {
			// Reading raster earlier
			Raster raster = reader.readRaster(i, null);
			// Soft references let the garbage collector drop decoded frames under memory pressure;
			// getRaster decodes them again on demand.
			rasters.add(new SoftReference<Raster>(raster));
		}
	}
	
	/**
	 * Set current frame index.
	 * 
	 * @param frameIndex
	 *            frame index
	 */
	public final void setFrameIndex(int frameIndex) {
		// Ignored before frames are loaded; otherwise clamps like getImage.
		if (null == rasters) {
			return;
		}
		if (frameIndex >= frameCount) {
			this.frameIndex = frameCount - 1;
		} else if (frameIndex < 0) {
			this.frameIndex = 0;
		} else {
			this.frameIndex = frameIndex;
		}
	}
	
	/**
	 * Load dataset attributes
	 */
	private void loadAttributes() {
		// Needs dataset already read. It fills every metadata field and the non-image flag, plus
		// the per-frame lists for enhanced CT or MR.
		windowCenterValues = dataset.getStrings(Tag.WindowCenter);
		windowWidthValues = dataset.getStrings(Tag.WindowWidth);
		windowExplanations = dataset.getStrings(Tag.WindowCenterWidthExplanation);
		DicomElement dataElement;
		// Items without a LUT explanation get the localized original label numbered from 1, so the
		// second item becomes that label followed by " 2".
		if (null != (dataElement = dataset.get(Tag.VOILUTSequence)) && dataElement.hasDicomObjects()) {
			originalDescriptions = new ArrayList<String>();
			for (int i = 0, n = dataElement.countItems(); i < n; i++) {
				DicomObject originalImage = dataElement.getDicomObject(i);
				String def = Messages.original + " " + (i+1);
				originalDescriptions.add(originalImage.getString(Tag.LUTExplanation, def));
			}
		}
		stationName 		 = dataset.getString(Tag.StationName, "");
		studyId 			 = dataset.getString(Tag.StudyID, "");
		seriesDescription 	 = dataset.getString(Tag.SeriesDescription, "");
		seriesNumber 		 = dataset.getString(Tag.SeriesNumber, "1");
		instanceNumber 		 = dataset.getString(Tag.InstanceNumber, "9999");
		bodyPart 			 = dataset.getString(Tag.BodyPartExamined, "");
		codeValue 			 = dataset.getString(Tag.InstitutionName, "");
		codingScheme		 = dataset.getString(Tag.InstitutionAddress, "");
		// Values read without a default stay null when absent, such as patient name, study date
		// and time, modality and both SOP UIDs.
		patientName			 = dataset.getString(Tag.PatientName);
		patientBirthDate 	 = dataset.getString(Tag.PatientBirthDate, "");
		patientSex 			 = dataset.getString(Tag.PatientSex, "O");
		patientId 			 = dataset.getString(Tag.PatientID, "");
		patientAge 			 = dataset.getString(Tag.PatientAge, "");
		accessionNumber		 = dataset.getString(Tag.AccessionNumber, "");
		studyDate 			 = dataset.getString(Tag.StudyDate);
		studyTime 			 = dataset.getString(Tag.StudyTime);
		acquisitionTime 	 = dataset.getString(Tag.AcquisitionTime);
		manufacturerModel 	 = dataset.getString(Tag.ManufacturerModelName, "");
		studyDescription 	 = dataset.getString(Tag.StudyDescription, "");
		modality 			 = dataset.getString(Tag.Modality);
		studyUid 			 = dataset.getString(Tag.StudyInstanceUID, "1");
		seriesUid 			 = dataset.getString(Tag.SeriesInstanceUID, "1");
		sopClassUid 		 = dataset.getString(Tag.SOPClassUID);
		sopInstanceUid 		 = dataset.getString(Tag.SOPInstanceUID);
		seriesDate 			 = dataset.getString(Tag.SeriesDate);
		seriesTime 			 = dataset.getString(Tag.SeriesTime);
		contentDate 		 = dataset.getString(Tag.ContentDate);
		contentTime 		 = dataset.getString(Tag.ContentTime);
		rescaleIntercept 	 = dataset.getString(Tag.RescaleIntercept, "0");
		rescaleSlope 		 = dataset.getString(Tag.RescaleSlope, "1");
		rescaleType 		 = dataset.getString(Tag.RescaleType);
		// A non-numeric slice location throws, which fails loadImageFile.
		sliceLocation 		 = Double.parseDouble(dataset.getString(Tag.SliceLocation, "0.0"));
		// The presence of element 0x50003000 decides whether getEcgData returns anything.
		ecgData 			 = dataset.contains(0x50003000);
		protocolName 		 = dataset.getString(Tag.ProtocolName, "");
		operatorName 		 = dataset.getString(Tag.OperatorsName, "");
		kvp 				 = dataset.getString(Tag.KVP, "");
		exposureTime 		 = dataset.getString(Tag.Exposure, "");
		// This group stores attributes under unrelated field names: positioner primary angle, body
		// part thickness, compression force, anode target material, filter material and organ
		// dose. The getters return them as stored.
		detectorInfo 		 = dataset.getString(Tag.PositionerPrimaryAngle, "");
		deviceInfo 			 = dataset.getString(Tag.BodyPartThickness, "");
		deviceName 			 = dataset.getString(Tag.CompressionForce, "");
		deviceDescription 	 = dataset.getString(Tag.AnodeTargetMaterial, "");
		recordTag 			 = dataset.getString(Tag.FilterMaterial, "");
		contentLabel 		 = dataset.getString(Tag.OrganDose, "");
		reportName 			 = dataset.getString(0x00408302, "");
		tubeCurrent 		 = dataset.getString(Tag.XRayTubeCurrent, "");
		bitsStored			 = dataset.getInt(Tag.BitsStored);
		exposureControl 	 = dataset.getString(0x00181405, "");
		// Any '1' in the lossy compression value marks the image as lossy.
		lossy 				 = dataset.getString(Tag.LossyImageCompression, "").contains("1");
		hasOriginalImages 	 = dataset.contains(Tag.VOILUTSequence);
		// A VOI LUT sequence switches applyVoi off by default.
		applyVoi 			 = !hasOriginalImages;
		frameOfReferenceUid	 = dataset.getString(Tag.FrameOfReferenceUID, "");
		imagePosition 		 = dataset.getStrings(Tag.ImagePositionPatient);
		imageOrientation 	 = dataset.getStrings(Tag.ImageOrientationPatient);
		pixelSpacing 		 = dataset.getStrings(Tag.PixelSpacing);
		referringPhysician 	 = dataset.getString(Tag.ReferringPhysicianName, "");
		imageLaterality 	 = dataset.getString(Tag.ImageLaterality);
		positionerType 		 = dataset.getString(Tag.ViewPosition);
		// detectorType holds the estimated radiographic magnification factor and frameDescription
		// the detector ID.
		detectorType 		 = dataset.getString(Tag.EstimatedRadiographicMagnificationFactor, "");
		frameDescription 	 = dataset.getString(Tag.DetectorID, "");
		
		// Neither loop stops at its first match; a match in either list sets nonImage.
		for (String modality : NON_IMAGE_MODALITIES) {
			if (modality.equalsIgnoreCase(this.modality)) {
				LOG.info("Non image object");
				nonImage = true;
			}
		}

		for (String uid : NON_IMAGE_SOP_CLASSES) {
			if (uid.equals(sopClassUid)) {
				LOG.info("Non image object");
				nonImage = true;
			}
		}

		// Per-frame windows and spacings are read only for CT or MR with one of the listed SOP
		// classes and a non-empty per-frame functional groups sequence. Each frame takes its frame
		// VOI LUT sequence and pixel measures sequence from its own item or else from the shared
		// functional groups, in frame order.
		if (isCtOrMr()) {
			for (String uid : ENHANCED_SOP_CLASSES) {
				DicomElement sequence;
				if (uid.equals(sopClassUid)
					&& null != (sequence = dataset.get(Tag.PerFrameFunctionalGroupsSequence))
					&& sequence.hasDicomObjects()) {
					enhanced = true;
					windowCenters = new ArrayList<Float>();
					windowWidths = new ArrayList<Float>();
					framePixelSpacings = new ArrayList<List<String>>();
					for (int i = 0, n = sequence.countItems(); i < n; i++) {
						DicomObject frameFunctionalGroups = sequence.getDicomObject(i);
						DicomElement fcSequence = getFunctionalGroup(frameFunctionalGroups, Tag.FrameVOILUTSequence);
						// Each sequence contributes its first item. A frame lacking the group in
						// both its own item and the shared groups fails the load through the
						// caller's catch.
						DicomObject fc = fcSequence.getDicomObject();
						windowCenters.add(fc.getFloat(Tag.WindowCenter));
						windowWidths.add(fc.getFloat(Tag.WindowWidth));

						DicomElement pmSequence = getFunctionalGroup(frameFunctionalGroups, Tag.PixelMeasuresSequence);
						DicomObject pm = pmSequence.getDicomObject();
						List<String> pixelSpacings = Arrays.asList(pm.getStrings(Tag.PixelSpacing));
						framePixelSpacings.add(pixelSpacings);
					}
				}
			}
		}
	}
	
	private DicomElement getFunctionalGroup(DicomObject frameGroups, int tag) {
		// Looks in the per-frame item first, then in the first item of the shared functional
		// groups; null when neither holds the tag.
		DicomElement element = frameGroups.get(tag);
		if (null == element) {
			DicomElement shared = dataset.get(Tag.SharedFunctionalGroupsSequence);
			if (null != shared && shared.hasDicomObjects()) {
				element = shared.getDicomObject().get(tag);
			}
		}
		return element;
	}
	
	public final boolean isLossy() {
		return lossy;
	}
	public final String getImageLaterality() {
		return imageLaterality;
	}
	public final String getPositionerType() {
		return positionerType;
	}
	
	/**
	 * Set current window and level
	 * @param frameIndex
	 * @param wc
	 * @param ww
	 */
	public void setWindow(int frameIndex, float wc, float ww) {
		LOG.trace(String.format("{frame=%d, window=%.0f, level=%.0f}", frameIndex, wc, ww));
		// Out-of-range frames are ignored. Only the center and width are stored, not the frame
		// index.
		if (frameIndex >= frameCount || frameIndex < 0) {
			return;
		}
		if (frameCount > 1) {
			windowSet = true;
		}
		// Until windowSet is true, a request is skipped when both values are zero, when the image
		// is not monochrome, or when nothing changed.
		if (!windowSet && ((wc == 0.0f && ww == 0.0f) || !isMonochrome() || (wc == windowCenter && ww == windowWidth))) {
			LOG.trace("setWindowLevel(): Skipping. Window/level not changed or image isn't of monochrome type");
			return;
		}
		windowCenter = wc;
		windowWidth = ww;
	}
	
	public final boolean hasOriginalImages() {
		return hasOriginalImages;
	}

	public final String getVoiLutFunction() {
		return voiLutFunction;
	}
	
	/**
	 * Set VOI Lut function.
	 * 
	 * @param function
	 *             Lut function
	 */
	public final void setVoiLutFunction(String function) {
		voiLutFunction = function;
	}
	
	/**
	 * Set flag indicating that VOI is enabled
	 * 
	 * @param value
	 *            flag value
	 */
	public final void setVoiEnabled(Boolean value) {
		// Null leaves the flag as it is. Without a VOI LUT sequence, the flag is forced false
		// whatever is passed.
		if (null == value) {
			return;
		}
		if (hasOriginalImages) {
			voiEnabled = value;
		} else {
			voiEnabled = false;
		}
	}

	public final String[] getImageOrientation() {
		return imageOrientation;
	}
	
	public final String[] getImagePosition() {
		return imagePosition;
	}
	
	public final String[] getFramePixelSpacing(int frameIndex) {
		String[] result;
		// Enhanced images use the frame's own spacing, and indexes past the end fall back to the
		// last entry: with 20 entries, frame 25 uses index 19. Other images return the dataset
		// pixel spacing for every frame.
		if (enhanced) {
			List<String> pixelSpacings;
			if (frameIndex >= framePixelSpacings.size()) {
				pixelSpacings = framePixelSpacings.get(framePixelSpacings.size() - 1);
			} else {
				pixelSpacings = framePixelSpacings.get(frameIndex);
			}
			result = pixelSpacings.toArray(new String[pixelSpacings.size()]);
		} else {
			result = pixelSpacing;
		}
		return result;
	}
	
	public final boolean hasWindowValues() {
		// The result depends only on spacing data: true for enhanced images with per-frame
		// spacings, or when pixel spacing or imager pixel spacing exists.
		String[] imagerPixelSpacings = dataset.getStrings(Tag.ImagerPixelSpacing);
		String[] pixelSpacings = dataset.getStrings(Tag.PixelSpacing);

		if (enhanced && framePixelSpacings != null && framePixelSpacings.size() > 0) {
			return true;
		} else if (pixelSpacings == null && imagerPixelSpacings == null) {
			return false;
		} else {
			return true;
		}
	}
	public final String getFrameOfReferenceUid() {
		return frameOfReferenceUid;
	}
	public final boolean isCtOrMr() {
		// Exact, case-sensitive match on the modality string.
		if ("CT".equals(modality) || "MR".equals(modality)){
			return true;
		}
		return false;
	}
	public final boolean containsEcgTag() {
		// Same test as hasEcgTag but without the null-dataset guard.
		return dataset.contains(Tag.WaveformSequence);
	}
	public final boolean isXa() {
		return "XA".equals(modality);
	}
	public final boolean isUs() {
		return "US".equals(modality);
	}
	public final boolean isMg() {
		return "MG".equals(modality);
	}
	public final boolean hasSliceLocation() {
		return dataset.contains(Tag.SliceLocation);
	}
	@Override
	public String toString() {
		return String.format("DicomImage: [SopInsUID: %s]", sopInstanceUid);
	}
	public final String getReferringPhysician() {
		return referringPhysician;
	}
	public final String getCodingScheme() {
		return codingScheme;
	}
	public final String getFrameDescription() {
		return frameDescription;
	}
	public final String getDetectorType() {
		return detectorType;
	}
	public final String[] getWindowCenterValues() {
		return windowCenterValues;
	}
	public final String[] getWindowWidthValues() {
		return windowWidthValues;
	}
	public final String[] getWindowExplanations() {
		return windowExplanations;
	}
	public final List<String> getOriginalDescriptions() {
		return originalDescriptions;
	}
	public final int getLutIndex() {
		return lutIndex;
	}
	public final void setLutIndex(int lutIndex) {
		this.lutIndex = lutIndex;
	}
	public final boolean isEnhanced() {
		return enhanced;
	}
	public final List<Float> getWindowCenters() {
		return windowCenters;
	}
	public final List<Float> getWindowWidths() {
		return windowWidths;
	}
	public final float getInitialCenter() {
		return initialCenter;
	}
	public final float getInitialWidth() {
		return initialWidth;
	}
	public double getRescaledPixel(int x, int y) {
		double result = 0;
		try {
			// Applies value * slope + intercept to the stored sample: 1000 with slope 1 and
			// intercept -1024 gives -24.
			int value = getPixel(x, y);
			result = value * Double.parseDouble(this.rescaleSlope) + Double.parseDouble(this.rescaleIntercept);
		} catch (Exception e) {
			// a raster read failure surfaces here as an undeclared IOException
			if (!(e instanceof IOException)) {
				// Other exceptions are rethrown. After an IOException the result stays 0.
				throw e;
			}
			e.printStackTrace();
		}
		return result;
	}
	public final String getContentDate() {
		return contentDate;
	}
	public final String getContentTime() {
		return contentTime;
	}
	public final String getPatientAge() {
		return patientAge;
	}
	public final String getLabel() {
		return label;
	}
	public final void setLabel(String label) {
		this.label = label;
	}
	/**
	 * Returns an empty string when there is no dataset, as with SCP-loaded objects.
	 */
	public final String getImageComments() {
		// (0020,4000) Image Comments
		return dataset == null ? "" : dataset.getString(0x00204000, "");
	}
	/**
	 * Cine status is just the presence of a cine rate attribute, which getFrameRate also reads.
	 */
	public final boolean isCine() {
		return dataset != null && dataset.contains(Tag.CineRate);
	}
	public final boolean hasFrameTime() {
		// Frame Time or (0018,1065) Frame Time Vector
		return dataset != null && (dataset.contains(Tag.FrameTime) || dataset.contains(0x00181065));
	}
}
