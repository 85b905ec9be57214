/*
 * Shows the license window, one shared instance at a time, built by getInstance and cleared again
 * when the window closes. The constructor picks the message text from whether a parent was given
 * and, without one, from the first failing check on DicomViewer.license. It then shows a dialog
 * when LicenseRegistry reports no admin access. The save-key button opens LicenseDetailsFrame,
 * register imports a key file through LicenseRegistry, and close either ends the program or just
 * disposes the frame. With no parent the frame acts as a standalone gate: both the close button
 * and the close box stop the JVM.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.filter.LicenseRegistry;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public final class LicenseFrame extends JFrame implements ActionListener,
        WindowListener {
    /**
     * The shared frame; windowClosed sets it back to null so the next getInstance call builds a
     * fresh one.
     */
    private static LicenseFrame instance;
    /**
     * Null means the frame was opened without an owner; that switches closing to exiting the
     * program and changes which messages are shown.
     */
    private Component parent;
    private JButton saveKeyButton;
    private JButton registerButton;
    private JButton closeButton;

    private LicenseFrame(Component parent) {
        this.parent = parent;
        GridBagConstraintsBuilder constraints;

        this.setTitle(Messages.license_frame_title);
        this.setIconImages(Icons.getImages());
        this.setLayout(new GridBagLayout());
        this.setResizable(false);

        // Without a parent, EXIT_ON_CLOSE ends the program after windowClosing has disposed the
        // frame; with a parent the default does nothing and the dispose in windowClosing alone
        // closes it.
        if (parent == null) {
            this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        } else {
            this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }
        this.addWindowListener(this);
        // PANEL
        JPanel panel;
        (panel = new JPanel()).setLayout(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        panel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));

        // LOGO IMAGE
        JLabel label = new JLabel(Icons.loadIcon("diagraad_v3.png"));
        // The logo spans three grid columns inside the white panel, padded 20 px top and bottom
        // and 50 px at the sides.
        constraints = new GridBagConstraintsBuilder(0, 0);
        constraints = constraints.withInsets(20, 50, 20, 50);
        constraints.gridwidth = 3;
        panel.add(label, constraints);

        // ADD PANEL TO CONTAINER
        constraints = new GridBagConstraintsBuilder(0, 0);
        constraints.gridwidth = 2;
        this.add(panel, constraints);

        // MESSAGE
        JTextArea messageArea = new JTextArea();
        // With a parent the text is always the create-license contact note. Without one the checks
        // run in this order and the first hit wins: decryption failed, bad signature, no license,
        // license not valid, expired, else a generic problem. For example, a present and valid but
        // expired license gives license_expired, a space, then the create contact text. Only the
        // contact part goes through unescapeNewlines.
        if (parent != null) {
            messageArea.setText(QueryUtils
                    .unescapeNewlines(Messages.license_contact_create));
        } else {
            if (DicomViewer.license.isDecryptFailed()) {
                messageArea.setText(Messages.license_corrupt
                        + " "
                        + QueryUtils
                        .unescapeNewlines(Messages.license_contact_problem));
            } else if (DicomViewer.license.isSignatureInvalid()) {
                messageArea.setText(Messages.license_invalid_signature
                        + " "
                        + QueryUtils
                        .unescapeNewlines(Messages.license_contact_problem));
            } else {
                if (DicomViewer.license.getLicense() == null) {
                    messageArea.setText(Messages.license_info
                            + " "
                            + QueryUtils
                            .unescapeNewlines(Messages.license_contact_create));
                } else {
                    if (!DicomViewer.license.isLicenseValid()) {
                        messageArea.setText(Messages.license_wrong_product_key
                                + " "
                                + QueryUtils
                                .unescapeNewlines(Messages.license_contact_problem));
                    } else if (DicomViewer.license.isExpired()) {
                        messageArea.setText(Messages.license_expired
                                + " "
                                + QueryUtils
                                .unescapeNewlines(Messages.license_contact_create));
                    } else {
                        messageArea.setText(Messages.license_problem_occurred
                                + " "
                                + QueryUtils
                                .unescapeNewlines(Messages.license_contact_problem));
                    }
                }

            }
        }
        // Disabling the area keeps it from being edited, and the black disabled text colour keeps
        // it readable; the frame's background makes it look like a label.
        messageArea.setEnabled(false);
        messageArea.setBackground(this.getBackground());
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setDisabledTextColor(Color.BLACK);
        messageArea.setFont(new Font("Dialog", Font.PLAIN, 11));

        constraints = new GridBagConstraintsBuilder(0, 1);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // Row 1 takes all extra vertical space (weighty 1) and stretches horizontally, with 30 px
        // left and 20 px right insets.
        constraints = constraints.withWeight(0.0D, 1.0D);
        constraints = constraints.withInsets(20, 30, 0, 20);
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(messageArea, constraints);

        // SAVE KEY BUTTON
        this.saveKeyButton = new JButton(Messages.license_save_reference_key);
        this.saveKeyButton.addActionListener(this);
        // Fixed preferred size of 260 by 45; the font keeps the button's own font name at plain 13
        // point.
        this.saveKeyButton.setPreferredSize(new Dimension(260, 45));
        this.saveKeyButton.setFont(new Font(this.saveKeyButton.getFont().getFontName(),
                Font.PLAIN, 13));

        constraints = new GridBagConstraintsBuilder(0, 2);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints = constraints.withInsets(30, 0, 30, 0);
        constraints.gridwidth = 2;
        this.add(this.saveKeyButton, constraints);

        // REGISTER BUTTON
        this.registerButton = new JButton(Messages.license_register);
        this.registerButton.addActionListener(this);
        constraints = new GridBagConstraintsBuilder(0, 3);
        constraints.anchor = GridBagConstraints.EAST;
        constraints = constraints.withInsets(0, 0, 20, 10);
        // Weight 1 on x lets the register cell take the spare width, so with EAST anchoring the
        // button sits right next to the close button in column 1.
        constraints = constraints.withWeight(1.0D, 0.0D);
        this.add(this.registerButton, constraints);

        // CLOSE BUTTON
        this.closeButton = new JButton(Messages.close);
        this.closeButton.addActionListener(this);
        constraints = new GridBagConstraintsBuilder(1, 3);
        constraints.anchor = GridBagConstraints.EAST;
        constraints = constraints.withInsets(0, 0, 20, 20);
        this.add(this.closeButton, constraints);

        this.pack();
        this.pack();
        // A null parent centres the frame on the screen.
        this.setLocationRelativeTo(parent);

        // When LicenseRegistry.testAdminAccess fails, an information dialog appears before the
        // constructor returns: the standalone frame shows the privilege-required text, the owned
        // frame the privilege-for-this-operation text.
        if (!LicenseRegistry.testAdminAccess()) {
            if (parent == null) {
                JOptionPane.showMessageDialog(parent,
                        Messages.license_admin_privilege_req,
                        Messages.license_admin_privilege_title,
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(parent,
                        Messages.license_admin_privilege_operation,
                        Messages.license_admin_privilege_title,
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Returns the existing frame if there is one; the component argument only matters when a new
     * frame is built, so the parent mode is fixed until that frame closes.
     */
    public static LicenseFrame getInstance(Component component) {
        if (instance == null) {
            instance = new LicenseFrame(component);
        }

        return instance;
    }

    public final void actionPerformed(ActionEvent event) {
        Object source;
        // Dispatches on the event source; events from any other component do nothing.
        if ((source = event.getSource()).equals(this.saveKeyButton)) {
            LicenseDetailsFrame detailsFrame;
            (detailsFrame = LicenseDetailsFrame.getInstance(this)).setVisible(true);
        } else if (source.equals(this.registerButton)) {
            LicenseRegistry.importKeyFile(this);
        } else if (source.equals(this.closeButton)) {
            // Without a parent the program exits at once with status 0; otherwise dispose fires
            // windowClosed, which clears the shared instance.
            if (this.parent == null) {
                System.exit(0);
            } else {
                this.dispose();
            }
        }
    }

    public final void windowOpened(WindowEvent event) {
    }

    /**
     * Disposing here is what actually closes an owned frame, since its default close operation
     * does nothing.
     */
    public final void windowClosing(WindowEvent event) {
        this.dispose();
    }

    public final void windowClosed(WindowEvent event) {
        // Clearing the instance means a later getInstance rebuilds the frame, re-evaluating the
        // license state and the parent.
        instance = null;
    }

    public final void windowIconified(WindowEvent event) {
    }

    public final void windowDeiconified(WindowEvent event) {
    }

    public final void windowActivated(WindowEvent event) {
    }

    public final void windowDeactivated(WindowEvent event) {
    }
}
