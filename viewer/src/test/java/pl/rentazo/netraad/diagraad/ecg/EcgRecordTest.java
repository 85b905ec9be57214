/*
 * Builds small SCP-ECG and DICOM 12-lead files in memory and writes them to temporary files. The
 * tests check that ScpRecord and EcgWaveform decode the same demographics, sampling rate and
 * scaled samples, and that an empty SCP file gives placeholders. They also check that a long aVR
 * label still fills the aVR slot and that EcgPrinter draws a page. Lead k always holds the sample
 * (k+1)*100, so any one sample shows which slot a lead landed in.
 */
package pl.rentazo.netraad.diagraad.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.rentazo.netraad.diagraad.ecgprint.EcgPrinter;

public class EcgRecordTest {
  // SCP lead codes and DICOM lead names in the order of the record's lead slots
  private static final int[] SCP_LEADS = {1, 2, 61, 62, 63, 64, 3, 4, 5, 6, 7, 8};
  private static final String[] NAMES = {"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6"};
  /**
   * Samples per lead; the tests read sample index 10, so N must stay above 10.
   */
  private static final int N = 50;

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void opensScpEcg() throws Exception {
    File f = tmp.newFile("a.scp");
    Files.write(f.toPath(), scp());
    ScpRecord r = new ScpRecord(f);
    // The getters are checked against section 1 tags: tags 0 and 1 joined by a space, tag 2, tag 5
    // as yyyyMMdd, tag 8 code 1 as M, and tag 26 as HHmmss.
    assertEquals("DOE JOHN", r.getPatientName());
    assertEquals("ID42", r.getStartTime());
    assertEquals("19800102", r.getExaminer());
    assertEquals("M", r.getDiagnosis());
    assertEquals("090530", r.getInfoTwo());
    // Both fixtures sample at 500 Hz, a 2000 µs interval in SCP and DS 500 in DICOM, and the first
    // gain must read 500.
    assertEquals(500f, r.getGains()[0], 0.01f);
    for (int k = 0; k < 12; k++) {
      // value (k+1)*100 at 5000 nV is (k+1)/2 mV, 40 units per mV
      assertEquals((k + 1) * 20f, r.getRawSignals()[k][10], 0.01f);
    }
  }

  @Test
  public void unreadableScpShowsNoMeasurements() throws Exception {
    File f = tmp.newFile("empty.scp");
    // A zero-length file must still load and show dash placeholders.
    ScpRecord r = new ScpRecord(f);
    assertEquals("-", r.getDeviceModel());
    assertEquals("-", r.getMontage());
  }

  @Test
  public void opensDicomWaveform() throws Exception {
    File f = tmp.newFile("a.dcm");
    Files.write(f.toPath(), dicom(NAMES));
    EcgWaveform r = new EcgWaveform(f);
    assertEquals("DOE^JOHN", r.getPatientName());
    assertEquals("ID42", r.getStartTime());
    assertEquals("19800102", r.getExaminer());
    assertEquals("M", r.getDiagnosis());
    assertEquals(500f, r.getGains()[0], 0.01f);
    for (int k = 0; k < 12; k++) {
      // (k+1)*100 units of 5 uV are (k+1)/2 mV
      assertEquals((k + 1) * 20f, r.getRawSignals()[k][10], 0.01f);
    }
  }

  @Test
  public void placesLongAvrNameOnAvr() throws Exception {
    String[] names = NAMES.clone();
    names[3] = "aVR, augmented voltage, right";
    File f = tmp.newFile("avr.dcm");
    Files.write(f.toPath(), dicom(names));
    EcgWaveform r = new EcgWaveform(f);
    assertEquals(20f, r.getRawSignals()[0][10], 0.01f);
    assertEquals(80f, r.getRawSignals()[3][10], 0.01f);
  }

  @Test
  public void printsPage() throws Exception {
    File f = tmp.newFile("b.scp");
    Files.write(f.toPath(), scp());
    EcgPrinter p = new EcgPrinter(new ScpRecord(f));
    PageFormat pf = new PageFormat();
    pf.setOrientation(PageFormat.LANDSCAPE);
    // Draws page 0 onto a white image the size of a landscape page; more than 100 pure black
    // pixels count as a drawn page.
    BufferedImage img = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(java.awt.Color.WHITE);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    g.setColor(java.awt.Color.BLACK);
    // a printer graphics carries the page clip
    g.setClip(0, 0, img.getWidth(), img.getHeight());
    assertEquals(Printable.PAGE_EXISTS, p.print(g, pf, 0));
    int black = 0;
    for (int y = 0; y < img.getHeight(); y++) {
      for (int x = 0; x < img.getWidth(); x++) {
        if ((img.getRGB(x, y) & 0xFFFFFF) == 0) {
          black++;
        }
      }
    }
    assertTrue(black > 100);
  }

  private static ByteBuffer buf(int n) {
    return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
  }

  /**
   * Builds a little-endian SCP-ECG file: a CRC and length prefix, section 0 with a pointer table,
   * then sections 1 (tags), 3 (leads) and 6 (samples), each behind a 16-byte header.
   */
  public static byte[] scp() {
    ByteBuffer s1 = buf(200);
    // Each tag is a tag byte, a 2-byte length and the value; text values end in a 0 byte that the
    // length counts.
    for (String[] t : new String[][] {{"0", "DOE"}, {"1", "JOHN"}, {"2", "ID42"}}) {
      s1.put((byte) Integer.parseInt(t[0])).putShort((short) (t[1].length() + 1)).put(t[1].getBytes()).put((byte) 0);
    }
    s1.put((byte) 5).putShort((short) 4).putShort((short) 1980).put((byte) 1).put((byte) 2);
    s1.put((byte) 8).putShort((short) 1).put((byte) 1);
    s1.put((byte) 25).putShort((short) 4).putShort((short) 2020).put((byte) 3).put((byte) 4);
    s1.put((byte) 26).putShort((short) 3).put((byte) 9).put((byte) 5).put((byte) 30);
    s1.put((byte) 255).putShort((short) 0);
    // Section 3: lead count 12 and a flags byte, then 9 bytes per lead giving first sample 1, last
    // sample N and the lead code.
    ByteBuffer s3 = buf(2 + 12 * 9).put((byte) 12).put((byte) 0);
    // Section 6: amplitude multiplier 5000 nV, sample interval 2000 µs, two zero encoding bytes,
    // 12 byte counts of N*2, then the shorts lead after lead; 6+24+1200 = 1230 bytes for N = 50.
    ByteBuffer s6 = buf(6 + 24 + 12 * N * 2).putShort((short) 5000).putShort((short) 2000).put((byte) 0).put((byte) 0);
    for (int k = 0; k < 12; k++) {
      s3.putInt(1).putInt(N).put((byte) SCP_LEADS[k]);
      s6.putShort((short) (N * 2));
    }
    for (int k = 0; k < 12; k++) {
      for (int j = 0; j < N; j++) {
        s6.putShort((short) ((k + 1) * 100));
      }
    }
    byte[][] body = new byte[12][];
    body[1] = java.util.Arrays.copyOf(s1.array(), s1.position());
    body[3] = s3.array();
    body[6] = s6.array();
    ByteBuffer s0 = buf(120);
    // pos counts the bytes so far, the 6-byte prefix plus the 136-byte section 0, and pointer
    // indices are 1-based, hence 7 and pos+1. For N = 50, sections 1, 3 and 6 take 66, 126 and
    // 1246 bytes, start at 143, 209 and 335, and the file is 1580 bytes.
    int pos = 6 + 136;
    ByteArrayOutputStream rest = new ByteArrayOutputStream();
    for (int id = 0; id < 12; id++) {
      // Absent sections still get a 10-byte table entry with length and index 0, so section 0 is
      // 16 + 12*10 = 136 bytes.
      int len = id == 0 ? 136 : body[id] == null ? 0 : 16 + body[id].length;
      s0.putShort((short) id).putInt(len).putInt(len == 0 ? 0 : id == 0 ? 7 : pos + 1);
      if (id > 0 && len > 0) {
        rest.writeBytes(header(id, len, "").array());
        rest.writeBytes(body[id]);
        pos += len;
      }
    }
    ByteBuffer all = buf(pos);
    all.putShort((short) 0).putInt(pos).put(header(0, 136, "SCPECG").array()).put(s0.array()).put(rest.toByteArray());
    return all.array();
  }

  private static ByteBuffer header(int id, int len, String magic) {
    // Header: CRC 0, section id, length including the header, version bytes 20 and 20, and six
    // reserved bytes that section 0 fills with its magic text padded with zeros.
    ByteBuffer h = buf(16).putShort((short) 0).putShort((short) id).putInt(len).put((byte) 20).put((byte) 20);
    h.put(java.util.Arrays.copyOf(magic.getBytes(), 6));
    return h;
  }

  // Explicit VR little endian element; SQ and items use undefined length
  private static void el(ByteArrayOutputStream o, int tag, String vr, byte[] v) {
    // OB, OW, SQ and UN get two reserved zero bytes and a 4-byte length; the other VRs used here
    // get a 2-byte length, so only the used part of the 12-byte buffer is written.
    boolean longForm = vr.equals("OB") || vr.equals("OW") || vr.equals("SQ") || vr.equals("UN");
    int pad = v.length % 2;
    ByteBuffer b = buf(12).putShort((short) (tag >>> 16)).putShort((short) tag).put(vr.getBytes());
    if (longForm) {
      b.putShort((short) 0).putInt(vr.equals("SQ") ? -1 : v.length + pad);
    } else {
      b.putShort((short) (v.length + pad));
    }
    o.write(b.array(), 0, b.position());
    o.writeBytes(v);
    // Odd values are padded to even length, with a zero byte for UI and OB and a space for the
    // rest.
    if (pad == 1) {
      o.write(vr.equals("UI") || vr.equals("OB") ? 0 : ' ');
    }
  }

  private static void s(ByteArrayOutputStream o, int tag, String vr, String v) {
    el(o, tag, vr, v.getBytes(StandardCharsets.US_ASCII));
  }

  /**
   * Writes a sequence of undefined length: each item is framed by an item tag with length -1 and
   * an item delimiter, and a sequence delimiter closes it; 0xE000FFFE written little-endian gives
   * tag (FFFE,E000).
   */
  private static void seq(ByteArrayOutputStream o, int tag, byte[]... items) {
    el(o, tag, "SQ", new byte[0]);
    for (byte[] item : items) {
      o.writeBytes(buf(8).putInt(0xE000FFFE).putInt(-1).array());
      o.writeBytes(item);
      o.writeBytes(buf(8).putInt(0xE00DFFFE).putInt(0).array());
    }
    o.writeBytes(buf(8).putInt(0xE0DDFFFE).putInt(0).array());
  }

  private static byte[] code(String value, String meaning) {
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    s(o, 0x00080100, "SH", value);
    s(o, 0x00080102, "SH", "SCPECG");
    s(o, 0x00080104, "LO", meaning);
    return o.toByteArray();
  }

  private static byte[] dicom(String[] names) {
    ByteArrayOutputStream ds = new ByteArrayOutputStream();
    s(ds, 0x00080016, "UI", "1.2.840.10008.5.1.4.1.1.9.1.1");
    s(ds, 0x00080018, "UI", "1.2.3.4.5");
    s(ds, 0x00100010, "PN", "DOE^JOHN");
    s(ds, 0x00100020, "LO", "ID42");
    s(ds, 0x00100030, "DA", "19800102");
    s(ds, 0x00100040, "CS", "M");
    s(ds, 0x0020000D, "UI", "1.2.3.4");
    // w is the single waveform item: 12 channels, N samples, sampling frequency 500, channel
    // definitions and 16-bit signed sample data.
    ByteArrayOutputStream w = new ByteArrayOutputStream();
    s(w, 0x003A0004, "CS", "ORIGINAL");
    el(w, 0x003A0005, "US", buf(2).putShort((short) 12).array());
    el(w, 0x003A0010, "UL", buf(4).putInt(N).array());
    s(w, 0x003A001A, "DS", "500");
    byte[][] channels = new byte[12][];
    for (int k = 0; k < 12; k++) {
      ByteArrayOutputStream c = new ByteArrayOutputStream();
      seq(c, 0x003A0208, code("5.6.3-9-" + k, "Lead " + names[k]));
      s(c, 0x003A0210, "DS", "5");
      seq(c, 0x003A0211, code("uV", "microvolt"));
      s(c, 0x003A0212, "DS", "1");
      channels[k] = c.toByteArray();
    }
    seq(w, 0x003A0200, channels);
    el(w, 0x54001004, "US", buf(2).putShort((short) 16).array());
    s(w, 0x54001006, "CS", "SS");
    ByteBuffer data = buf(12 * N * 2);
    // Unlike SCP section 6, samples are interleaved: each sample index holds the 12 channel values
    // in slot order, 1200 bytes for N = 50.
    for (int j = 0; j < N; j++) {
      for (int k = 0; k < 12; k++) {
        data.putShort((short) ((k + 1) * 100));
      }
    }
    el(w, 0x54001010, "OW", data.array());
    seq(ds, 0x54000100, w.toByteArray());
    ByteArrayOutputStream meta = new ByteArrayOutputStream();
    s(meta, 0x00020002, "UI", "1.2.840.10008.5.1.4.1.1.9.1.1");
    s(meta, 0x00020003, "UI", "1.2.3.4.5");
    s(meta, 0x00020010, "UI", "1.2.840.10008.1.2.1");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The file starts with a 128-byte zero preamble and the DICM prefix, and the group length
    // counts the meta elements that follow it.
    out.writeBytes(new byte[128]);
    out.writeBytes("DICM".getBytes());
    el(out, 0x00020000, "UL", buf(4).putInt(meta.size()).array());
    out.writeBytes(meta.toByteArray());
    out.writeBytes(ds.toByteArray());
    return out.toByteArray();
  }
}
