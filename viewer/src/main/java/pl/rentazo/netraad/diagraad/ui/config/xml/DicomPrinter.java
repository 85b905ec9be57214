/*
 * Holds one DICOM printer as the Simple framework reads it from and writes it to XML. It covers
 * where print jobs go (AE title, host, port), a default flag, and print options such as film size,
 * medium, densities, smoothing and magnification, all kept as text except the flag. Simple fills
 * the private fields directly from their annotations, so the accessors serve only application
 * code. Each XML element is named after its field, so renaming a field changes the file format.
 * The hand-written equals compares all twenty-one fields.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import java.util.Objects;

import org.simpleframework.xml.Element;

public class DicomPrinter
{
    @Element
    private String description;
    @Element
    private String aeTitle;
    @Element
    private String hostName;
    @Element
    private String port;
    /**
     * Kept as a Boolean object, so a new instance holds null here until setDefault runs. The
     * getter is isDefault and the setter setDefault, while the XML element keeps the field name
     * isDefault.
     */
    @Element
    private Boolean isDefault;
    @Element
    private String imageDisplayFormat;
    @Element
    private String printPriority;
    @Element
    private String mediumType;
    @Element
    private String numberOfCopies;
    @Element
    private String filmSizeID;
    @Element
    private String emptyImageDensity;
    @Element
    private String minDensity;
    @Element
    private String maxDensity;
    @Element
    private String borderDensity;
    @Element
    private String smoothingType;
    @Element
    private String filmOrientation;
    @Element
    private String trim;
    @Element
    private String filmDestination;
    @Element
    private String magnificationType;
    /**
     * Optional elements, so files without them still load and these fields stay null; equals
     * compares them in a way that tolerates null.
     */
    @Element(required = false)
    private String resolution;
    @Element(required = false)
    private String configInfo;

    public String getDescription() {
        return description;
    }

    public String getAeTitle() {
        return aeTitle;
    }

    public String getHostName() {
        return hostName;
    }

    public String getPort() {
        return port;
    }

    public Boolean isDefault() {
        return isDefault;
    }

    public String getImageDisplayFormat() {
        return imageDisplayFormat;
    }

    public String getPrintPriority() {
        return printPriority;
    }

    public String getMediumType() {
        return mediumType;
    }

    public String getNumberOfCopies() {
        return numberOfCopies;
    }

    public String getFilmSizeID() {
        return filmSizeID;
    }

    public String getEmptyImageDensity() {
        return emptyImageDensity;
    }

    public String getMinDensity() {
        return minDensity;
    }

    public String getMaxDensity() {
        return maxDensity;
    }

    public String getBorderDensity() {
        return borderDensity;
    }

    public String getSmoothingType() {
        return smoothingType;
    }

    public String getFilmOrientation() {
        return filmOrientation;
    }

    public String getTrim() {
        return trim;
    }

    public String getFilmDestination() {
        return filmDestination;
    }

    public String getMagnificationType() {
        return magnificationType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAeTitle(String aeTitle) {
        this.aeTitle = aeTitle;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setDefault(Boolean default1) {
        isDefault = default1;
    }

    public void setImageDisplayFormat(String imageDisplayFormat) {
        this.imageDisplayFormat = imageDisplayFormat;
    }

    public void setPrintPriority(String printPriority) {
        this.printPriority = printPriority;
    }

    public void setMediumType(String mediumType) {
        this.mediumType = mediumType;
    }

    public void setNumberOfCopies(String numberOfCopies) {
        this.numberOfCopies = numberOfCopies;
    }

    public void setFilmSizeID(String filmSizeID) {
        this.filmSizeID = filmSizeID;
    }

    public void setEmptyImageDensity(String emptyImageDensity) {
        this.emptyImageDensity = emptyImageDensity;
    }

    public void setMinDensity(String minDensity) {
        this.minDensity = minDensity;
    }

    public void setMaxDensity(String maxDensity) {
        this.maxDensity = maxDensity;
    }

    public void setBorderDensity(String borderDensity) {
        this.borderDensity = borderDensity;
    }

    public void setSmoothingType(String smoothingType) {
        this.smoothingType = smoothingType;
    }

    public void setFilmOrientation(String filmOrientation) {
        this.filmOrientation = filmOrientation;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public void setFilmDestination(String filmDestination) {
        this.filmDestination = filmDestination;
    }

    public void setMagnificationType(String magnficationType) {
        this.magnificationType = magnficationType;
    }

    /**
     * Compares every field by value. The nineteen required fields call equals on p's value, so p
     * and each of those values in p must be non-null. resolution and configInfo use
     * Objects.equals, so two nulls count as equal. Because the parameter type is DicomPrinter
     * rather than Object, this is an overload and runs only where the argument's declared type is
     * DicomPrinter.
     */
    public boolean equals(DicomPrinter p) {

        // The && chain stops at the first mismatch; for example, two printers that differ only in
        // port, "104" against "11112", fail at the port check and return false.
        if (p.getDescription().equals(this.getDescription())
         && p.getAeTitle().equals(this.getAeTitle())
         && p.getBorderDensity().equals(this.getBorderDensity())
         && p.getFilmDestination().equals(this.getFilmDestination())
         && p.getImageDisplayFormat().equals(this.getImageDisplayFormat())
         && p.getHostName().equals(this.getHostName())
         && p.getMagnificationType().equals(this.getMagnificationType())
         && p.getNumberOfCopies().equals(this.getNumberOfCopies())
         && p.getMediumType().equals(this.getMediumType())
         && p.getFilmSizeID().equals(this.getFilmSizeID())
         && p.getFilmOrientation().equals(this.getFilmOrientation())
         && p.getPort().equals(this.getPort())
         && p.getPrintPriority().equals(this.getPrintPriority())
         && p.getEmptyImageDensity().equals(this.getEmptyImageDensity())
         && p.getMinDensity().equals(this.getMinDensity())
         && p.getMaxDensity().equals(this.getMaxDensity())
         && p.getSmoothingType().equals(this.getSmoothingType())
         && p.getTrim().equals(this.getTrim())
         && p.isDefault().equals(this.isDefault())
         && Objects.equals(p.getResolution(), this.getResolution())
         && Objects.equals(p.getConfigInfo(), this.getConfigInfo()))
            return true;
        else
            return false;
    }

    /**
     * Null when the XML had no resolution element; DicomPrintersConfig.getDefaultResolution offers
     * a default value, but nothing in this class applies it.
     */
    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Null when absent from the XML; otherwise free text that equals also compares.
     */
    public String getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }
}
