/*
 * Handles every toolbar event of the print preview by comparing the event source with
 * PrintAction's control fields and applying the change to the preview panel. The zoom buttons only
 * step the zoom box, whose own event then sets the zoom. Format changes reset the paging controls,
 * and the page buttons keep the label and their enabled states in step with printView's current
 * page. The print button hands off to PrintJobTask on a new thread.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import pl.rentazo.netraad.diagraad.filter.Orientation;
import pl.rentazo.netraad.diagraad.filter.PrintFormats;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class PrintControlListener implements ActionListener {

    final PrintAction panel;

    PrintControlListener(PrintAction panel) {

        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {

        final Object source = evt.getSource();

        if (source.equals(panel.printButton)) {

            // Each click starts its own thread, so the job is built and printed off the Swing
            // event thread.
            new Thread(new PrintJobTask(this)).start();
        } else if (source.equals(panel.zoomOutButton)) {

            final int selectedIndex = panel.zoomBox.getSelectedIndex();

            // Stops at index 0; the new selection fires the zoom box branch below, which applies
            // the zoom, and the zoom-in branch likewise stops at the last entry.
            if (selectedIndex > 0)
                panel.zoomBox.setSelectedIndex(selectedIndex - 1);
        } else if (source.equals(panel.zoomInButton)) {

            final int selectedIndex = panel.zoomBox.getSelectedIndex();

            if (selectedIndex < panel.zoomBox.getItemCount() - 1)
                panel.zoomBox.setSelectedIndex(selectedIndex + 1);
        } else if (source.equals(panel.zoomBox)) {

            final JComboBox cb = (JComboBox) evt.getSource();
            final String zoomStr = (String) cb.getSelectedItem();
            // "150%" becomes 150 / 100 = 1.5.
            final float zoom = Float.parseFloat(zoomStr.replaceAll("%", "")) / 100;

            panel.printView.setZoom(zoom);
        } else if (source.equals(panel.formatBox)) {

            final JComboBox cb = (JComboBox) evt.getSource();
            final int printFormatIndex = cb.getSelectedIndex();
            final Pattern p = Pattern.compile("(\\d+),(\\d+)");
            final Matcher m = p.matcher(PrintFormats.GRID_LAYOUTS[printFormatIndex]);

            // matches needs the whole string to be two comma-separated numbers; for "a,b" the
            // panel gets setGrid(b, a), and any other layout string gives setGrid(1, 1).
            if (m.matches())
                panel.printView.setGrid(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
            else
                panel.printView.setGrid(1, 1);

            // A new grid changes the page count, so the label restarts at 1 of the new total,
            // previous is disabled, and next is enabled only when there is more than one page.
            panel.pageLabel.setText(new StringBuilder("1/").append(panel.printView.getPageCount()).toString());

            if (panel.printView.getPageCount() == 1) {
                panel.nextPageButton.setEnabled(false);
                panel.prevPageButton.setEnabled(false);
            } else {
                panel.nextPageButton.setEnabled(true);
                panel.prevPageButton.setEnabled(false);
            }

        } else if (source.equals(panel.orientationBox)) {

            final JComboBox cb = (JComboBox) evt.getSource();
            // Any choice other than the portrait text counts as landscape.
            if (!cb.getSelectedItem().equals(Messages.page_orientation_portrait))
                panel.printView.setOrientation(Orientation.LANDSCAPE);
            else
                panel.printView.setOrientation(Orientation.PORTRAIT);
        } else if (source.equals(panel.inkSavingBox)) {

            final JCheckBox cb = (JCheckBox) evt.getSource();
            panel.printView.setAnnotated(cb.isSelected());
        } else if (source.equals(panel.prevPageButton)) {

            int page = panel.printView.getPage();
            page--;

            // Page indices are zero-based and the label one-based: going back from index 2 of 4
            // pages shows "2/4", enables next since 2 < 4, and keeps previous enabled since the
            // index is not 0.
            if (page >= 0) {
                panel.printView.setPage(page);
                panel.pageLabel.setText(page + 1 + "/" + panel.printView.getPageCount());

                if (page + 1 < panel.printView.getPageCount())
                    panel.nextPageButton.setEnabled(true);
                if (page == 0)
                    panel.prevPageButton.setEnabled(false);
            }

        } else if (source.equals(panel.nextPageButton)) {
            int page = panel.printView.getPage();
            page++;

            // Going forward from index 1 of 3 pages gives index 2, shows "3/3", enables previous
            // and disables next because 3 equals the page count; on the last page nothing changes.
            if (page < panel.printView.getPageCount()) {
                panel.printView.setPage(page);
                panel.pageLabel.setText(page + 1 + "/" + panel.printView.getPageCount());

                if (page > 0)
                    panel.prevPageButton.setEnabled(true);
                if (page + 1 == panel.printView.getPageCount())
                    panel.nextPageButton.setEnabled(false);
            }
        }
    }
}
