/*
 * Root element bean whose fields Simple XML fills from the viewer settings file; each getter and
 * setter passes its field through unchanged, with no checking. The ports and the text size are
 * held as strings, so any parsing or range check is left to the code that reads them. Because the
 * fields are boxed types, a setter can store null, and from then on the getter returns null even
 * for a field that began with a value.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Viewer settings. Every element is optional; a missing flag or number keeps its initial value.
 */
@Root
public class ViewerConfig {

    /**
     * An attribute of the root element rather than a child element, with no initial value, so it
     * is null when the file omits it.
     */
    @Attribute(required = false)
    private String version;

    @Element(required = false)
    private String aeTitle;
    /**
     * Kept as text; nothing here checks that it is a number or a valid port.
     */
    @Element(required = false)
    private String localPort;
    /**
     * Like localPort, this is stored as unchecked text.
     */
    @Element(required = false)
    private String localServerPort;
    /**
     * Stored as text with no initial value, so a file without it leaves null.
     */
    @Element(required = false)
    private String textSize;
    /**
     * Starts at 7.0, which stays in place when the element is missing; passing null to the setter
     * replaces it with null.
     */
    @Element(required = false)
    private Double maxMPRGapTolerance = 7.0;
    /**
     * Each Boolean flag from here on starts false, so only an element present in the XML, or a
     * setter call, turns it on.
     */
    @Element(required = false)
    private Boolean moveToNextSeries = false;
    @Element(required = false)
    private Boolean moveBetweenSeriesInLoop = false;
    @Element(required = false)
    private Boolean moveBetweenImagesInLoop = false;
    @Element(required = false)
    private Boolean showImageMarkerOnMammogram = false;
    @Element(required = false)
    private Boolean angioAutostartAnimation = false;
    @Element(required = false)
    private Boolean runServerOnStartup = false;
    /**
     * Starts at 14; footerFontSize below uses the same initial size.
     */
    @Element(required = false)
    private Integer headingFontSize = 14;
    /**
     * Stored separately from the heading text, so this flag can be true while heading is still
     * null.
     */
    @Element(required = false)
    private Boolean addHeading = false;
    @Element(required = false)
    private String heading;
    @Element(required = false)
    private Integer footerFontSize = 14;
    @Element(required = false)
    private Boolean addFooter = false;
    @Element(required = false)
    private String footer;
    /**
     * The institution and address fields from here to the end have no initial values and are null
     * when their elements are absent.
     */
    @Element(required = false)
    private String institution;
    @Element(required = false)
    private String department;
    @Element(required = false)
    private String street;
    @Element(required = false)
    private String city;
    @Element(required = false)
    private String zip;
    @Element(required = false)
    private String telephone;
    @Element(required = false)
    private String fax;
    @Element(required = false)
    private String mail;
    @Element(required = false)
    private String web;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAeTitle() {
        return aeTitle;
    }

    public void setAeTitle(String aeTitle) {
        this.aeTitle = aeTitle;
    }

    public String getLocalPort() {
        return localPort;
    }

    public void setLocalPort(String localPort) {
        this.localPort = localPort;
    }

    public String getLocalServerPort() {
        return localServerPort;
    }

    public void setLocalServerPort(String localServerPort) {
        this.localServerPort = localServerPort;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    /**
     * Returns the boxed value; unboxing it into a double throws NullPointerException if null was
     * stored.
     */
    public Double getMaxMPRGapTolerance() {
        return maxMPRGapTolerance;
    }

    public void setMaxMPRGapTolerance(Double maxMPRGapTolerance) {
        this.maxMPRGapTolerance = maxMPRGapTolerance;
    }

    /**
     * Unboxing this in a condition throws NullPointerException if setMoveToNextSeries was given
     * null; the other Boolean getters share this rule.
     */
    public Boolean getMoveToNextSeries() {
        return moveToNextSeries;
    }

    public void setMoveToNextSeries(Boolean moveToNextSeries) {
        this.moveToNextSeries = moveToNextSeries;
    }

    public Boolean getMoveBetweenSeriesInLoop() {
        return moveBetweenSeriesInLoop;
    }

    public void setMoveBetweenSeriesInLoop(Boolean moveBetweenSeriesInLoop) {
        this.moveBetweenSeriesInLoop = moveBetweenSeriesInLoop;
    }

    public Boolean getMoveBetweenImagesInLoop() {
        return moveBetweenImagesInLoop;
    }

    public void setMoveBetweenImagesInLoop(Boolean moveBetweenImagesInLoop) {
        this.moveBetweenImagesInLoop = moveBetweenImagesInLoop;
    }

    public Boolean getShowImageMarkerOnMammogram() {
        return showImageMarkerOnMammogram;
    }

    public void setShowImageMarkerOnMammogram(Boolean showImageMarkerOnMammogram) {
        this.showImageMarkerOnMammogram = showImageMarkerOnMammogram;
    }

    public Boolean getAngioAutostartAnimation() {
        return angioAutostartAnimation;
    }

    public void setAngioAutostartAnimation(Boolean angioAutostartAnimation) {
        this.angioAutostartAnimation = angioAutostartAnimation;
    }

    public Boolean getRunServerOnStartup() {
        return runServerOnStartup;
    }

    public void setRunServerOnStartup(Boolean runServerOnStartup) {
        this.runServerOnStartup = runServerOnStartup;
    }

    /**
     * Same unboxing rule applies: 14 unless the XML or a setter replaced it, possibly with null.
     */
    public Integer getHeadingFontSize() {
        return headingFontSize;
    }

    public void setHeadingFontSize(Integer headingFontSize) {
        this.headingFontSize = headingFontSize;
    }

    public Boolean getAddHeading() {
        return addHeading;
    }

    public void setAddHeading(Boolean addHeading) {
        this.addHeading = addHeading;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public Integer getFooterFontSize() {
        return footerFontSize;
    }

    public void setFooterFontSize(Integer footerFontSize) {
        this.footerFontSize = footerFontSize;
    }

    public Boolean getAddFooter() {
        return addFooter;
    }

    public void setAddFooter(Boolean addFooter) {
        this.addFooter = addFooter;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getWeb() {
        return web;
    }

    /**
     * Stored as given, with no check of its format, like the other address fields.
     */
    public void setWeb(String web) {
        this.web = web;
    }
}
