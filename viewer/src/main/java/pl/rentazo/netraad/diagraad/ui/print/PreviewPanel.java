/*
 * Paints a scaled-down film preview: a white background, then a black film rectangle sized by film
 * size and orientation and fitted to the panel, then the current page's images placed in grid, row
 * or column cells. All it draws comes from state the dialogs pass in through setters: images keyed
 * by position, film size ID, orientation, display format, parsed layout, page index and renderer
 * choice. Only setPageIndex requests a repaint itself.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.filter.ImageRenderer;
import pl.rentazo.netraad.diagraad.ui.ImageViewState;
import pl.rentazo.netraad.diagraad.ui.SelectedImage;

public final class PreviewPanel extends JPanel {
	
	/**
	 * Film size IDs mapped to portrait width and height in millimetres; painting uses only their
	 * ratio.
	 */
	public static final Map<String, Dimension> PAGE_SIZES;
	static {
		PAGE_SIZES = new HashMap<String, Dimension>();
		PAGE_SIZES.put("8INX10IN", new Dimension(203, 254));
		PAGE_SIZES.put("8_5INX11IN", new Dimension(216, 279));
		PAGE_SIZES.put("10INX12IN", new Dimension(254, 305));
		PAGE_SIZES.put("10INX14IN", new Dimension(254, 356));
		PAGE_SIZES.put("11INX14IN", new Dimension(279, 356));
		PAGE_SIZES.put("11INX17IN", new Dimension(279, 432));
		PAGE_SIZES.put("14INX14IN", new Dimension(356, 356));
		PAGE_SIZES.put("14INX17IN", new Dimension(356, 432));
		PAGE_SIZES.put("24CMX24CM", new Dimension(240, 240));
		PAGE_SIZES.put("24CMX30CM", new Dimension(240, 300));
		PAGE_SIZES.put("A4", new Dimension(210, 297));
		PAGE_SIZES.put("A3", new Dimension(297, 420));
	}
	
	/**
	 * Replaced through setImages; while it stays empty, only the blank film is painted.
	 */
	private Map<String, SelectedImage> images = new TreeMap<String, SelectedImage>();
	private String pageSize;
	private String orientation;
	private  String displayFormat;
	private PrintLayout layout;
	/**
	 * Zero-based page; page p starts at entry p times the display format's image capacity.
	 */
	private int pageIndex;
	
	/**
	 * Only the STANDARD layout reads this flag; ROW and COL always draw through
	 * DicomImage.getScaledImage.
	 */
	private boolean useDefaultRenderer = true;
	
	@Override
	protected final void paintComponent(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Without a film size, only the white background is painted.
		if (pageSize != null) {
			Dimension dimension = PAGE_SIZES.get(pageSize);
			double w = dimension.getWidth();
			double h = dimension.getHeight();
			double x = 0, y = 0;
			
			// Landscape swaps the portrait dimensions, so A4 becomes 297 by 210.
			if ("LANDSCAPE".equals(orientation)) {
				double swap = w;
				w = h;
				h = swap;
			}
			
			double pageAspectRatio = (double) getWidth() / (double) getHeight();
			double filmAspectRatio = w / h;
			// Fits the film inside the panel and keeps its ratio: an 800 by 600 panel (1.33) with
			// portrait A4 (0.71) is relatively wider, so the film gets h 600, w about 424, x 188;
			// otherwise it takes the full width and is centred vertically.
			if (pageAspectRatio > filmAspectRatio) {
				h = getHeight();
				w = h * filmAspectRatio;
				x = (getWidth() - (int) w) / 2;
			} else {
				w = getWidth();
				h = w / filmAspectRatio;
				y = (getHeight() - ((int) h)) / 2;
			}
			
			g.setColor(Color.BLACK);
			g.fillRect((int) x, (int) y, (int) w, (int) h);
			
			// now render images
			if (images == null || images.size() == 0) {
				return; // no images
			}
			
			// STANDARD uses the first rows and columns entries as one uniform grid, so 2 by 2 on a
			// 424 by 600 film gives cells of 212 by 300.
			if (layout.getLayout().equals(LayoutType.STANDARD)) {
				int filmRowCount = layout.getRows()[0];
				int filmColumnCount = layout.getColumns()[0];
				int singleImageW = (int) w / filmColumnCount;
				int singleImageH = (int) h / filmRowCount;
				int pageCapacity = PrintLayoutSettings.countImages(displayFormat);
				// With a capacity of 4, page 1 starts at index 4, the fifth image.
				int index = pageIndex * pageCapacity;
				int pageCount = pageIndex - 1;
				pageCount *= pageCapacity;
				
				// Skipping follows the map's iteration order; the dialog's numeric key comparator
				// keeps key 10 after key 9 rather than after key 1.
				Iterator<Map.Entry<String, SelectedImage>> si = images.entrySet().iterator();
				for (int i = 0; i < index; i++) {
					if (si.hasNext()) {
						si.next();
					}
				}
				
				for (int row = 0; row < filmRowCount; row++) {
					for (int col = 0; col < filmColumnCount; col++) {
						// Once the iterator runs out, no image is drawn, and the remaining cells
						// keep the black film background.
						if ((index < images.size() || index < pageCount) && si.hasNext()) {
							Map.Entry<String, SelectedImage> image = si.next();
							SelectedImage selectedImage = image.getValue();
							ImageViewState windowing = selectedImage.getWindowing();
							int windowCenter = windowing.getWindowCenter();
							int windowWidth = windowing.getWindowWidth();
							getWidth();
							windowing.getScale();
							getHeight();
							windowing.getScale();
							
							BufferedImage dicom;
							// The default renderer receives the image's window center and width;
							// renderFitted is called without them.
							if (useDefaultRenderer) {
								dicom = PrintLayoutSettings.renderImage(selectedImage, singleImageW, singleImageH, windowCenter, windowWidth, true);
							} else {
								dicom = ImageRenderer.renderFitted(selectedImage, singleImageW, singleImageH, true);
							}
							// Each image is drawn at its cell's top-left corner, offset by the
							// film's origin inside the panel.
							int x1 = (int) x + col * singleImageW;
							int y1 = (int) y + row * singleImageH;
							g.drawImage(dicom, x1, y1, null);
						}
					}
				}
			} else if (layout.getLayout().equals(LayoutType.ROW)) {
				// Each rows entry is one row's column count, so rows can differ: {1, 2} on a
				// 600-high film gives two 300-high rows, the first with one full-width image and
				// the second with two halves.
				int filmRowCount = layout.getRows().length;
				int rowHeight = (int) h / filmRowCount;
				int pageCapacity = PrintLayoutSettings.countImages(displayFormat);
				int index = pageIndex * pageCapacity;
				int pageCount = pageIndex - 1;
				pageCount *= pageCapacity;
				for (int i = 0; i < filmRowCount; i++) {
					int filmColumnCount = layout.getRows()[i];
					int colWidth = (int) w / filmColumnCount;

					for (int j = 0; j < filmColumnCount; j++) {
						// Images are looked up by the string form of index, which advances once
						// per drawn image, so they fill left to right, then row by row.
						if (index < images.size() || index < pageCount) {
							int frame = images.get(String.valueOf(index)).getFrame();
							ImageViewState windowing = images.get(String.valueOf(index)).getWindowing();
							int wc = windowing.getWindowCenter();
							int ww = windowing.getWindowWidth();
							DicomImage dcm = images.get(String.valueOf(index++)).getInstance();
							g.drawImage(dcm.getScaledImage(frame, 
									colWidth, 
									rowHeight, 
									ww, wc, true), 
									(int) x + j * colWidth, 
									(int) y + i * rowHeight, 
									null);
						}
					}
				}
			} else if (layout.getLayout().equals(LayoutType.COL)) {
				// COL mirrors ROW: each columns entry is that column's row count, and images fill
				// a column top to bottom before moving right.
				int filmColCount = layout.getColumns().length;
				int colWidth = (int) w / filmColCount;
				int pageCapacity = PrintLayoutSettings.countImages(displayFormat);
				int index = pageIndex * pageCapacity;
				int pageCount = pageIndex - 1;
				pageCount *= pageCapacity;
				for (int i = 0; i < filmColCount; i++) {
					int filmRowCount = layout.getColumns()[i];
					int rowHeight = (int) h / filmRowCount;
					
					for (int j = 0; j < filmRowCount; j++) {
						if (index < images.size() || index < pageCount) {
							int frame = images.get(String.valueOf(index)).getFrame();
							ImageViewState windowing = images.get(String.valueOf(index)).getWindowing();
							int wc = windowing.getWindowCenter();
							int ww = windowing.getWindowWidth();
							DicomImage dcm = images.get(String.valueOf(index++)).getInstance();
							g.drawImage(dcm.getScaledImage(frame, 
									colWidth, 
									rowHeight, 
									ww, 
									wc, true), 
									(int) x + i * colWidth, 
									(int) y + j * rowHeight, 
									null);
						}
					}
				}
			}
		}
	}
	
	public final void setImages(Map<String, SelectedImage> images) {
		this.images = images;
	}

	public final void setPageSize(String pageSizeID) {
		this.pageSize = pageSizeID;
	}
	
	public final void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	
	public final void setLayout(PrintLayout layout) {
		this.layout = layout;
	}
	
	/**
	 * Also repaints; the other setters only store their value, so a caller that changes them
	 * repaints itself.
	 */
	public final void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		repaint();
	}
	
	public final void setDisplayFormat(String displayFormat) {
		this.displayFormat = displayFormat;
	}
	
	public final void setUseDefaultRenderer(boolean defaultRenderer) {
		useDefaultRenderer = defaultRenderer;
	}
}
