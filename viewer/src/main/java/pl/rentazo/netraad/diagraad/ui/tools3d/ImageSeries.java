package pl.rentazo.netraad.diagraad.ui.tools3d;

/**
 * Holds information about a DICOM series.
 *
 */
public final class ImageSeries {

    /**
     * Plain holder: fields stay null or zero until set, and setters store arguments as given with
     * no range or null checks, so rows, columns or frames may be zero or negative.
     */
    private String patientName;
    private String seriesDescription;
    private int rows;
    private int columns;
    /**
     * Frame count is stored independently of rows and columns; nothing ties the three together.
     */
    private int frames;
    private String modality;
    private String time;
    private String bodyPart;
    private String patientId;
    /**
     * Study date is kept as a string as received; nothing here parses or validates its format.
     */
    private String studyDate;

    /**
     * Only two entries: index 0 is x, index 1 is y, with no z. setPosition writes into this same
     * array rather than replacing it.
     */
    private double[] position = new double[2];

    /**
     * Sets the coordinates of this series.
     * 
     * @param positionX
     *            X coordinate.
     * @param positionY
     *            Y coordinate.
     */
    public void setPosition(final double positionX, final double positionY) {
        // Both coordinates are always written together, so x and y never come from different
        // calls.
        this.position[0] = positionX;
        this.position[1] = positionY;
    }

    /**
     * @return String patient name.
     */
    public String getPatientName() {
        return this.patientName;
    }

    /**
     * @param newPatientName
     *            Patient name.
     */
    public void setPatientName(final String newPatientName) {
        this.patientName = newPatientName;
    }

    /**
     * @return String series description.
     */
    public String getSeriesDescription() {
        return this.seriesDescription;
    }

    /**
     * @param newSeriesDescription
     *            Series description.
     */
    public void setSeriesDescription(final String newSeriesDescription) {
        this.seriesDescription = newSeriesDescription;
    }

    /**
     * Get the rows.
     * 
     * @return Rows.
     */
    public int getRows() {
        return this.rows;
    }

    /**
     * Set the rows.
     * 
     * @param rowCount
     *            Rows.
     */
    public void setRows(final int rowCount) {
        this.rows = rowCount;
    }

    /**
     * Get the columns.
     * 
     * @return Columns.
     */
    public int getColumns() {
        return this.columns;
    }

    /**
     * Set the columns.
     * 
     * @param columnCount
     *            Columns.
     */
    public void setColumns(final int columnCount) {
        this.columns = columnCount;
    }

    /**
     * Get the frames.
     * 
     * @return Frames.
     */
    public int getFrames() {
        return this.frames;
    }

    /**
     * Set the frames.
     * 
     * @param frameCount
     *            Frames.
     */
    public void setFrames(final int frameCount) {
        this.frames = frameCount;
    }

    /**
     * @return String modality.
     */
    public String getModality() {
        return this.modality;
    }

    /**
     * @param newModality
     *            Modality.
     */
    public void setModality(final String newModality) {
        this.modality = newModality;
    }

    /**
     * @return String time.
     */
    public String getTime() {
        return this.time;
    }

    /**
     * @param newTime
     *            Time.
     */
    public void setTime(final String newTime) {
        this.time = newTime;
    }

    /**
     * @return String body part.
     */
    public String getBodyPart() {
        return this.bodyPart;
    }

    /**
     * @param newBodyPart
     *            Body part.
     */
    public void setBodyPart(final String newBodyPart) {
        this.bodyPart = newBodyPart;
    }

    /**
     * @return String patient ID.
     */
    public String getPatientId() {
        return this.patientId;
    }

    /**
     * @param newPatientId
     *            PatientId.
     */
    public void setPatientId(final String newPatientId) {
        this.patientId = newPatientId;
    }

    /**
     * @return String study date.
     */
    public String getStudyDate() {
        return this.studyDate;
    }

    /**
     * @param newStudyDate
     *            Study date.
     */
    public void setStudyDate(final String newStudyDate) {
        this.studyDate = newStudyDate;
    }

}
