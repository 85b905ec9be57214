/*
 * Holds DICOM print settings as strings, such as copies, film and medium options, densities, and
 * the printer's host, port and AE title, and offers static helpers built around a layout spec
 * string. parseLayout turns "STANDARD\rows,cols", "ROW\n,..." or "COL\n,..." into a PrintLayout.
 * countImages reads the same forms with its own patterns to get an image count. computeCellSize
 * combines parseLayout with a page size from PreviewPanel.PAGE_SIZES. renderImage windows one
 * frame of a SelectedImage and fits it into a cell while keeping its aspect ratio. It then paints
 * annotations and the DICOM overlay onto the result as a grayscale image.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.ui.DicomOverlayRenderer;
import pl.rentazo.netraad.diagraad.ui.SelectedImage;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;

/**
 * Print settings and utilities.
 */
public class PrintLayoutSettings {
  /**
   * Every setting is held as a plain string and passed on as given.
   */
  // ilosc kopii
  private String numberOfCopies;
  // priorytet zadania
  private String printPriority;
  // rodzaj medium
  private String mediumType;
  private String filmDestination;
  private String imageDisplayFormat;
  private String filmOrientation;
  // rozmiar filmu
  private String filmSizeId;
  private String smoothingType;
  private String borderDensity;
  private String trim;
  private String magnificationType;
  private String description;
  private String port;
  private String hostName;
  private String aeTitle;
  private String emptyImageDensity;
  private String minDensity;
  private String maxDensity;
  private String resolution;
  private String configInfo;

  public final String getNumberOfCopies() {
    return numberOfCopies;
  }

  public final void setNumberOfCopies(String numberOfCopies) {
    this.numberOfCopies = numberOfCopies;
  }

  public final String getPrintPriority() {
    return printPriority;
  }

  public final void setPrintPriority(String printPriority) {
    this.printPriority = printPriority;
  }

  public final String getMediumType() {
    return mediumType;
  }

  public final void setMediumType(String mediumType) {
    this.mediumType = mediumType;
  }

  public final String getFilmDestination() {
    return filmDestination;
  }

  public final void setFilmDestination(String filmDestination) {
    this.filmDestination = filmDestination;
  }

  public final String getImageDisplayFormat() {
    return imageDisplayFormat;
  }

  public final void setImageDisplayFormat(String imageDisplayFormat) {
    this.imageDisplayFormat = imageDisplayFormat;
  }

  public final String getFilmOrientation() {
    return filmOrientation;
  }

  public final void setFilmOrientation(String filmOrientation) {
    this.filmOrientation = filmOrientation;
  }

  public final String getFilmSizeId() {
    return filmSizeId;
  }

  public final void setFilmSizeId(String filmSizeId) {
    this.filmSizeId = filmSizeId;
  }

  public final String getSmoothingType() {
    return smoothingType;
  }

  public final void setSmoothingType(String smoothingType) {
    this.smoothingType = smoothingType;
  }

  public final String getBorderDensity() {
    return borderDensity;
  }

  public final void setBorderDensity(String borderDensity) {
    this.borderDensity = borderDensity;
  }

  public final String getTrim() {
    return trim;
  }

  public final void setTrim(String trim) {
    this.trim = trim;
  }

  public final String getMagnificationType() {
    return magnificationType;
  }

  public final void setMagnificationType(String magnificationType) {
    this.magnificationType = magnificationType;
  }

  public final String getDescription() {
    return description;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final String getPort() {
    return port;
  }

  public final void setPort(String port) {
    this.port = port;
  }

  public final String getHostName() {
    return hostName;
  }

  public final void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public final String getAeTitle() {
    return aeTitle;
  }

  public final void setAeTitle(String aeTitle) {
    this.aeTitle = aeTitle;
  }

  public final String getEmptyImageDensity() {
    return emptyImageDensity;
  }

  public final void setEmptyImageDensity(String emptyImageDensity) {
    this.emptyImageDensity = emptyImageDensity;
  }

  public final String getMinDensity() {
    return minDensity;
  }

  public final void setMinDensity(String minDensity) {
    this.minDensity = minDensity;
  }

  public final String getMaxDensity() {
    return maxDensity;
  }

  public final void setMaxDensity(String maxDensity) {
    this.maxDensity = maxDensity;
  }

  public final String getResolution() {
    return resolution;
  }

  public final void setResolution(String resolution) {
    this.resolution = resolution;
  }

  public final String getConfigInfo() {
    return configInfo;
  }

  public final void setConfigInfo(String configInfo) {
    this.configInfo = configInfo;
  }

  /**
   * Parse layout string to arrays of rows and columns.
   *
   * @param layoutSpec
   * @return
   */
  public static PrintLayout parseLayout(String layoutSpec) {

    // wzorzec dla standardowej specyfikacji ukladu
    Pattern pattern = Pattern.compile("^STANDARD\\\\(\\d+),(\\d+)$");
    // utworzenie matchera ze wzorcem oraz podanym specyfikacja ukladu
    Matcher matcher = pattern.matcher(layoutSpec);

    // The spec must match in full, with a literal backslash after the keyword, so "STANDARD\2,3"
    // gives rows {2} and columns {3}. "STANDARD\2" or lowercase keywords fall through. A number
    // too large for an int still matches \d+, but Integer.parseInt then throws
    // NumberFormatException.
    if (matcher.matches()) {
      // pobranie wartosci dla ilosci wierszy
      final int rows = Integer.parseInt(matcher.group(1));
      // pobranie wartosci dla ilosci kolumn
      final int columns = Integer.parseInt(matcher.group(2));

      return new PrintLayout(LayoutType.STANDARD, new int[] { rows },
          new int[] { columns });
    } else {
      // The second form is COL or ROW, a backslash, then one or more comma-separated numbers, as
      // in "ROW\2,3,1".
      Pattern rowPattern = Pattern.compile("^(COL|ROW)\\\\(\\d+)(,(\\d+))*$");
      Matcher rowMatcher = rowPattern.matcher(layoutSpec);

      if (rowMatcher.matches()) {
        final String rowType = rowMatcher.group(1);

        Pattern digitPattern = Pattern.compile("\\d+");
        // The digit scan runs over the whole spec; because the keyword holds no digits, the list
        // gets exactly the numbers after the backslash, in order, so "ROW\2,3,1" gives [2, 3, 1].
        Matcher digitMatcher = digitPattern.matcher(layoutSpec);

        List<Integer> digitList = new ArrayList<>();
        while (digitMatcher.find()) {
          digitList.add(Integer.parseInt(digitMatcher.group()));
        }

        // sparsejuj dane dla wierszy/kolumn jezeli ich liczba jest wieksza niz 0
        // ( nie ma pojecia ukladu wiersz-kolumna)
        if (digitList.size() > 0) {
          int[] data = new int[digitList.size()];
          for (int i = 0; i < digitList.size(); i++) {
            data[i] = digitList.get(i);
          }

          // A ROW spec stores its numbers in the columns array and leaves rows empty, and a COL
          // spec does the reverse.
          if ("ROW".equals(rowType)) {
            // sparsowana specyfikacja ukladu dla wierszy ROW
            return new PrintLayout(LayoutType.ROW, new int[] {}, data);
          } else {
            // sparsowana specyfikacja ukladu dla kolumn COL
            return new PrintLayout(LayoutType.COL, data, new int[] {});
          }
        }
      }
    }

    // Reached for any spec that matches neither form, so the caller gets null.
    return null;
  }

  /**
   * Count images in selected layout.
   *
   * @param layoutSpec
   * @return
   */
  public static int countImages(String layoutSpec) {
    Pattern standardPattern = Pattern.compile("^STANDARD\\\\(\\d+),(\\d+)$");
    Matcher standardMatcher = standardPattern.matcher(layoutSpec);

    // "STANDARD\2,3" counts 2 × 3 = 6 images.
    if (standardMatcher.matches()) {
      final String rows = standardMatcher.group(1);
      final String columns = standardMatcher.group(2);

      return Integer.parseInt(rows) * Integer.parseInt(columns);
    }

    // Group 1 takes the whole comma list, which split(",") breaks up and sums, so "ROW\2,3,1"
    // counts 6 images.
    Pattern rowPattern = Pattern.compile("^ROW\\\\((\\d+)(,\\d+)*)$");
    Matcher rowMatcher = rowPattern.matcher(layoutSpec);

    if (rowMatcher.matches()) {
      final String digits = rowMatcher.group(1);
      String[] digitsList = digits.split(",");

      int sum = 0;
      for (String d : digitsList) {
        sum += Integer.parseInt(d);
      }

      return sum;
    }

    // COL specs are summed the same way, so "COL\1,2" counts 3 images.
    Pattern colPattern = Pattern.compile("^COL\\\\((\\d+)(,\\d+)*)$");
    Matcher colMatcher = colPattern.matcher(layoutSpec);

    if (colMatcher.matches()) {
      final String digits = colMatcher.group(1);
      String[] digitsList = digits.split(",");

      int sum = 0;
      for (String d : digitsList) {
        sum += Integer.parseInt(d);
      }

      return sum;
    }

    // fallback
    return 1;
  }

  /**
   * Compute cell size.
   *
   * @param format
   * @param layoutSpec
   * @param orientation
   * @return
   */
  public static Dimension computeCellSize(String format, String layoutSpec,
      String orientation) {
    // For LANDSCAPE the STANDARD grid uses the swapped page; the other layouts swap their cells
    // afterwards.
    Dimension pageSize = PreviewPanel.PAGE_SIZES.get(format);
    // The page size is looked up by format name and the spec goes through parseLayout, so both
    // must be known values for the switch below to have anything to work with.
    PrintLayout parsedLayout = parseLayout(layoutSpec);

    switch (parsedLayout.getLayout()) {
    case STANDARD:
      final int rows = parsedLayout.getRows()[0];
      final int columns = parsedLayout.getColumns()[0];

      // Integer division drops remainders: a 2000 × 2500 page in a 2-row, 3-column grid gives 666
      // × 1250 cells in portrait, or 2500/3 = 833 by 2000/2 = 1000 in landscape.
      int cellWidth = pageSize.width / columns;
      int cellHeight = pageSize.height / rows;

      // For landscape the page width and height are exchanged before the grid is divided.
      if ("LANDSCAPE".equals(orientation)) {
        cellWidth = pageSize.height / columns;
        cellHeight = pageSize.width / rows;
      }
      return new Dimension(cellWidth, cellHeight);
    case COL:
      // A COL cell divides the page width by the length of the columns array and keeps the full
      // page height; landscape then exchanges the two values.
      final int col = parsedLayout.getColumns().length;
      cellWidth = pageSize.width / col;
      cellHeight = pageSize.height;

      if ("LANDSCAPE".equals(orientation)) {
        int swap = cellWidth;
        cellWidth = cellHeight;
        cellHeight = swap;
      }
      return new Dimension(cellWidth, cellHeight);
    case ROW:
      // A ROW cell keeps the full page width and divides the page height by the length of the rows
      // array; landscape then exchanges the two values.
      final int r = parsedLayout.getRows().length;
      cellWidth = pageSize.width;
      cellHeight = pageSize.height / r;

      if ("LANDSCAPE".equals(orientation)) {
        int swap1 = cellWidth;
        cellWidth = cellHeight;
        cellHeight = swap1;
      }
      return new Dimension(cellWidth, cellHeight);
    default:
      break;
    }
    return null;
  }

  /**
   * Render image according to print settings.
   *
   * @param result
   * @param cellWidth
   * @param cellHeight
   * @param contrast
   * @param brightness
   * @param useAnnotations
   * @return
   */
  public static BufferedImage renderImage(SelectedImage result, int cellWidth,
      int cellHeight, int contrast, int brightness, boolean useAnnotations) {
    final int frameNb = result.getFrame();
    final DicomImage source = result.getInstance();

    // make sure it is possible to render that image
    if (!source.isLoaded() || source.isNonImage()) {
      // No image is returned for an instance that is not loaded yet or that holds non-image data.
      return null;
    }

    // Both callers pass the window center as contrast and the window width as brightness.
    final BufferedImage renderedImage = source.getWindowedImage(frameNb, contrast,
        brightness);

    // make sure image was correctly rendered
    if (renderedImage == null) {
      // Null is also returned when windowing gave no image for that frame.
      return null;
    }

    // compute ratio
    double cellRatio = (double) cellWidth / (double) cellHeight;
    // Ratios are width over height, with getRows supplying the image height.
    double imageRatio = (double) source.getWidth()
        / (double) source.getRows();

    int width = source.getWidth();

    int newCellWidth = source.getWidth();
    int newCellHeight = source.getRows();

    // render in new resolution, constrained by cell size
    if (cellRatio < imageRatio) {
      // The image is fitted inside the cell with its aspect kept. A 1024 × 512 image (ratio 2) in
      // a 400 × 300 cell (ratio 1.33) is wider than the cell, so it takes the full 400 width and a
      // height of 200. A 512 × 512 image in the same cell gets 300 × 300.
      newCellWidth = cellWidth;
      newCellHeight = (int) (cellWidth / imageRatio);
    } else {
      newCellWidth = (int) (cellHeight * imageRatio);
      newCellHeight = cellHeight;
    }

    // set target dimensions of original image
    int targetWidth = newCellWidth;
    int targetHeight = newCellHeight;

    final BufferedImage bufferedImage;

    // The output is 8-bit grayscale and sized to the fitted image, not to the whole cell, so
    // annotations and overlay also come out in gray levels.
    bufferedImage = new BufferedImage(targetWidth, targetHeight,
        BufferedImage.TYPE_BYTE_GRAY);
    final Graphics2D g2d = bufferedImage.createGraphics();

    g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
        RenderingHints.VALUE_RENDER_QUALITY);
    g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
        RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    // This uses the same key as the hint above, so the LCD value replaces the plain text antialias
    // setting.
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

    // Scales the windowed image to the fitted size, using the bilinear hint set above.
    g2d.drawImage(renderedImage, 0, 0, targetWidth, targetHeight, null);

    // Graphics2D.getTransform returns a copy, so the scale applied below changes only the
    // transform handed to the annotations and leaves g2d's own transform alone.
    final AffineTransform transform = g2d.getTransform();

    // compute font size
    Font baseFont = g2d.getFont();
    final int defaultFontSize = baseFont.getSize();

    // Maps source pixel coordinates onto the output: a 512-wide source drawn 300 wide gives
    // 300/512 ≈ 0.586.
    double scale = (double) bufferedImage.getWidth()
        / (double) width;

    transform.scale(scale, scale);

    int currentFontSize = 1;

    // determine pixel size scaling factor, compared to a reference width of 512
    double multiplier = targetWidth / 512.0;
    Font labelFont = new Font("Dialog", Font.PLAIN, 1);
    g2d.getFontMetrics(labelFont);
    // Target label height in pixels; a 300-wide output gives (int)(0.586 × 16 × 0.75) = 7.
    int fontHeight = (int) (multiplier * 16.0 * 0.75);

    FontMetrics labelMetrics;
    // Tries font sizes 1, 2, 3 and so on until the line height reaches the target. The loop body
    // runs at least once, so size 1 is used for very small targets. Because of the post-increment,
    // currentFontSize ends one above the chosen size, for example 7 when size 6 ends the loop.
    do {
      baseFont = new Font("Dialog", Font.PLAIN, currentFontSize++);
      labelMetrics = g2d.getFontMetrics(baseFont);
    } while (labelMetrics.getHeight() < fontHeight);

    g2d.setFont(baseFont);

    // recompute font size
    final double factor = (double) baseFont.getSize()
        / (double) defaultFontSize;

    // factor is the chosen size over g2d's starting font size, for example 6 / 12 = 0.5. When
    // useAnnotations is false, the empty list skips the loop.
    List<Annotation> annotations = useAnnotations ? result.getAnnotations()
        : new ArrayList<Annotation>();

    for (Annotation annotation : annotations) {
      // adjust spacing
      annotation.setSpacing(currentFontSize);

      // adjust scale
      annotation.setScale(factor);

      // render
      annotation.setSelected(true);
      // Each annotation is painted while selected and is left unselected afterwards, whatever its
      // earlier state; the spacing and scale set above stay on the annotation.
      annotation.paint(g2d, transform);
      annotation.setSelected(false);
    }

    // render overlay
    DicomOverlayRenderer.drawOverlay(g2d, source, frameNb,
        bufferedImage.getWidth(), bufferedImage.getHeight(), brightness,
        contrast, 0, false, false);

    // dispose context
    g2d.dispose();
    // The overlay is drawn last, over the annotations and across the full output size, and the
    // graphics context is disposed before the image is returned.
    return bufferedImage;
  }
}
