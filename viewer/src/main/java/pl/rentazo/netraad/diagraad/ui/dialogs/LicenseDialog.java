/*
 * Displays the current license state in a dialog that exists at most once at a time: getInstance
 * creates it lazily, and windowClosed clears the static reference when it is disposed. The
 * constructor builds a logo panel and then one of two sections, chosen by LicenseChecker. Without
 * a license, or with an expired one, it shows the trial days left. Otherwise it shows the holder,
 * plus either a lifetime label for perpetual licenses or the start and expiry dates. The register
 * button opens the LicenseFrame only after LicenseRegistry.testAdminAccess succeeds, and the close
 * button disposes the dialog, which resets the singleton.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.filter.LicenseRegistry;
import pl.rentazo.netraad.diagraad.license.LicenseChecker;
import pl.rentazo.netraad.diagraad.license.ParamUtil;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.LicenseFrame;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * License display dialog.
 * 
 */
public final class LicenseDialog extends JDialog implements ActionListener,
        WindowListener {
    /**
     * Cleared in windowClosed, so after the dialog is closed the next getInstance call builds a
     * fresh dialog that reflects the current license state.
     */
    private static LicenseDialog instance = null;

    private JFrame owner;
    private JButton registerButton;
    private JButton closeButton;

    /**
     * Obtains the singleton instance of this dialog.
     * 
     * @param owner Owning frame.
     * 
     * @return LicenseDialog instance.
     */
    public static LicenseDialog getInstance(JFrame owner) {
        // The owner argument matters only when a new instance is created; while one exists, the
        // frame passed here is ignored.
        if (instance == null) {
            instance = new LicenseDialog(owner);
        }

        return instance;
    }

    private LicenseDialog(JFrame owner) {
        super(owner);

        this.owner = owner;

        setIconImages(Icons.getImages());
        setTitle(Messages.license);
        setResizable(false);
        // DISPOSE_ON_CLOSE is what makes windowClosed fire after the title-bar close, and so
        // resets the singleton the same way the close button does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout());

        addWindowListener(this);

        Font captionFont = new Font(Font.DIALOG, Font.PLAIN, 13);

        JPanel contents = new JPanel(new GridBagLayout());

        JPanel logoPanel = new JPanel(new GridBagLayout());
        logoPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
        logoPanel.setBackground(Color.WHITE);

        JLabel iconLabel = new JLabel(Icons.loadIcon("diagraad_v3.png"));
        logoPanel.add(iconLabel, new GridBagConstraintsBuilder(0, 0)
                .withInsets(20, 40, 20, 40));

        GridBagConstraintsBuilder gbc = new GridBagConstraintsBuilder(0, 0);
        gbc.gridwidth = 2;
        contents.add(logoPanel, gbc);

        LicenseChecker lc = LicenseChecker.getInstance();

        // The trial branch covers both the no-license case and an expired license; the register
        // button label below distinguishes only the null case.
        if (lc.getLicense() == null || lc.isExpired()) {
            // No valid license: trial period
            JLabel trailCaption = new JLabel(Messages.license_trial_ends);
            trailCaption.setFont(captionFont);
            gbc = new GridBagConstraintsBuilder(0, 1)
                    .withInsets(40, 25, 50, 0);
            gbc.anchor = GridBagConstraints.WEST;
            contents.add(trailCaption, gbc);
            long limit = LicenseChecker.getExpirationLimit();
            long now = System.currentTimeMillis();
            long diff = limit - now;
            // One day is 86,400,000 ms, which still fits in an int. The division truncates: 36
            // hours left gives 1 and the singular label, less than a day gives 0, and a limit
            // already in the past gives a negative count.
            int day = 24 * 3600 * 1000;
            int days = (int) (diff / day);

            JLabel trialExpDate = new JLabel("<html><body><b>"
                    + Integer.toString(days) + " "
                    + (days == 1 ? Messages.license_trial_day : Messages.license_trial_days)
                    + "</b></body></html>");
            trialExpDate.setFont(captionFont);
            gbc = new GridBagConstraintsBuilder(1, 1)
                    .withInsets(40, 5, 50, 0);
            gbc.anchor = GridBagConstraints.WEST;
            contents.add(trialExpDate, gbc.withWeight(1.0, 0.0));
        } else {
            // Licensed version details
            JLabel customerCaption = new JLabel(Messages.license_holder);
            customerCaption.setFont(captionFont);
            gbc = new GridBagConstraintsBuilder(0, 1)
                    .withInsets(40, 25, 8, 0);
            gbc.anchor = GridBagConstraints.WEST;
            contents.add(customerCaption, gbc);
            // The shown customer name is whatever ParamUtil.getParam returns for the holder value
            // at index 0. This branch reads the license through DicomViewer.license, while the
            // branch test uses LicenseChecker.getInstance().
            String customer = ParamUtil
                    .getParam(DicomViewer.license.getLicense().getHolder(), 0);

            JLabel customerName = new JLabel("<html><body><b>" + customer
                    + "</b></body></html>");
            customerName.setFont(captionFont);
            gbc = new GridBagConstraintsBuilder(1, 1)
                    .withInsets(40, 5, 8, 0);
            gbc.anchor = GridBagConstraints.WEST;
            contents.add(customerName, gbc.withWeight(1.0, 0.0));

            // A perpetual license has no date rows. In both sub-branches the last row gets the
            // 50-pixel bottom inset that separates the details from the buttons.
            if (lc.isPerpetual()) {
                JLabel licenseType = new JLabel(Messages.license_type);
                licenseType.setFont(captionFont);
                gbc = new GridBagConstraintsBuilder(0, 2)
                        .withInsets(0, 25, 50, 0);
                gbc.anchor = GridBagConstraints.WEST;
                contents.add(licenseType, gbc);

                JLabel lifetime = new JLabel("<html><body><b>"
                        + Messages.license_lifetime
                        + "</b></body></html>");
                lifetime.setFont(captionFont);
                gbc = new GridBagConstraintsBuilder(1, 2)
                        .withInsets(0, 5, 50, 0);
                gbc.anchor = GridBagConstraints.WEST;
                contents.add(lifetime, gbc.withWeight(1.0, 0.0));
            } else {
                JLabel startDate = new JLabel(Messages.license_start_date);
                startDate.setFont(captionFont);
                gbc = new GridBagConstraintsBuilder(0, 2)
                        .withInsets(0, 25, 8, 0);
                gbc.anchor = GridBagConstraints.WEST;
                contents.add(startDate, gbc);

                // Both dates are millisecond timestamps from the license, rendered through
                // QueryUtils.formatMillis.
                String startDateStr = QueryUtils.formatMillis(DicomViewer.license.getLicense().getGoodAfterDate());

                JLabel startDateLabel = new JLabel("<html><body><b>"
                        + startDateStr
                        + "</b></body></html>");
                startDateLabel.setFont(captionFont);
                gbc = new GridBagConstraintsBuilder(1, 2)
                        .withInsets(0, 5, 8, 0);
                gbc.anchor = GridBagConstraints.WEST;
                contents.add(startDateLabel, gbc.withWeight(1.0, 0.0));

                JLabel expDate = new JLabel(Messages.license_expire_date);
                expDate.setFont(captionFont);
                gbc = new GridBagConstraintsBuilder(0, 3)
                        .withInsets(0, 25, 50, 0);
                gbc.anchor = GridBagConstraints.WEST;
                contents.add(expDate, gbc);

                String expDateStr = QueryUtils.formatMillis(DicomViewer.license
                        .getLicense().getGoodBeforeDate());

                JLabel expDateLabel = new JLabel("<html><body><b>"
                        + expDateStr
                        + "</b></body></html>");
                expDateLabel.setFont(captionFont);
                gbc = new GridBagConstraintsBuilder(1, 3)
                        .withInsets(0, 5, 50, 0);
                gbc.anchor = GridBagConstraints.WEST;
                contents.add(expDateLabel, gbc.withWeight(1.0, 0.0));
            }


        }

        // The details sit in NORTH and the buttons in SOUTH, so pack() sizes the dialog to exactly
        // these two panels.
        add(contents, BorderLayout.NORTH);

        JPanel buttons = new JPanel(new GridBagLayout());
        
        // Both labels share the same handler; only the caption changes depending on whether any
        // license, even an expired one, is loaded.
        if (lc.getLicense() == null) {
            registerButton = new JButton(Messages.license_register);
            registerButton.addActionListener(this);
        } else {
            registerButton = new JButton(Messages.license_register_new);
            registerButton.addActionListener(this);
        }

        // The register button takes the horizontal weight with WEST anchoring, which pushes the
        // close button to the right edge.
        gbc = new GridBagConstraintsBuilder(0, 0)
                .withInsets(10, 15, 20, 5);
        gbc.anchor = GridBagConstraints.WEST;
        buttons.add(registerButton, gbc.withWeight(1.0, 0.0));

        closeButton = new JButton(Messages.close);
        closeButton.addActionListener(this);
        gbc = new GridBagConstraintsBuilder(1, 0)
                .withInsets(10, 0, 20, 15);
        gbc.anchor = GridBagConstraints.EAST;
        buttons.add(closeButton, gbc);

        add(buttons, BorderLayout.SOUTH);

        pack();

        setLocationRelativeTo(this.owner);
    }

    /**
     * {@inheritDoc}
     */
    public final void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();

        if (src.equals(registerButton)) {
            // Without admin access no frame is opened. The message differs depending on whether
            // the dialog has an owning frame: the null-owner case gets the privilege-required
            // text, and the owned case gets the operation-specific text.
            if (!LicenseRegistry.testAdminAccess()) {
                if (owner == null) {
                    JOptionPane.showMessageDialog(owner,
                            Messages.license_admin_privilege_req,
                            Messages.license_admin_privilege_title,
                            JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(owner,
                            Messages.license_admin_privilege_operation,
                            Messages.license_admin_privilege_title,
                            JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                // The license entry frame is owned by this dialog rather than by the main frame.
                LicenseFrame licenseFrame = LicenseFrame.getInstance(this);
                licenseFrame.setVisible(true);
            }
        } else if (src.equals(closeButton)) {
            // Disposing triggers windowClosed, which clears the singleton reference.
            dispose();
        }
    }

    /**
     * {@inheritDoc}
     */
    public final void windowOpened(WindowEvent arg0) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    public final void windowClosing(WindowEvent arg0) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    public final void windowClosed(WindowEvent arg0) {
        // This is the only place the singleton is reset, and it runs for both the close button and
        // the window-close action because both end in dispose.
        instance = null;
    }

    /**
     * {@inheritDoc}
     */
    public final void windowIconified(WindowEvent arg0) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    public final void windowDeiconified(WindowEvent arg0) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    public final void windowActivated(WindowEvent arg0) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    public final void windowDeactivated(WindowEvent arg0) {
        // do nothing
    }
}
