/*
 * Builds or refreshes the print preview window on the Swing event thread. Each run makes a new
 * PageLayoutPanel from a copy of the selected images and stores it in PrintAction.printView. It
 * then rebuilds the toolbar, which needs that panel, and picks a starting zoom. The first run
 * creates the frame; later runs reuse it, clear its content and resize it only when it is hidden.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.PageLayoutPanel;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class PrintPreviewTask implements Runnable {

    private PrintAction owner;

    PrintPreviewTask(PrintAction owner) {

        this.owner = owner;
    }

    @Override
    public final void run() {

        if (owner.previewFrame == null) {

            owner.previewFrame = new JFrame(Messages.print_preview);

            owner.previewFrame.setIconImages(Icons.getImages());
            owner.previewFrame.setMinimumSize(new Dimension(480, 320));
            // Both dimensions come from the viewer's height: a viewer 1000 pixels high gives a
            // 1000 x 800 frame.
            owner.previewFrame.setSize(owner.viewer.getHeight(), (int) (owner.viewer.getHeight() * 0.8));
            owner.previewFrame.setLocationRelativeTo(owner.viewer);
            owner.previewFrame.setLayout(new BorderLayout());
            owner.previewFrame.toFront();
            owner.previewFrame.addWindowListener(new PrintPreviewWindowAdapter(this));

            owner.printView = new PageLayoutPanel(new TreeSet<>(DicomViewerFrame.getSelectedImages()));
            final JScrollPane sp = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            sp.setViewportView(owner.printView);
            sp.setAutoscrolls(true);

            // Must follow the creation of printView, since buildControls reads its page count.
            owner.buildControls();

            // Equals (page height + 20) * SCALE, the unzoomed height used in the fit test below.
            final int previewHeight = owner.printView.getPageHeight() * PageLayoutPanel.SCALE + 20
                    * PageLayoutPanel.SCALE;

            // Picks the zoom just before the first one whose zoom * previewHeight + 90 exceeds the
            // frame height. With previewHeight 2000 and an 800-pixel frame, 20% gives 490, 30%
            // gives 690 and 40% gives 890, so index 2 ("30%") is chosen. If none exceeds, "100%"
            // stays, and the selection fires the listener that applies the zoom.
            for (int i = 1; i < PrintAction.zoomPercents.length; i++) {
                final double zoom = Double.parseDouble(PrintAction.zoomPercents[i].replaceAll("%", "")) / 100;
                final double zoomHeight = zoom * previewHeight + 90;
                if (zoomHeight > owner.previewFrame.getHeight()) {
                    owner.zoomBox.setSelectedIndex(i - 1);
                    break;
                }
            }

            owner.previewFrame.add(owner.toolbar, BorderLayout.NORTH);
            owner.previewFrame.add(sp, BorderLayout.CENTER);

            owner.previewFrame.setVisible(true);
        } else {

            // Drops the previous toolbar and scroll pane before the new ones are added below.
            owner.previewFrame.getContentPane().removeAll();

            // A visible frame keeps its current size; a hidden one is sized from the viewer again.
            if (!owner.previewFrame.isVisible())
                owner.previewFrame.setSize(owner.viewer.getHeight(), (int) (owner.viewer.getHeight() * 0.8));

            owner.printView = new PageLayoutPanel(new TreeSet<>(DicomViewerFrame.getSelectedImages()));
            final JScrollPane sp = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            sp.setViewportView(owner.printView);
            sp.setAutoscrolls(true);

            owner.buildControls();

            final int previewHeight = owner.printView.getPageHeight() * PageLayoutPanel.SCALE + 20
                    * PageLayoutPanel.SCALE;

            for (int i = 1; i < PrintAction.zoomPercents.length; i++) {
                final double zoom = Double.parseDouble(PrintAction.zoomPercents[i].replaceAll("%", "")) / 100;
                final double zoomHeight = zoom * previewHeight + 90;
                if (zoomHeight > owner.previewFrame.getHeight()) {
                    owner.zoomBox.setSelectedIndex(i - 1);
                    break;
                }
            }

            owner.previewFrame.add(owner.toolbar, BorderLayout.NORTH);
            owner.previewFrame.add(sp, BorderLayout.CENTER);

            owner.previewFrame.setVisible(true);
            owner.previewFrame.toFront();
        }
    }
}
