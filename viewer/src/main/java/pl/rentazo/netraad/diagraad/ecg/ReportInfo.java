/*
 * Plain holder of free-text report details: place (hospital, department, institution, room), staff
 * (physician, operator), equipment (device, manufacturer, model, softwareVersion) and clinical
 * text (interpretation, diagnosis, conclusion, comment). Every field is a String with a plain
 * getter and setter and no validation, so each value starts null and a setter stores null or empty
 * text as given. No field is derived from another, and nothing is copied or checked on the way in
 * or out.
 */
package pl.rentazo.netraad.diagraad.ecg;

public final class ReportInfo {

  private String hospital;
  private String department;
  private String physician;
  private String operator;
  /**
   * The four equipment fields are stored independently; setting one leaves the others unchanged.
   */
  private String device;
  private String manufacturer;
  private String model;
  private String softwareVersion;
  private String institution;
  private String room;
  private String interpretation;

  /**
   * The clinical fields take text of any length; no format is checked or required.
   */
  private String diagnosis;
  private String conclusion;
  private String comment;

  public final String getDiagnosis() {
    return diagnosis;
  }

  public final void setDiagnosis(String s) {
    this.diagnosis = s;
  }

  public final String getConclusion() {
    return conclusion;
  }

  public final void setConclusion(String s) {
    this.conclusion = s;
  }

  public final String getComment() {
    return comment;
  }

  public final void setComment(String s) {
    this.comment = s;
  }

  public final String getOperator() {
    return operator;
  }

  public final void setOperator(String s) {
    this.operator = s;
  }

  public final String getDevice() {
    return device;
  }

  public final void setDevice(String s) {
    this.device = s;
  }

  public final String getManufacturer() {
    return manufacturer;
  }

  public final void setManufacturer(String s) {
    this.manufacturer = s;
  }

  public final String getModel() {
    return model;
  }

  public final void setModel(String s) {
    this.model = s;
  }

  public final String getSoftwareVersion() {
    return softwareVersion;
  }

  public final void setSoftwareVersion(String s) {
    this.softwareVersion = s;
  }

  public final String getInstitution() {
    return institution;
  }

  public final void setInstitution(String s) {
    this.institution = s;
  }

  public final String getRoom() {
    return room;
  }

  public final void setRoom(String s) {
    this.room = s;
  }

  public final String getInterpretation() {
    return interpretation;
  }

  public final void setInterpretation(String s) {
    this.interpretation = s;
  }

  public final String getHospital() {
    return hospital;
  }

  public final void setHospital(String s) {
    this.hospital = s;
  }

  public final String getDepartment() {
    return department;
  }

  public final void setDepartment(String s) {
    this.department = s;
  }

  public final String getPhysician() {
    return physician;
  }

  public final void setPhysician(String s) {
    this.physician = s;
  }
}
