/*
 * Checks on the Swing event thread that the recording window turns its burn button off once its
 * delete-all button is clicked. A one-patient disc tree must first turn burning on. The delete-all
 * button is looked up by its localized label through ImageViewsTest.find, so a changed message
 * text breaks the lookup.
 */
package pl.rentazo.netraad.diagraad.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/** Needs an X display (xvfb-run). */
public class RecordingWindowTest {

    @Test
    public void deleteAllTurnsBurnOff() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // the window as the study manager opens it, with one patient to record
            RecordingWindow window = new RecordingWindow(null);
            DefaultMutableTreeNode root = new DefaultMutableTreeNode();
            root.add(new DefaultMutableTreeNode("P1"));
            window.setDiscTree(root);
            // Precondition: with a non-empty tree the button must be on, or the final assertion
            // would prove nothing.
            assertTrue(window.burnButton.isEnabled());
            ((JButton) ImageViewsTest.find(window.getContentPane(),
                    c -> c instanceof JButton && Messages.delete_all.equals(((JButton) c).getText()))).doClick();
            assertFalse(window.burnButton.isEnabled());
        });
    }
}
