/*
 * Builds a modal chooser with one toggle button per connected display and a single or many screens
 * radio pair, preselected from the saved choice, and writes the new choice when OK is pressed. The
 * static methods share one cached ScreensConf, which load fills from the XML file on first need
 * and a successful save replaces. getScreens and isMultiScreen go through isConfigured, so a
 * missing or unreadable file acts as an empty configuration. Saved entries are matched to displays
 * by position in the device array.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.ScreenButton;
import pl.rentazo.netraad.diagraad.ui.config.xml.Screen;
import pl.rentazo.netraad.diagraad.ui.config.xml.ScreensConf;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Screen configuration: which displays the viewer uses, and whether it opens one frame per screen
 * or one frame spanning them. The choice is kept in screensConfig.xml in the user data directory,
 * one entry per display in device order. The constructor shows the dialog (modal).
 */
public final class ScreenLayoutConfig extends JDialog implements ActionListener {

    static final Logger LOG = LoggerFactory.getLogger(ScreenLayoutConfig.class);

    /**
     * Shared by every instance and static call; it stays null until a read or save succeeds, and a
     * failed read leaves it null so the next load tries again.
     */
    private static ScreensConf conf;

    /**
     * One button per display, in device order; actionPerformed reads each button's device index
     * back.
     */
    private List<ScreenButton> buttons = new ArrayList<ScreenButton>();
    private JRadioButton singleScreenButton = new JRadioButton(Messages.single_screen);
    private JRadioButton manyScreensButton = new JRadioButton(Messages.many_screens);

    public ScreenLayoutConfig(Frame owner) {
        super(owner, Messages.screen_configuration, true);
        setLayout(new BorderLayout(5, 5));
        add(new JLabel(Messages.choice_screens), BorderLayout.NORTH);
        GraphicsDevice[] devices = getDevices();
        List<Screen> screens = getScreens();
        JPanel screensPanel = new JPanel(new FlowLayout());
        // Saved entries are matched by position, not by ID: with three displays and two saved
        // entries, display 2 gets the default and starts unselected.
        for (int i = 0; i < devices.length; i++) {
            ScreenButton button = new ScreenButton(devices[i], i);
            // An unconfigured display starts selected only when it is the first one.
            button.setSelected(i < screens.size() ? screens.get(i).isActive() : i == 0);
            buttons.add(button);
            screensPanel.add(button);
        }
        add(screensPanel, BorderLayout.CENTER);
        // Grouping makes the two mode buttons exclusive; with no saved configuration isMultiScreen
        // is false, so single-screen mode starts selected.
        ButtonGroup group = new ButtonGroup();
        group.add(singleScreenButton);
        group.add(manyScreensButton);
        (isMultiScreen() ? manyScreensButton : singleScreenButton).setSelected(true);
        JPanel bottom = new JPanel(new GridLayout(3, 1));
        bottom.add(singleScreenButton);
        bottom.add(manyScreensButton);
        JButton okButton = new JButton(Messages.ok);
        okButton.addActionListener(this);
        JPanel okPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okPanel.add(okButton);
        bottom.add(okPanel);
        add(bottom, BorderLayout.SOUTH);
        // pack sizes the dialog before centering, and setVisible blocks until dispose because the
        // dialog is modal.
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GraphicsDevice[] devices = getDevices();
        List<Screen> screens = new ArrayList<Screen>();
        for (ScreenButton button : buttons) {
            Screen screen = new Screen();
            screen.setName(devices[button.getIndex()].getIDstring());
            screen.setActive(button.isSelected());
            screens.add(screen);
        }
        ScreensConf newConf = new ScreensConf();
        newConf.setScreens(screens);
        newConf.setSingleScreenMode(singleScreenButton.isSelected());
        try {
            // The cache is replaced only after the write succeeds; on failure the error is shown
            // and the dialog stays open for another try.
            new Persister().write(newConf, getFile());
            conf = newConf;
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
            JOptionPane.showMessageDialog(this, Messages.error_saving_config, Messages.screen_configuration,
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        dispose();
    }

    private static File getFile() {
        return new File(DicomViewer.getUserDataDir(), "screensConfig.xml");
    }

    private static GraphicsDevice[] getDevices() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
    }

    /**
     * The saved configuration, read once; null while none was saved or it cannot be read.
     */
    private static ScreensConf load() {
        // Only a null cache triggers a read, so after one successful read or save the file is not
        // consulted again.
        if (conf == null && getFile().exists()) {
            try {
                // The false argument turns off strict parsing, so XML elements without a matching
                // field do not make the read fail.
                conf = new Persister().read(ScreensConf.class, getFile(), false);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
        }
        return conf;
    }

    /**
     * 1 with a single display: one maximized frame and no configuration; 2 otherwise.
     */
    public static int getMode() {
        return getDevices().length > 1 ? 2 : 1;
    }

    public static boolean isConfigured() {
        // Needs a loaded file and a non-null screen list; the second load call is served from the
        // cache.
        return load() != null && load().getProperties() != null;
    }

    /**
     * True when the saved displays no longer match the connected ones.
     */
    public static boolean isChangeNeeded() {
        // With no configuration the screen list is empty, so any connected display counts as a
        // change; otherwise IDs are compared pair by pair in order.
        GraphicsDevice[] devices = getDevices();
        List<Screen> screens = getScreens();
        if (screens.size() != devices.length) {
            return true;
        }
        for (int i = 0; i < devices.length; i++) {
            if (!devices[i].getIDstring().equals(screens.get(i).getName())) {
                return true;
            }
        }
        return false;
    }

    public static List<Screen> getScreens() {
        // An empty list instead of null lets callers take its size and iterate without a check.
        if (!isConfigured()) {
            return new ArrayList<Screen>();
        }
        return load().getProperties();
    }

    public static boolean isMultiScreen() {
        return isConfigured() && !load().getSingleScreenMode();
    }
}
