/*
 * Settings for a local DICOM archive, read from XML by Simple: the spool, image and database
 * directories, two water marks and a refresh interval, plus an optional version attribute. Every
 * element is required, so a file missing any one of them fails to load. The getters and setters
 * only expose the fields.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class LocalArchiveConfig
{
    @Attribute(required = false)
    private String version;

    @Element
    private String spoolDirectory;
    @Element
    private String imagesDirectory; // directory with DICOM objects
    @Element
    private String databaseDirectory;
    /**
     * Kept as Integer objects, so they are null on an instance that Simple did not fill and that
     * has not been set.
     */
    @Element
    private Integer highWaterMark;
    @Element
    private Integer lowWaterMark;
    @Element
    Integer refreshInterval;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSpoolDirectory() {
        return spoolDirectory;
    }

    public void setSpoolDirectory(String spoolDirectory) {
        this.spoolDirectory = spoolDirectory;
    }

    public String getImagesDirectory() {
        return imagesDirectory;
    }

    public void setImagesDirectory(String imagesDirectory) {
        this.imagesDirectory = imagesDirectory;
    }

    public String getDatabaseDirectory() {
        return databaseDirectory;
    }

    public void setDatabaseDirectory(String databaseDirectory) {
        this.databaseDirectory = databaseDirectory;
    }

    public Integer getHighWaterMark() {
        return highWaterMark;
    }

    public void setHighWaterMark(Integer highWaterMark) {
        this.highWaterMark = highWaterMark;
    }

    public Integer getLowWaterMark() {
        return lowWaterMark;
    }

    public void setLowWaterMark(Integer lowWaterMark) {
        this.lowWaterMark = lowWaterMark;
    }

    /**
     * Returns int by unboxing the Integer field, so it throws NullPointerException while the field
     * is still null, as on a freshly constructed instance; a loaded file always sets it because
     * the element is required.
     */
    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }
}
