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
  // layout obrazu na filmie
  private String filmLayout;
  // rozmiar filmu
  private String filmSize;
  // orientacja obrazu na filmie
  private String orientation;
  /**
   * Every setting is held as a plain string and passed on as given.
   */
  private String printerAet;
  // rozmiar strony
  private String pageSize;
  private String borderStyle;
  private String annotationText;
  // ilosc kopii
  private String copies;
  // priorytet zadania
  private String priority;
  // rodzaj medium
  private String medium;
  private String priorityLabel;
  // ustawienia koloru
  private String colorMode;
  private String magnification;
  private String trim;
  private String density;
  private String format;
  private String destination;
  private String mode;
  // specyfikacja uladu
  private String layoutSpec;

  public final String getFilmLayout() {
    return filmLayout;
  }

  public final void setFilmLayout(String filmLayout) {
    this.filmLayout = filmLayout;
  }

  public final String getFilmSize() {
    return filmSize;
  }

  public final void setFilmSize(String filmSize) {
    this.filmSize = filmSize;
  }

  public final String getOrientation() {
    return orientation;
  }

  public final void setOrientation(String orientation) {
    this.orientation = orientation;
  }

  public final String getPrinterAet() {
    return printerAet;
  }

  public final void setPrinterAet(String printerAet) {
    this.printerAet = printerAet;
  }

  public final String getPageSize() {
    return pageSize;
  }

  public final void setPageSize(String pageSize) {
    this.pageSize = pageSize;
  }

  public final String getBorderStyle() {
    return borderStyle;
  }

  public final void setBorderStyle(String borderStyle) {
    this.borderStyle = borderStyle;
  }

  public final String getAnnotationText() {
    return annotationText;
  }

  public final void setAnnotationText(String annotationText) {
    this.annotationText = annotationText;
  }

  public final String getCopies() {
    return copies;
  }

  public final void setCopies(String copies) {
    this.copies = copies;
  }

  public final String getPriority() {
    return priority;
  }

  public final void setPriority(String priority) {
    this.priority = priority;
  }

  public final String getMedium() {
    return medium;
  }

  public final void setMedium(String medium) {
    this.medium = medium;
  }

  public final String getPriorityLabel() {
    return priorityLabel;
  }

  public final void setPriorityLabel(String priorityLabel) {
    this.priorityLabel = priorityLabel;
  }

  public final String getMagnification() {
    return magnification;
  }

  public final void setMagnification(String magnification) {
    this.magnification = magnification;
  }

  public final String getTrim() {
    return trim;
  }

  public final void setTrim(String trim) {
    this.trim = trim;
  }

  public final String getDensity() {
    return density;
  }

  public final void setDensity(String density) {
    this.density = density;
  }

  public final String getColorMode() {
    return colorMode;
  }

  public final void setColorMode(String colorMode) {
    this.colorMode = colorMode;
  }

  public final String getFormat() {
    return format;
  }

  public final void setFormat(String format) {
    this.format = format;
  }

  public final String getDestination() {
    return destination;
  }

  public final void setDestination(String destination) {
    this.destination = destination;
  }

  public final String getMode() {
    return mode;
  }

  public final void setMode(String mode) {
    this.mode = mode;
  }

  public final String getLayoutSpec() {
    return layoutSpec;
  }

  public final void setLayoutSpec(String layoutSpec) {
    this.layoutSpec = layoutSpec;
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

    if (matcher.matches()) {
      // pobranie wartosci dla ilosci wierszy
      final int rows = Integer.parseInt(matcher.group(1));
      // pobranie wartosci dla ilosci kolumn
      final int columns = Integer.parseInt(matcher.group(2));

      // A STANDARD layout holds exactly one rows value and one columns value.
      return new PrintLayout(LayoutType.STANDARD, new int[] { rows },
          new int[] { columns });
    } else {
      // This matches a list such as "ROW\2,3,1", which yields the numbers [2, 3, 1].
      Pattern rowPattern = Pattern.compile("^(COL|ROW)\\\\(\\d+)(,(\\d+))*$");
      Matcher rowMatcher = rowPattern.matcher(layoutSpec);

      if (rowMatcher.matches()) {
        final String rowType = rowMatcher.group(1);

        Pattern digitPattern = Pattern.compile("\\d+");
        // The scan covers the whole spec. The ROW or COL prefix has no digits, so only the list
        // values are collected.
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

    // Any other spec, including lowercase or one with spaces, returns null. computeCellSize() uses
    // the result without a check.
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

    if (standardMatcher.matches()) {
      final String rows = standardMatcher.group(1);
      final String columns = standardMatcher.group(2);

      // For example, "STANDARD\2,3" gives 6 images. Numbers too large for an int throw
      // NumberFormatException.
      return Integer.parseInt(rows) * Integer.parseInt(columns);
    }

    Pattern rowPattern = Pattern.compile("^ROW\\\\((\\d+)(,\\d+)*)$");
    Matcher rowMatcher = rowPattern.matcher(layoutSpec);

    if (rowMatcher.matches()) {
      final String digits = rowMatcher.group(1);
      String[] digitsList = digits.split(",");

      int sum = 0;
      for (String d : digitsList) {
        sum += Integer.parseInt(d);
      }

      // A ROW list is summed. For example, "ROW\2,3,1" gives 6.
      return sum;
    }

    Pattern colPattern = Pattern.compile("^COL\\\\((\\d+)(,\\d+)*)$");
    Matcher colMatcher = colPattern.matcher(layoutSpec);

    if (colMatcher.matches()) {
      final String digits = colMatcher.group(1);
      String[] digitsList = digits.split(",");

      int sum = 0;
      for (String d : digitsList) {
        sum += Integer.parseInt(d);
      }

      // A COL list is summed the same way.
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
    // Cells are computed on the page as stored and are swapped afterwards for LANDSCAPE.
    Dimension pageSize = PreviewPanel.PAGE_SIZES.get(format);
    PrintLayout parsedLayout = parseLayout(layoutSpec);

    switch (parsedLayout.getLayout()) {
    case STANDARD:
      final int rows = parsedLayout.getRows()[0];
      final int columns = parsedLayout.getColumns()[0];

      // Integer division drops the remainder. For example, a width of 1000 over 3 columns gives
      // 333. Zero rows or columns throw ArithmeticException.
      int cellWidth = pageSize.width / columns;
      int cellHeight = pageSize.height / rows;

      // The landscape swap exchanges the finished cell width and height. For example, 333x500
      // becomes 500x333.
      if ("LANDSCAPE".equals(orientation)) {
        int swap = cellWidth;
        cellWidth = cellHeight;
        cellHeight = swap;
      }
      return new Dimension(cellWidth, cellHeight);
    case COL:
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
      // Returns null when the image cannot be rendered, so callers must handle a missing cell.
      return null;
    }

    final BufferedImage renderedImage = source.renderFrame(frameNb, brightness,
        contrast);

    // make sure image was correctly rendered
    if (renderedImage == null) {
      return null;
    }

    // compute ratio
    double cellRatio = (double) cellWidth / (double) cellHeight;
    double imageRatio = (double) source.getWidth()
        / (double) source.getRows();

    int width = source.getWidth();

    int newCellWidth = source.getWidth();
    int newCellHeight = source.getRows();

    // render in new resolution, constrained by cell size
    if (cellRatio < imageRatio) {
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

    // The output is always 8-bit grayscale, whatever the source rendered.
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
    // This second setting for the same key replaces the one above, so LCD text antialiasing is
    // used.
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

    g2d.drawImage(renderedImage, 0, 0, targetWidth, targetHeight, null);

    // The transform is taken before anything changes it. The scale below maps source pixel
    // coordinates onto the output. For example, 400 / 512 = 0.78125.
    final AffineTransform transform = g2d.getTransform();

    // compute font size
    Font baseFont = g2d.getFont();
    final int defaultFontSize = baseFont.getSize();

    double scale = (double) bufferedImage.getWidth()
        / (double) width;

    transform.scale(scale, scale);

    int currentFontSize = 1;

    // determine pixel size scaling factor, compared to a reference width of 512
    double multiplier = targetWidth / 512.0;
    Font labelFont = new Font("Dialog", Font.PLAIN, 1);
    g2d.getFontMetrics(labelFont);
    int fontHeight = (int) (multiplier * 16.0 * 0.75);

    FontMetrics labelMetrics;
    // The font size grows from 1 until the line height reaches the target. The loop runs at least
    // once, and currentFontSize ends one above the size of baseFont.
    do {
      baseFont = new Font("Dialog", Font.PLAIN, currentFontSize++);
      labelMetrics = g2d.getFontMetrics(baseFont);
    } while (labelMetrics.getHeight() < fontHeight);

    g2d.setFont(baseFont);

    // recompute font size
    final double factor = (double) baseFont.getSize()
        / (double) defaultFontSize;

    List<Annotation> annotations = result.getAnnotations();

    for (Annotation annotation : annotations) {
      // adjust spacing
      annotation.setSpacing(currentFontSize);

      // adjust scale
      annotation.setScale(factor);

      // render
      annotation.setSelected2(true);
      annotation.paint(g2d, transform);
      annotation.setSelected2(false);
    }

    // render overlay
    DicomOverlayRenderer.drawOverlay(g2d, source, frameNb,
        bufferedImage.getWidth(), bufferedImage.getHeight(), contrast,
        brightness, 0, false, false);

    // dispose context
    g2d.dispose();
    return bufferedImage;
  }
}
