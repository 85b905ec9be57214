/*
 * Loads a generated SCP-ECG record into an EcgWorkspacePanel shown in a 1200x800 frame. It picks
 * the draw-points tool by its tooltip and sends synthetic mouse events to the first lead chart to
 * place a point. The dot's style, sample index and three formatted readouts are then checked. The
 * three invokeAndWait blocks split loading, clicking and checking, so events queued by one step
 * run before the next step starts.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.rentazo.netraad.diagraad.ecg.EcgRecordTest;
import pl.rentazo.netraad.diagraad.ecg.ScpRecord;
import pl.rentazo.netraad.diagraad.ui.ImageViewsTest;
import pl.rentazo.netraad.diagraad.ui.cursor.DotHandle;
import pl.rentazo.netraad.diagraad.ui.cursor.LabeledFigure;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/** Needs an X display (xvfb-run). */
public class LeadChartsPanelTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void placesPointWithReadout() throws Exception {
    File f = tmp.newFile("a.scp");
    Files.write(f.toPath(), EcgRecordTest.scp());
    ScpRecord record = new ScpRecord(f);
    // A one-element array lets the lambdas assign the panel, since captured locals must be
    // effectively final.
    EcgWorkspacePanel[] p = new EcgWorkspacePanel[1];
    SwingUtilities.invokeAndWait(() -> {
      p[0] = new EcgWorkspacePanel(null);
      JFrame frame = new JFrame();
      frame.add(p[0]);
      frame.setSize(1200, 800);
      frame.setVisible(true);
      // The record is parsed off the event thread; only handing it to the panel happens on it.
      p[0].loadRecord(record);
    });
    SwingUtilities.invokeAndWait(() -> {
      LeadChartsPanel canvas = p[0].canvas;
      ((AbstractButton) ImageViewsTest.find(p[0], k -> k instanceof AbstractButton
          && Messages.ecg_draw_points.equals(((AbstractButton) k).getToolTipText()))).doClick();
      ChartPanel lead = (ChartPanel) canvas.getComponent(0);
      // hover in from the left, then click at x 25: 5 px past the 20 px margin, 1.25 mm, 0.05 s
      int[][] ev = {{MouseEvent.MOUSE_MOVED, 22}, {MouseEvent.MOUSE_MOVED, 25}, {MouseEvent.MOUSE_PRESSED, 25}, {MouseEvent.MOUSE_RELEASED, 25}};
      for (int[] e : ev) {
        // Every event carries the button-1 mask, y 20 and a click count of 1; the moves to 22 and
        // then 25 hover into the chart before the press and release at 25.
        lead.dispatchEvent(new MouseEvent(lead, e[0], 0, MouseEvent.BUTTON1_DOWN_MASK, e[1], 20, 1, false, MouseEvent.BUTTON1));
      }
    });
    SwingUtilities.invokeAndWait(() -> {
      ChartPanel lead = (ChartPanel) p[0].canvas.getComponent(0);
      DotHandle dot = (DotHandle) ((LabeledFigure) lead.getItems().get(0)).getFigure();
      assertEquals(EcgAction.ACTION_P, dot.getStyle());
      // The dot's index equals the x of 25 at which it was placed.
      assertEquals(25, dot.getIndex());
      // readout: time s, distance mm at 25 mm/s, lead I potential (100 units of 5000 nV)
      assertEquals(String.format("%.2f", 0.05), dot.formatValueBPer1000());
      assertEquals(String.format("%.2f", 1.25), dot.formatValueBPer40());
      // 100 units of 5000 nV are 500000 nV, shown as 0.5 mV.
      assertEquals(String.format("%.2f", 0.5), dot.formatValueA());
      // Disposing the frame keeps it from lingering into later tests.
      SwingUtilities.getWindowAncestor(p[0]).dispose();
    });
  }
}
