/*
 * Right-aligned strip of progress rows that serves as the ProgressSink for the StudyManager
 * singleton and registers itself there when constructed. Every sink call names a row by label.
 * findBar returns the existing row or creates one, so the first call for a new label adds a row to
 * the panel. The calls then forward to the row, whose own methods queue the work on the Swing
 * event thread.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pl.rentazo.netraad.diagraad.model.StudyManager;

public final class ProgressPanel extends JPanel implements ProgressSink {

    private List<ProgressBarRow> bars;

    public ProgressPanel() {
        this.bars = new ArrayList<ProgressBarRow>();

        StudyManager sm = StudyManager.getInstance();
        sm.setProgress(this);

        setMinimumSize(new Dimension(400, 22));
        setPreferredSize(new Dimension(1200, 22));

        FlowLayout flow = new FlowLayout();
        flow.setAlignment(FlowLayout.RIGHT);
        flow.setHgap(4);
        flow.setVgap(0);

        setLayout(flow);
    }

    private ProgressBarRow findBar(String label) {
        for (ProgressBarRow bar : this.bars) {
            // The first row whose key equals the label wins; rows are never removed, only hidden
            // by a reset.
            if (bar.getLabel().equals(label)) {
                return bar;
            }
        }
        ProgressBarRow bar = new ProgressBarRow(label);
        this.bars.add(bar);
        this.add(bar);
        revalidate();
        return bar;
    }

    @Override
    public final void reset(String label) {
        ProgressBarRow bar = findBar(label);
        bar.reset();
        revalidate();
    }

    @Override
    public final void complete(String label, String setLabel) {
        ProgressBarRow bar = findBar(label);
        // Each complete or fail schedules its own ten-second hide and none is cancelled, so a row
        // reused shortly afterwards is still reset when the earlier delay ends.
        SwingUtilities.invokeLater(new CompleteTask(bar, setLabel));
    }

    @Override
    public final void fail(String label, String setLabel) {
        ProgressBarRow bar = findBar(label);
        SwingUtilities.invokeLater(new FailTask(bar, setLabel));
    }

    @Override
    public final void setMaximum(String label, int value) {
        ProgressBarRow bar = findBar(label);
        bar.setMaximum(value);
    }

    @Override
    public final void setLabel(String label, String text) {
        ProgressBarRow bar = findBar(label);
        bar.setLabel(text);
    }

    @Override
    public final void setMinimum(String label, int value) {
        ProgressBarRow bar = findBar(label);
        bar.setMinimum(value);
    }

    @Override
    public final void setValue(String label, int arg0) {
        ProgressBarRow bar = findBar(label);
        bar.setValue(arg0);
    }
}
