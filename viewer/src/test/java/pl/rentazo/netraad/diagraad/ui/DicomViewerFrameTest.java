/*
 * Builds real DicomViewerFrame instances on the Swing event thread and checks their wiring: the
 * menu bar's four JIDE menus fill their popups, a toolbar menu item sets auto-hide, a rebound
 * shortcut switches the active tool, and a right-hand toolbar gives the thumbnails their preferred
 * width. Frames are hidden at the end of each test.
 */
package pl.rentazo.netraad.diagraad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.jidesoft.swing.JideMenu;

import pl.rentazo.netraad.diagraad.a.shortcuts.AcceleratorBinder;
import pl.rentazo.netraad.diagraad.ui.config.xml.Shortcut;
import pl.rentazo.netraad.diagraad.ui.tables.ToolbarPosition;

/** Needs an X display (xvfb-run). */
public class DicomViewerFrameTest {

    /**
     * A field so the lambdas passed to invokeAndWait can assign and read the frame.
     */
    private DicomViewerFrame frame;

    @Test
    public void menuActionAndShortcutReachTheFrame() throws Exception {
        // Construction gets its own invokeAndWait, so it has finished before the checks are
        // queued.
        SwingUtilities.invokeAndWait(() -> frame = new DicomViewerFrame());
        SwingUtilities.invokeAndWait(() -> {
            JMenuBar bar = frame.getJMenuBar();
            assertEquals(4, bar.getMenuCount());
            for (int i = 0; i < 4; i++) {
                JideMenu menu = (JideMenu) bar.getMenu(i);
                // JIDE menus build their items through a popup customizer; calling it directly
                // fills the popup without showing it.
                menu.getPopupMenuCustomizer().customize(menu.getPopupMenu());
                assertTrue(menu.getPopupMenu().getComponentCount() > 0);
            }
            // Toolbar menu: the auto-hide item runs AutoHideToolbarAction.
            JideMenu toolbarMenu = (JideMenu) bar.getMenu(2);
            ((JCheckBoxMenuItem) toolbarMenu.getPopupMenu().getComponent(0)).doClick();
            assertTrue(frame.isToolbarAutoHide());

            // The shortcuts editor saves a code the same way: set it, then rebind by name.
            for (Shortcut s : DicomViewer.getUserConfig().getConfig().getShortcuts().getShortcuts()) {
                if ("selectPan".equals(s.getActionName())) {
                    s.setCode("Ctrl+P");
                }
            }
            // The binding for selectPan is rebuilt from the Ctrl+P code just stored in the user
            // config.
            AcceleratorBinder.updateAccelerator("selectPan", false);
            // The tool is still stack before the key, so a change to panImage can only come from
            // the new binding.
            assertEquals("stack", frame.activeTool);
            KeyEvent key = new KeyEvent(frame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                    KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_P, KeyEvent.CHAR_UNDEFINED);
            // processKeyBindings returns true only if a binding consumed the event.
            assertTrue(SwingUtilities.processKeyBindings(key));
            assertEquals("panImage", frame.activeTool);
            // dispose would end the JVM (windowClosed calls System.exit).
            frame.setVisible(false);
        });
    }

    @Test
    public void thumbnailsOnTheRightGetTheirPreferredWidth() throws Exception {
        // toolbarPosition is static, so it is set before the frame is built and reset to NORTH
        // inside the same block, keeping later frames from inheriting EAST.
        DicomViewerFrame.toolbarPosition = ToolbarPosition.EAST;
        SwingUtilities.invokeAndWait(() -> {
            frame = new DicomViewerFrame();
            frame.layoutSplitPane();
            // The thumbnail panel on the right must get its preferred width of 175.
            assertEquals(175, frame.mainSplitPane.getRightComponent().getPreferredSize().width);
            DicomViewerFrame.toolbarPosition = ToolbarPosition.NORTH;
            frame.setVisible(false);
        });
    }
}
