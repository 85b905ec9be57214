/*
 * Checks the GDCM Java binding end to end: it writes a small text dump, turns it into a DICOM file
 * with DCMTK's dump2dcm, reads that file with Reader, reads the patient name through StringFilter,
 * and prints the whole data set to a file through Trace.
 */
package gdcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class ReaderTest {

  static {
    System.loadLibrary("gdcmjni");
  }

  /** Reads a file made by DCMTK's dump2dcm, gets a value and prints the data set to Trace's stream. */
  @Test
  public void readsValuesAndPrintsDataSet() throws Exception {
    Path dir = Files.createTempDirectory("gdcm");
    Path dump = dir.resolve("t.txt"), dcm = dir.resolve("t.dcm"), out = dir.resolve("print.txt");
    Files.write(dump, ("(0008,0016) UI =SecondaryCaptureImageStorage\n(0008,0018) UI [1.2.3.4]\n"
        + "(0010,0010) PN [Test^Patient]\n(0010,0020) LO [ID42]\n").getBytes(StandardCharsets.US_ASCII));
    Process p = new ProcessBuilder("dump2dcm", "+te", dump.toString(), dcm.toString()).inheritIO().start();
    // A non-zero exit means the DICOM file was not written, so the reading steps would have no
    // file to open.
    assertEquals(0, p.waitFor());

    Reader reader = new Reader();
    reader.SetFileName(dcm.toString());
    assertTrue(reader.Read());
    StringFilter filter = new StringFilter();
    filter.SetFile(reader.GetFile());
    assertEquals("Test^Patient", filter.ToString(new Tag(0x10, 0x10)).trim());

    Trace.SetStreamToFile(out.toString());
    Printer printer = new Printer();
    printer.SetFile(reader.GetFile());
    printer.Print(Trace.GetStream());
    // Trace is pointed back at its error stream before the file is read, so later trace output
    // does not go to that file.
    Trace.SetStream(Trace.GetErrorStream());
    String printed = new String(Files.readAllBytes(out), StandardCharsets.ISO_8859_1);
    assertTrue(printed, printed.contains("ID42"));
  }
}
