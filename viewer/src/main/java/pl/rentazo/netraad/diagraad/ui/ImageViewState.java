/*
 * Holds the display settings of one image as plain fields behind getters and setters, so a panel
 * or action can read them back, as the toggle action does when it copies them into the viewer.
 * Each constructor creates its own filter list, and the add, clear, has and isFiltered methods all
 * work on that one list. Pixel spacing has two setter paths: setDefaultSpacing and the row and
 * column setters change spacing only, while setPixelSpacing also sets the calibrated flag, which
 * setMagnificationEnabled can write on its own. No call order is needed after construction.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImageOp;
import java.util.ArrayList;
import java.util.List;

/**
 * Mutable view settings for one displayed image. Setters do no range checks, so any value,
 * including a zero or negative window width, is stored as given.
 */
public final class ImageViewState {

	/**
	 * These two ints are copied into the viewer by ToggleStateAction together with zoom, rotation,
	 * flip, shift, the flip and invert flags, brightness and contrast; pan, spacing and filters
	 * are not copied.
	 */
	private int windowCenter;
	private int windowWidth;

	private double zoom;

	private int rotation;
	/**
	 * The int flip and the two boolean flip flags are separate fields; setting one never changes
	 * the others.
	 */
	private int flip;
	private int shift;

	private boolean flipHorizontal;
	private boolean flipVertical;
	private boolean inverted;
	
	/**
	 * Defaults are interpolation, annotations, series overlay and fit-to-window on, MPR overlays
	 * off, and the LUT named "VOI LUT".
	 */
	private boolean interpolation = true;

	/**
	 * Neither constructor sets the pan offsets, so they start at 0 until setPanX or setPanY is
	 * called.
	 */
	private int panX;
	private int panY;

	/**
	 * Starts null and is returned as the stored object, so callers must allow for null, and
	 * changing the returned transform changes this state.
	 */
	private AffineTransform transform;

	private float contrast;
	private float brightness;

	// special flags
	private boolean showAnnotations = true;
	private boolean showSeriesOverlay = true;
	private boolean fitToWindow = true;
	private boolean showMprOverlays = false;

	// mpr data
	private double sliceLocation = 0;
	/**
	 * Both MPR values start at 0 until a slice is set.
	 */
	private double sliceOffset = 0;

	// filters
	private List<BufferedImageOp> filterOps;
	/**
	 * Scale and zoom are independent; no method here derives one from the other.
	 */
	private double scale;

	private String lutName = "VOI LUT";

	// view size, pixel spacing and text flags
	private int viewWidth;
	private int viewHeight;
	private double spacingX = 1.0;
	private double spacingY = 1.0;
	/**
	 * Only setPixelSpacing and setMagnificationEnabled change this flag; the other spacing setters
	 * leave it as it is.
	 */
	private boolean calibrated = false;
	private boolean textVisible = true;
	private boolean overlayVisible = true;
	private boolean infoVisible = true;
	private boolean textOverlayEnabled = false;

	/**
	 * Fields not given here keep Java defaults: zoom, scale, contrast and brightness are 0, and
	 * transform is null.
	 */
	public ImageViewState() {
		// The filter list is assigned only in the constructors and has no setter, so it is never
		// null and the filter methods need no null check.
		this.filterOps = new ArrayList<BufferedImageOp>();
	}

	/**
	 * Parameters not listed here, such as pan, spacing, slice values and the display flags, keep
	 * their field defaults.
	 */
	public ImageViewState(int windowCenter, int windowWidth, double zoom, int rotation, int flip, int shift, boolean flipHorizontal, boolean flipVertical, boolean inverted,
			int viewWidth, int viewHeight) {

		this.windowCenter = windowCenter;
		this.windowWidth = windowWidth;
		this.zoom = zoom;
		this.rotation = rotation;
		this.flip = flip;
		this.shift = shift;
		this.flipHorizontal = flipHorizontal;
		this.flipVertical = flipVertical;
		this.inverted = inverted;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.filterOps = new ArrayList<BufferedImageOp>();
	}

	public final int getWindowCenter() {
		return windowCenter;
	}

	public final void setWindowCenter(int windowCenter) {
		this.windowCenter = windowCenter;
	}

	public final int getWindowWidth() {
		return windowWidth;
	}

	public final void setWindowWidth(int windowWidth) {
		this.windowWidth = windowWidth;
	}

	public final double getZoom() {
		return zoom;
	}

	public final void setZoom(double zoom) {
		this.zoom = zoom;
	}

	public final int getRotation() {
		return rotation;
	}

	public final void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public final int getFlip() {
		return flip;
	}

	public final void setFlip(int flip) {
		this.flip = flip;
	}

	public final int getShift() {
		return shift;
	}

	public final void setShift(int shift) {
		this.shift = shift;
	}

	public final boolean isFlipHorizontal() {
		return flipHorizontal;
	}

	public final void setFlipHorizontal(boolean flipHorizontal) {
		this.flipHorizontal = flipHorizontal;
	}

	public final boolean isFlipVertical() {
		return flipVertical;
	}

	public final void setFlipVertical(boolean flipVertical) {
		this.flipVertical = flipVertical;
	}

	public final boolean isInverted() {
		return inverted;
	}

	public final void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public final int getPanX() {
		return panX;
	}

	public final void setPanX(int panX) {
		this.panX = panX;
	}

	public final int getPanY() {
		return panY;
	}

	public final void setPanY(int panY) {
		this.panY = panY;
	}

	public final AffineTransform getTransform() {
		return transform;
	}

	public final void setTransform(AffineTransform transform) {
		this.transform = transform;
	}

	public final float getContrast() {
		return contrast;
	}

	public final void setContrast(float contrast) {
		this.contrast = contrast;
	}

	public final float getBrightness() {
		return brightness;
	}

	public final void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	public final boolean isInterpolation() {
		return interpolation;
	}

	public final void setInterpolation(boolean interpolation) {
		this.interpolation = interpolation;
	}

	public final boolean isShowAnnotations() {
		return showAnnotations;
	}

	public final void setShowAnnotations(boolean showAnnotations) {
		this.showAnnotations = showAnnotations;
	}

	public final boolean isShowSeriesOverlay() {
		return showSeriesOverlay;
	}

	public final void setShowSeriesOverlay(boolean showSeriesOverlay) {
		this.showSeriesOverlay = showSeriesOverlay;
	}

	public final boolean isFitToWindow() {
		return fitToWindow;
	}

	public final void setFitToWindow(boolean fitToWindow) {
		this.fitToWindow = fitToWindow;
	}

	public final boolean isShowMprOverlays() {
		return showMprOverlays;
	}

	public final void setShowMprOverlays(boolean showMprOverlays) {
		this.showMprOverlays = showMprOverlays;
	}

	public final double getSliceLocation() {
		return sliceLocation;
	}

	public final void setSliceLocation(double sliceLocation) {
		this.sliceLocation = sliceLocation;
	}

	/**
	 * Sets location and offset to the same value; for example, 12.5 gives sliceLocation 12.5 and
	 * sliceOffset 12.5.
	 */
	public final void setSliceLocationWithOffset(double sliceLocation) {
		this.sliceLocation = sliceLocation;
		this.sliceOffset = sliceLocation;
	}

	public final double getSliceOffset() {
		return sliceOffset;
	}

	public final void setSliceOffset(double sliceOffset) {
		this.sliceOffset = sliceOffset;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller alter this state.
	 */
	public final List<BufferedImageOp> getFilterOps() {
		return filterOps;
	}

	public final void addFilterOp(BufferedImageOp filterOp) {
		this.filterOps.add(filterOp);
	}

	public final void clearFilterOps() {
		this.filterOps.clear();
	}

	/**
	 * True when at least one filter has been added since the last clear.
	 */
	public final boolean hasFilterOps() {
		// Any stored element counts, including null, since ArrayList accepts it; after addFilterOp
		// then clearFilterOps the result is false again.
		if (this.filterOps.size() > 0) {
			return true;
		}
		return false;
	}

	public final double getScale() {
		return scale;
	}

	public final void setScale(double scale) {
		this.scale = scale;
	}

	public final String getLutName() {
		return lutName;
	}

	public final void setLutName(String lutName) {
		this.lutName = lutName;
	}

	public final int getViewWidth() {
		return viewWidth;
	}

	public final void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}

	public final int getViewHeight() {
		return viewHeight;
	}

	public final void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	/**
	 * Column spacing in mm (horizontal).
	 */
	public final double getPixelSpacingX() {
		return spacingX;
	}

	/**
	 * Row spacing in mm (vertical).
	 */
	public final double getPixelSpacingY() {
		return spacingY;
	}

	/**
	 * Row spacing is the vertical value: setRowSpacing(0.5) makes getPixelSpacingY return 0.5
	 * while getPixelSpacingX keeps its value, for example the default 1.0.
	 */
	public final void setRowSpacing(double rowSpacing) {
		this.spacingY = rowSpacing;
	}

	public final void setColumnSpacing(double columnSpacing) {
		this.spacingX = columnSpacing;
	}

	/**
	 * Both axes get the same value, and the calibrated flag is not touched, so
	 * setDefaultSpacing(0.3) on a new state leaves isCalibrated false.
	 */
	public final void setDefaultSpacing(double spacing) {
		this.spacingX = spacing;
		this.spacingY = spacing;
	}

	/**
	 * Spacing set by the user's calibration; marks the state as calibrated.
	 */
	public final void setPixelSpacing(double spacing) {
		// Spacing is written before the flag, and the flag stays true until
		// setMagnificationEnabled(false) clears it, which leaves the spacing values in place.
		setDefaultSpacing(spacing);
		this.calibrated = true;
	}

	public final boolean isCalibrated() {
		return calibrated;
	}

	public final void setMagnificationEnabled(boolean calibrated) {
		// Despite its name this setter writes the same calibrated flag that isCalibrated reads.
		this.calibrated = calibrated;
	}

	public final boolean isFiltered() {
		// Same answer as hasFilterOps, so both change together.
		return hasFilterOps();
	}

	public final boolean isTextVisible() {
		return textVisible;
	}

	public final void setShowText(boolean textVisible) {
		// The setter name differs from the field: setShowText drives isTextVisible.
		this.textVisible = textVisible;
	}

	public final boolean isOverlayVisible() {
		return overlayVisible;
	}

	public final void setOverlaysVisible(boolean overlayVisible) {
		// setOverlaysVisible drives isOverlayVisible.
		this.overlayVisible = overlayVisible;
	}

	public final boolean isInfoVisible() {
		return infoVisible;
	}

	public final void setShowOverlayText(boolean infoVisible) {
		// setShowOverlayText writes infoVisible, which is read by isInfoVisible, not by
		// isOverlayVisible.
		this.infoVisible = infoVisible;
	}

	public final void setTextOverlayEnabled(boolean textOverlayEnabled) {
		this.textOverlayEnabled = textOverlayEnabled;
	}

}
