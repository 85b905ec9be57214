/*
 * Builds an ECG record from a DICOM file. The constructor reads the dataset, copies selected
 * string attributes into inherited fields, then builds an EcgReport from the same file and fills
 * twelve lead slots with scaled raw, low-pass filtered and band-pass filtered signals. An
 * exception inside one channel is logged and the loop moves to the next channel; any other
 * exception ends construction with only the fields set so far. The overridden getters return
 * EcgReport values instead of DICOM attributes.
 */
package pl.rentazo.netraad.diagraad.ecg;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;

import pl.rentazo.netraad.diagraad.ecgprint.FirFilter;
import pl.rentazo.netraad.diagraad.ecg.waveform.EcgReport;
import pl.rentazo.netraad.diagraad.ecg.waveform.WaveformChannel;

public class EcgWaveform extends EcgRecord {
  private static Logger logger = Logger.getLogger(EcgWaveform.class);

  private DicomObject dataset;

  /**
   * Loads the waveform and its DICOM attributes from the given file.
   *
   * @param file DICOM file
   */
  public EcgWaveform(File file) {
    try {
      this.file = file;
      // loadDataset returns null on failure; the next call on dataset then throws and the outer
      // catch ends construction.
      dataset = loadDataset(file);
      // the results of these lookups are not used
      dataset.get(0x21300050);
      dataset.getString(Tag.StudyInstanceUID);
      institution = dataset.getString(Tag.StudyID);
      operator = dataset.getString(Tag.StudyDescription, "-");
      infoOne = dataset.getString(Tag.StudyDate);
      infoTwo = dataset.getString(Tag.StudyTime);
      description = dataset.getString(Tag.SeriesInstanceUID);
      dataset.getString(Tag.SOPInstanceUID);
      diagnosis = dataset.getString(Tag.PatientSex, "-");
      notes = dataset.getString(Tag.PatientAge, "-");
      startTime = dataset.getString(Tag.PatientID, "-");
      endTime = dataset.getString(Tag.OtherPatientIDs, "-");

      // EcgReport is built from the file separately from dataset; its groups supply the channels.
      chartConfig = new EcgReport(file);
      leadInfos = chartConfig.getGroups();
      // Slots are indexed by lead number minus one, twelve per array.
      rawSignals = new float[12][];
      filteredSignals = new float[12][];
      baselineSignals = new float[12][];
      gains = new float[12];
      for (int si = 0; si < leadInfos.length; si++) {
        WaveformChannel[] channels = leadInfos[si].getChannels();
        // Each group's sample rate is stored in gains for every lead of that group.
        float gain = leadInfos[si].getSampleRate();
        for (int ci = 0; ci < channels.length; ci++) {
          try {
            float[] signal = channels[ci].calibrate();
            for (int i = 0; i < signal.length; i++) {
              // Scaling is applied in place before filtering, so raw and filtered arrays share it.
              signal[i] = signal[i] * defaultScale * 4.0f;
            }
            int idx = channels[ci].getLead() - 1;
            // Lead 0 or less is skipped; a lead above 12 throws ArrayIndexOutOfBoundsException,
            // which the inner catch logs before the next channel.
            if (idx >= 0) {
              rawSignals[idx] = signal;
              int length = signal.length;
              // samplingRate ends as the longest channel's sample count, e.g. channels of 5000 and
              // 2500 samples give 5000.
              if (length > samplingRate) {
                samplingRate = length;
              }
              filteredSignals[idx] = FirFilter.convolve(signal, FirFilter.lowPassKernel());
              baselineSignals[idx] = FirFilter.convolve(signal, FirFilter.bandPassKernel());
              gains[idx] = gain;
            }
          } catch (Exception e) {
            logger.error("Error.", e);
          }
        }
      }
      // Leads that got no channel receive one-sample arrays, so indexing any of the twelve slots
      // finds a non-null array; their gains stay 0.
      for (int i = 0; i < 12; i++) {
        if (rawSignals[i] == null) {
          rawSignals[i] = new float[1];
          filteredSignals[i] = new float[1];
          baselineSignals[i] = new float[1];
        }
      }
      // This replaces the PatientID value assigned to startTime above.
      startTime = chartConfig.getPatientId();
      examiner = chartConfig.getBirthDate();
      patientName = chartConfig.getPatientName();
    } catch (Exception ex) {
      logger.debug("Path: " + file.getPath());
      logger.error("Error on loading waveform from dicom.");
    }
  }

  /**
   * Reads the file as one DicomObject; on any exception it logs and returns null, and the stream
   * is closed whenever it was opened.
   */
  private static DicomObject loadDataset(File f) {
    DicomInputStream in = null;
    DicomObject ds = null;

    try {
      logger.debug("Starting to load the dataset from the file");
      in = new DicomInputStream(f);
      ds = in.readDicomObject();
      logger.debug("dataset loaded");
    } catch (Exception e) {
      logger.error("Dataset loading procedure failure: " + e.toString());
      ds = null;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
      } catch (IOException e) {
        logger.error("Error while closing dcm file input stream: " + e.toString());
      }
    }

    return ds;
  }

  @Override
  public final void setDescription(String desc) {
    this.description = desc;
  }

  /**
   * These overrides read from chartConfig, the EcgReport built in the constructor.
   */
  @Override
  public final String getDeviceModel() {
    return chartConfig.getRrInterval();
  }

  @Override
  public final String getDeviceSerial() {
    return chartConfig.getLeadValue1();
  }

  @Override
  public final String getSoftwareVersion() {
    return chartConfig.getLeadValue2();
  }

  @Override
  public final String getRecordingStart() {
    return chartConfig.getLeadValue3();
  }

  @Override
  public final String getRecordingEnd() {
    return chartConfig.getHeartRate();
  }

  @Override
  public final String getUnit() {
    return chartConfig.getLeadValue4();
  }

  @Override
  public final String getLabelText() {
    return chartConfig.getLeadValue5();
  }

  @Override
  public final String getMontage() {
    return chartConfig.getLeadValue6();
  }
}
