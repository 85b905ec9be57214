/*
 * Parses an SCP-ECG record held fully in memory, reading each field at an absolute little-endian
 * offset. parse finds the sections through the Section 0 pointer table, hands Section 1 to
 * RecordParser, fills lead names, sample count, samples and scales from Sections 3 and 6, and
 * builds measurements from Section 7. The getters return state set by parse, so before it runs
 * they give empty arrays and zero counts.
 */
package pl.rentazo.netraad.diagraad.ecg.io.scp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import pl.rentazo.netraad.diagraad.ecg.EndianInputStream;
import pl.rentazo.netraad.diagraad.parser.records.attributes.RecordParser;

/**
 * Reads an uncompressed SCP-ECG record: Section 0 (pointers), 1 (header), 3 (leads), 6 (rhythm
 * data) and, when present, 7 (global measurements). Huffman-coded data (Section 2) is not read.
 */
public final class ScpParser {
  private final EndianInputStream in;
  private ByteBuffer data;
  private short[][] samples = new short[0][];
  private String[] leadNames = new String[0];
  private float[] leadScales = new float[0];
  private int sampleCount;
  private float recordDuration;

  /**
   * @param in record stream
   * @param flag not used
   */
  public ScpParser(EndianInputStream in, boolean flag) {
    this.in = in;
  }

  public ScpDocument parse() throws IOException {
    data = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
    // Section 0 follows the 6-byte record header; its entries give each section's length and
    // 1-based start.
    int[] start = new int[12];
    int[] length = new int[12];
    // The Section 0 length sits 4 bytes into its section header, which starts at offset 6.
    int section0Length = data.getInt(6 + 4);
    // Pointer entries start after the 16-byte section header and take 10 bytes each: id, length
    // and start.
    for (int p = 6 + 16; p + 10 <= 6 + section0Length; p += 10) {
      int id = data.getShort(p) & 0xFFFF;
      // Pointers to section ids 12 and above are ignored.
      if (id < 12) {
        length[id] = data.getInt(p + 2);
        start[id] = data.getInt(p + 6) - 1;
      }
    }
    if (length[2] > 0) {
      throw new IOException("Huffman-coded SCP-ECG data is not supported");
    }
    Map<String, String> values = new HashMap<String, String>();
    // A section of 16 bytes or fewer holds only its header, so no fields are parsed.
    if (length[1] > 16) {
      EndianInputStream header = new EndianInputStream(
          new ByteArrayInputStream(data.array(), start[1] + 16, length[1] - 16), false);
      values = new RecordParser(header, length[1] - 16).parse();
    }
    // Without Section 6 only lead names and the sample count are read and each sample array stays
    // null.
    readLeads(start[3], length[6] > 0 ? start[6] : -1);
    return new ScpDocument(values, length[7] > 16 ? readMeasurements(start[7] + 16) : null);
  }

  private void readLeads(int s3, int s6) {
    // Lead entries follow at offset 18, 9 bytes each: first sample, last sample, lead id.
    int count = data.get(s3 + 16) & 0xFF;
    leadNames = new String[count];
    leadScales = new float[count];
    samples = new short[count][];
    for (int i = 0; i < count; i++) {
      int p = s3 + 18 + i * 9;
      // The longest lead sets the count, e.g. samples 1 to 5000 give 5000.
      sampleCount = Math.max(sampleCount, data.getInt(p + 4) - data.getInt(p) + 1);
      leadNames[i] = leadName(data.get(p + 8) & 0xFF);
    }
    if (s6 < 0) {
      return;
    }
    // Section 6: amplitude unit in nV, sample interval in microseconds, difference coding
    int avm = data.getShort(s6 + 16) & 0xFFFF;
    // E.g. 2000 microseconds gives 2.0 ms.
    recordDuration = (data.getShort(s6 + 18) & 0xFFFF) / 1000.0F;
    // 1 means first differences, 2 second differences; other values store plain samples.
    int difference = data.get(s6 + 20);
    // Lead data starts after the table of per-lead byte counts, 2 bytes per lead.
    int p = s6 + 22 + count * 2;
    for (int i = 0; i < count; i++) {
      int bytes = data.getShort(s6 + 22 + i * 2) & 0xFFFF;
      samples[i] = new short[sampleCount];
      // Reads up to the lead's byte count or sampleCount, whichever is smaller; the rest of a
      // shorter lead stays 0.
      for (int j = 0; j < bytes / 2 && j < sampleCount; j++) {
        int v = data.getShort(p + j * 2);
        if (difference == 1 && j > 0) {
          // E.g. stored 10, 2, -3 with first differences give 10, 12, 9.
          v += samples[i][j - 1];
        } else if (difference == 2 && j > 1) {
          v += 2 * samples[i][j - 1] - samples[i][j - 2];
        }
        samples[i][j] = (short) v;
      }
      // Advances by the declared byte count even when fewer samples were kept.
      p += bytes;
      // mV per stored unit
      leadScales[i] = avm / 1000000.0F;
    }
  }

  private ScpMeasurements readMeasurements(int p) {
    int count = data.get(p) & 0xFF;
    ScpMeasurements m = new ScpMeasurements(count);
    m.rrInterval = data.getShort(p + 2) & 0xFFFF;
    // E.g. RR 800 ms gives 75 per minute; 0 and values from 19999 up give 0.
    m.ventricularRate = m.rrInterval > 0 && m.rrInterval < 19999 ? 60000 / m.rrInterval : 0;
    for (int i = 0; i < count; i++) {
      // QRS-type entries take 16 bytes each, starting at offset 6.
      int q = p + 6 + i * 16;
      m.pOnsets[i] = data.getShort(q) & 0xFFFF;
      m.qrsOnsets[i] = data.getShort(q + 4) & 0xFFFF;
      m.qrsOffsets[i] = data.getShort(q + 6) & 0xFFFF;
      m.tOffsets[i] = data.getShort(q + 8) & 0xFFFF;
      m.pAxes[i] = data.getShort(q + 10);
      m.qrsAxes[i] = data.getShort(q + 12);
      m.tAxes[i] = data.getShort(q + 14);
    }
    return m;
  }

  private static String leadName(int id) {
    switch (id) {
      case 1: return "I";
      case 2: return "II";
      case 61: return "III";
      case 62: return "aVR";
      case 63: return "aVL";
      case 64: return "aVF";
      default:
        // Ids 3 to 8 become V1 to V6; any other unlisted id becomes "Lead " plus the number.
        return id >= 3 && id <= 8 ? "V" + (id - 2) : "Lead " + id;
    }
  }

  public short[][] getSamples() {
    return samples;
  }

  public String[] getLeadNames() {
    return leadNames;
  }

  public float[] getLeadScales() {
    return leadScales;
  }

  public int getLeadCount() {
    return leadNames.length;
  }

  public int getSampleCount() {
    return sampleCount;
  }

  /** Sample interval in milliseconds. */
  public float getRecordDuration() {
    return recordDuration;
  }
}
