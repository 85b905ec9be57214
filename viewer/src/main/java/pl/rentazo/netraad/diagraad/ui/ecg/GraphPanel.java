/*
 * Swing panel that paints its WaveformPainter model: only the grid when no waveform is loaded,
 * otherwise the lead with a highlighted index. It owns a GraphDragHandler that moves the model's
 * cursors. setModel must be called before setListener, which passes the listener on to the model.
 * clearModel drops both cursors and reports position 0 to that listener.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import pl.rentazo.netraad.diagraad.callback.Listener;
import pl.rentazo.netraad.diagraad.ecg.WaveformPainter;

/**
 * Panel that paints a waveform model.
 */
public final class GraphPanel extends JPanel implements Listener {

    /**
     * Receives progress positions from the drag handler and from clearModel; this panel's own
     * onProgress ignores them.
     */
    Listener listener;

    WaveformPainter model;

    /**
     * Index handed to paintLead; setHighlightIndex changes it and repaints.
     */
    private int highlightIndex;

    public GraphPanel() {
        super();
        setLayout(new BorderLayout());
        // One handler is registered twice because presses and releases arrive through
        // MouseListener, while drags arrive through MouseMotionListener.
        GraphDragHandler dragHandler = new GraphDragHandler(this);
        addMouseListener(dragHandler);
        addMouseMotionListener(dragHandler);
    }

    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (model != null) {
            Graphics2D g2 = (Graphics2D) g;
            int width = getWidth();
            int height = getHeight();
            // A panel narrower than maxWidth asks for maxWidth plus 25 pixels. A panel shorter
            // than 90 pixels then asks for exactly maxWidth, and this second request overrides the
            // first when both conditions hold.
            if (width < WaveformPainter.maxWidth) {
                setPreferredSize(new Dimension(WaveformPainter.maxWidth + 25, height));
            }
            if (height < 90) {
                setPreferredSize(new Dimension(WaveformPainter.maxWidth, height));
            }
            // Without a waveform only the grid is painted, and paintLead is skipped.
            if (!model.hasWaveform()) {
                model.paintGrid(g2, getWidth(), getHeight());
                return;
            }
            model.paintLead(g2, getWidth(), getHeight(), highlightIndex);
        }
    }

    @Override
    public final void onProgress(int position) {
    }

    @Override
    public final void onFinish() {
        repaint();
    }

    public final void setHighlightIndex(int index) {
        highlightIndex = index;
        repaint();
    }

    public final void setListener(Listener l) {
        listener = l;
        model.setListener(listener);
    }

    public final void clearModel() {
        if (model != null) {
            model.setFirstCursor(null);
            model.setSecondCursor(null);
            listener.onProgress(0);
            repaint();
        }
    }

    public final void setModel(WaveformPainter m) {
        model = m;
    }

}
