/*
 * Reads an SCP-ECG file once, in the constructor, and fills the inherited EcgRecord fields. Header
 * strings come from the parsed document. Up to twelve lead signals are scaled from raw samples,
 * and each gets a low-pass and a band-pass filtered copy plus a gain. Leads are placed by matching
 * their names, not by their order in the file. The parsed document is kept so the getters can turn
 * its first measurement entries into strings, returning "-" when the document, its measurements or
 * a value is unavailable. Any exception during loading is logged and leaves the record partly
 * filled; the stream is closed either way.
 */
package pl.rentazo.netraad.diagraad.ecg;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

import pl.rentazo.netraad.diagraad.ecg.waveform.Lead;
import pl.rentazo.netraad.diagraad.ecg.io.scp.ScpDocument;
import pl.rentazo.netraad.diagraad.ecg.io.scp.ScpParser;
import pl.rentazo.netraad.diagraad.ecgprint.FirFilter;

/**
 * SCP-ECG record handling.
 *
 * Parses an SCP-ECG file and exposes the decoded twelve-lead waveform and
 * header information.
 */
public class ScpRecord extends EcgRecord {

  private static Logger logger = Logger.getLogger(ScpRecord.class);
  /**
   * Null when parsing throws before assignment; every getter that reads measurements tests it
   * first.
   */
  private ScpDocument parsedDocument;
  /**
   * One factor per lead in file order, indexed by the file position i rather than by the placed
   * lead slot.
   */
  private float[] leadScales;
  /**
   * Holds the parser's duration divided by 1000 after loading; each placed lead's gain is its
   * reciprocal.
   */
  private float recordDuration;

  public ScpRecord(File file) {
    this.file = file;
    // Twelve slots indexed by Lead number minus one, whatever order the leads have in the file.
    rawSignals = new float[12][];
    filteredSignals = new float[12][];
    baselineSignals = new float[12][];
    gains = new float[12];
    institution = "-";
    description = "-";
    patientName = "";
    endTime = "-";
    operator = "-";
    EndianInputStream stream = null;
    try {
      stream = new EndianInputStream(new BufferedInputStream(new FileInputStream(file)), false);
      ScpParser parser = new ScpParser(stream, true);
      parsedDocument = parser.parse();
      diagnosis = parsedDocument.getValue("Sex");
      notes = parsedDocument.getValue("Age");
      startTime = parsedDocument.getValue("PatientIdentificationNumber");
      examiner = parsedDocument.getValue("DateOfBirth");
      infoOne = parsedDocument.getValue("DateOfAcquisition");
      infoTwo = parsedDocument.getValue("TimeOfAcquisition");
      // Example: "9:5:30" splits into 9, 5 and 30 and becomes "090530"; parts already two digits
      // long pass unchanged.
      if (infoTwo != null) {
        // Zero-pad each time component to two digits and drop the separators
        String padded = "";
        String[] parts = infoTwo.split(":");
        for (int i = 0; i < parts.length; i++) {
          if (parts[i].length() == 1) {
            parts[i] = "0" + parts[i];
          }
          padded += parts[i];
        }
        infoTwo = padded;
      }
      // Joins last and first name with a space and skips either one when it is "-". Last X with
      // first Y gives "X Y", last "-" gives "Y", and first "-" gives "X " with a trailing space.
      // When both are "-" the name falls through to "-" below.
      String lastName = parsedDocument.getValue("LastName");
      if (!lastName.equals("-")) {
        patientName = lastName + " ";
      }
      String firstName = parsedDocument.getValue("FirstName");
      if (!firstName.equals("-")) {
        patientName += firstName;
      }

      if ("".equals(patientName)) {
        patientName = "-";
      }

      short[][] rawData = parser.getSamples();
      String[] leadNames = parser.getLeadNames();
      leadScales = parser.getLeadScales();
      // Stops at the smaller of the parser's lead count and the number of sample rows, so names
      // without sample data are ignored.
      for (int i = 0; i < parser.getLeadCount() && i < rawData.length; i++) {
        System.out.println(leadNames[i]);
        String leadHeader = leadNames[i];
        String leadLowerCase = leadHeader.toLowerCase();
        int leadId;
        // Tests run from the longest name down: "iii" must come before "ii" and "ii" before "i",
        // since contains would otherwise map "III" and "II" to lead I.
        if (leadLowerCase.contains("iii")) {
          leadId = Lead.LEAD_III.getNumber();
        } else if (leadLowerCase.contains("ii")) {
          leadId = Lead.LEAD_II.getNumber();
        } else if (leadLowerCase.contains("i")) {
          leadId = Lead.LEAD_I.getNumber();
        } else if (leadLowerCase.contains("avr")) {
          leadId = Lead.LEAD_aVR.getNumber();
        } else if (leadLowerCase.contains("avl")) {
          leadId = Lead.LEAD_aVL.getNumber();
        } else if (leadLowerCase.contains("avf")) {
          leadId = Lead.LEAD_aVF.getNumber();
        } else if (leadLowerCase.contains("v1")) {
          leadId = Lead.LEAD_V1.getNumber();
        } else if (leadLowerCase.contains("v2")) {
          leadId = Lead.LEAD_V2.getNumber();
        } else if (leadLowerCase.contains("v3")) {
          leadId = Lead.LEAD_V3.getNumber();
        } else if (leadLowerCase.contains("v4")) {
          leadId = Lead.LEAD_V4.getNumber();
        } else if (leadLowerCase.contains("v5")) {
          leadId = Lead.LEAD_V5.getNumber();
        } else if (leadLowerCase.contains("v6")) {
          leadId = Lead.LEAD_V6.getNumber();
        } else {
          leadId = Lead.LEAD_UNIDENTIFIED.getNumber();
        }
        // Turns the one-based lead number into an array index; a result below zero skips this lead
        // and leaves its slot to the fill-in loop.
        leadId -= 1;
        if (leadId < 0) {
          continue;
        }
        rawSignals[leadId] = new float[parser.getSampleCount()];
        int sampleTotal = parser.getSampleCount();
        for (int j = 0; j < sampleTotal; j++) {
          // Each sample is the raw value times the lead's own scale, the record's defaultScale and
          // a fixed 4. For example, raw 100 with scale 0.005 and defaultScale 1 gives 2.0.
          rawSignals[leadId][j] = (float) rawData[i][j] * leadScales[i] * defaultScale * 4.0F;
        }
        int sampleCount;
        // samplingRate grows to the longest placed lead's sample count unless it already starts
        // larger.
        if (leadId >= 0 && (sampleCount = rawSignals[leadId].length) > samplingRate) {
          samplingRate = sampleCount;
        }
        // The duration is read again for every lead and divided by 1000; a parser value of 2000
        // gives 2.0 and a gain of 0.5 for this lead.
        recordDuration = parser.getRecordDuration();
        parser.getLeadScales();
        recordDuration = recordDuration / 1000.0F;
        gains[leadId] = 1.0F / recordDuration;
        // Both filtered copies are convolved from the already scaled raw signal, so they carry the
        // same scaling.
        filteredSignals[leadId] = FirFilter.convolve(rawSignals[leadId], FirFilter.lowPassKernel());
        baselineSignals[leadId] = FirFilter.convolve(rawSignals[leadId], FirFilter.bandPassKernel());
      }
      // Leads absent from the file get one-sample raw, filtered and baseline arrays, so painting never sees
      // null there.
      for (int i = 0; i < 12; i++) {
        if (rawSignals[i] == null) {
          rawSignals[i] = new float[1];
          filteredSignals[i] = new float[1];
          baselineSignals[i] = new float[1];
        }
      }
    } catch (Exception e) {
      // If anything above throws, loading stops there and the fill-in loop is skipped, so later
      // slots may stay null.
      logger.error("Error on loading waveform from scp.", e);
    } finally {
      // Closing in finally runs after success and failure alike, and a close error is dropped.
      try {
        if (stream != null) {
          stream.close();
        }
      } catch (IOException e) {
        // ignore close failure
      }
    }
  }

  @Override
  public final String getDescription() {
    return description;
  }

  @Override
  public final String getDeviceModel() {
    String deviceModel;
    if (parsedDocument == null || parsedDocument.getMeasurements() == null) {
      deviceModel = "-";
    } else {
      // Reports the ventricular rate from the measurements as a string.
      deviceModel = String.valueOf(parsedDocument.getMeasurements().getVentricularRate());
    }
    return deviceModel;
  }

  @Override
  public final String getDeviceSerial() {
    if (parsedDocument == null || parsedDocument.getMeasurements() == null) {
      return "-";
    }
    // Uses only the first entry of each array; P onset 100 and QRS onset 260 give "160". An empty
    // array or a sentinel value in either gives "-".
    int[] pOnsets = parsedDocument.getMeasurements().getPOnsets();
    int[] qrsOnsets = parsedDocument.getMeasurements().getQrsOnsets();
    if (pOnsets.length == 0 || qrsOnsets.length == 0) {
      return "-";
    }
    int pOnset = pOnsets[0];
    int qrsOnset = qrsOnsets[0];
    // 29999, 29998 and 19999 mark values that are not available
    if (pOnset == 29999 || pOnset == 29998 || pOnset == 19999) {
      return "-";
    }

    if (qrsOnset == 29999 || qrsOnset == 29998 || qrsOnset == 19999) {
      return "-";
    }

    return String.valueOf(qrsOnset - pOnset);
  }

  @Override
  public final String getSoftwareVersion() {
    if (parsedDocument == null || parsedDocument.getMeasurements() == null) {
      return "-";
    }
    // First QRS offset minus first QRS onset; onset 260 and offset 360 give "100".
    int[] qrsOffsets = parsedDocument.getMeasurements().getQrsOffsets();
    int[] qrsOnsets = parsedDocument.getMeasurements().getQrsOnsets();
    if (qrsOffsets.length == 0 || qrsOnsets.length == 0) {
      return "-";
    }
    int qrsOnset = qrsOnsets[0];
    int qrsOffset = qrsOffsets[0];
    if (qrsOnset == 29999 || qrsOnset == 29998 || qrsOnset == 19999) {
      return "-";
    }

    if (qrsOffset == 29999 || qrsOffset == 29998 || qrsOffset == 19999) {
      return "-";
    }

    return String.valueOf(qrsOffset - qrsOnset);
  }

  @Override
  public final String getRecordingStart() {
    if (parsedDocument == null || parsedDocument.getMeasurements() == null) {
      return "-";
    } else {
      // First T offset minus first QRS onset; 620 and 260 give "360". An empty array or a sentinel
      // gives "-".
      int[] tOffsets = parsedDocument.getMeasurements().getTOffsets();
      int[] qrsOnsets = parsedDocument.getMeasurements().getQrsOnsets();
      if (tOffsets.length != 0 && qrsOnsets.length != 0) {
        int tOffset = tOffsets[0];
        int qrsOnset = qrsOnsets[0];
        String result;
        if (tOffset == 29999 || tOffset == 29998 || tOffset == 19999) {
          return "-";
        } else if (qrsOnset != 29999 && qrsOnset != 29998 && qrsOnset != 19999) {
          result = String.valueOf(tOffset - qrsOnset);
          return result;
        } else {
          return "-";
        }
      } else {
        return "-";
      }
    }
  }

  @Override
  public final String getRecordingEnd() {
    if (parsedDocument == null || parsedDocument.getMeasurements() == null) {
      return "-";
    }
    // The RR interval is a single value rather than an array, so only the sentinel check applies.
    int rrInterval = parsedDocument.getMeasurements().getRrInterval();
    if (rrInterval != 29999 && rrInterval != 29998 && rrInterval != 19999) {
      return String.valueOf(rrInterval);
    }
    return "-";
  }

  @Override
  public final String getUnit() {
    if (parsedDocument == null || parsedDocument.getMeasurements() == null) {
      return "-";
    }
    // First P axis, or "-" when the array is empty or holds 999.
    int[] pAxes = parsedDocument.getMeasurements().getPAxes();
    if (pAxes.length == 0) {
      return "-";
    }
    int pAxis = pAxes[0];
    // 999 marks an axis that is not available
    return pAxis == 999 ? "-" : String.valueOf(pAxis);
  }

  @Override
  public final String getLabelText() {
    if (parsedDocument == null || parsedDocument.getMeasurements() == null) {
      return "-";
    }
    // First QRS axis, with the same empty and 999 rules as the P axis.
    int[] qrsAxes = parsedDocument.getMeasurements().getQrsAxes();
    if (qrsAxes.length == 0) {
      return "-";
    }
    int qrsAxis = qrsAxes[0];
    return qrsAxis == 999 ? "-" : String.valueOf(qrsAxis);
  }

  @Override
  public final String getMontage() {
    if (parsedDocument == null || parsedDocument.getMeasurements() == null) {
      return "-";
    }
    // First T axis, with the same empty and 999 rules.
    int[] tAxes = parsedDocument.getMeasurements().getTAxes();
    if (tAxes.length == 0) {
      return "-";
    }
    int tAxis = tAxes[0];
    return tAxis == 999 ? "-" : String.valueOf(tAxis);
  }
}
