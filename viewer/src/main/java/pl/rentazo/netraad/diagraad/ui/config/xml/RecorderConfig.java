/*
 * Settings for writing studies to CD or DVD, stored through Simple: workspace and recorder name,
 * write speeds, file system options, disc type, what to include, and what to do after writing.
 * Every element is optional, so a field missing from the XML keeps the value it gets at
 * construction: an empty string, false, zero, or the name of DiscType.CD. The flags and the ISO
 * level are kept as primitives but exposed as Boolean and Integer. Those getters therefore never
 * return null, while passing null to the matching setters throws NullPointerException on unboxing.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import org.simpleframework.xml.Element;

import pl.rentazo.netraad.diagraad.recorder.core.disc.DiscType;
import pl.rentazo.netraad.diagraad.recorder.core.configuration.PublishSOPClasses;

public class RecorderConfig {

    /**
     * Empty strings rather than null, so callers reading a file without these elements still get a
     * non-null value.
     */
    @Element(required = false)
    private String workspace = "";

    @Element(required = false)
    private boolean includeDiagraad;

    @Element(required = false)
    private boolean includeJpegs;

    @Element(required = false)
    private boolean anonymizeData;

    @Element(required = false)
    private String recorderName = "";

    /**
     * Write speeds are kept as text; nothing in this class parses or checks them.
     */
    @Element(required = false)
    private String cdWriteSpeed = "";

    @Element(required = false)
    private String dvdWriteSpeed = "";

    /**
     * Primitive int, so it stays 0 when the XML has no such element.
     */
    @Element(required = false)
    private int isoLevel;

    @Element(required = false)
    private boolean joilet;

    @Element(required = false)
    private boolean joiletLong;

    @Element(required = false)
    private boolean rockRidge;

    @Element(required = false)
    private boolean udf;

    /**
     * Holds the enum constant's name rather than the enum, so the XML carries plain text and a new
     * config starts with the name of CD.
     */
    @Element(required = false)
    private String discType = DiscType.CD.name();

    @Element(required = false)
    private boolean deleteImage;

    @Element(required = false)
    private boolean playSound;

    @Element(required = false)
    private boolean ejectDrive;

    /**
     * The only field with neither a starting value nor lazy creation: getPublishSOPClasses returns
     * null until the XML or setPublishSOPClasses supplies one.
     */
    @Element(name="publishSOPClasses", required=false)
    private PublishSOPClasses publishSOPClasses;

    public String getWorkspace() {
        return workspace;
    }

    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public String getCdWriteSpeed() {
        return cdWriteSpeed;
    }

    public void setCdWriteSpeed(String cdWriteSpeed) {
        this.cdWriteSpeed = cdWriteSpeed;
    }

    public String getDvdWriteSpeed() {
        return dvdWriteSpeed;
    }

    public void setDvdWriteSpeed(String dvdWriteSpeed) {
        this.dvdWriteSpeed = dvdWriteSpeed;
    }

    public Integer getIsoLevel() {
        return isoLevel;
    }

    public void setIsoLevel(Integer isoLevel) {
        this.isoLevel = isoLevel;
    }

    public Boolean getJoilet() {
        return joilet;
    }

    public void setJoilet(Boolean joilet) {
        this.joilet = joilet;
    }

    public Boolean getJoiletLong() {
        return joiletLong;
    }

    public void setJoiletLong(Boolean joiletLong) {
        this.joiletLong = joiletLong;
    }

    public Boolean getRockRidge() {
        return rockRidge;
    }

    public void setRockRidge(Boolean rockRidge) {
        this.rockRidge = rockRidge;
    }

    public Boolean getUdf() {
        return udf;
    }

    public void setUdf(Boolean udf) {
        this.udf = udf;
    }

    public PublishSOPClasses getPublishSOPClasses() {
        return publishSOPClasses;
    }

    public void setPublishSOPClasses(PublishSOPClasses publishSOPClasses) {
        this.publishSOPClasses = publishSOPClasses;
    }

    public Boolean getIncludeDiagraad() {
        return includeDiagraad;
    }

    public void setIncludeDiagraad(Boolean includeDiagraad) {
        this.includeDiagraad = includeDiagraad;
    }

    public Boolean getIncludeJpegs() {
        return includeJpegs;
    }

    public void setIncludeJpegs(Boolean includeJpegs) {
        this.includeJpegs = includeJpegs;
    }

    public Boolean getAnonymizeData() {
        return anonymizeData;
    }

    public void setAnonymizeData(Boolean anonymizeData) {
        this.anonymizeData = anonymizeData;
    }

    public String getDiscType() {
        return discType;
    }

    /**
     * Stores any string without checking it against the DiscType constants.
     */
    public void setDiscType(String discType) {
        this.discType = discType;
    }

    public Boolean getDeleteImage() {
        return deleteImage;
    }

    public void setDeleteImage(Boolean deleteImage) {
        this.deleteImage = deleteImage;
    }

    public Boolean getPlaySound() {
        return playSound;
    }

    public void setPlaySound(Boolean playSound) {
        this.playSound = playSound;
    }

    public Boolean getEjectDrive() {
        return ejectDrive;
    }

    public void setEjectDrive(Boolean ejectDrive) {
        this.ejectDrive = ejectDrive;
    }

}
