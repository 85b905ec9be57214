/*
 * Builds the trial license window with a logo, a trial panel, a registration panel and a close
 * button in rows 0 to 3 of a single GridBagLayout column. This frame is the one listener for all
 * three buttons and tells them apart by event source. The test button starts the trial through
 * LicenseRegistry, the register button replaces this window with the key-entry frame, and the
 * close button ends the process. Before returning, the constructor warns when LicenseRegistry
 * reports no admin access.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.filter.LicenseRegistry;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Trial license box.
 */
public class LicenseFrame2 extends JFrame implements ActionListener {

    private JButton testButton;
    private JButton registerButton;
    private JButton closeButton;

    static {
        LoggerFactory.getLogger(LicenseFrame2.class);
    }

    public LicenseFrame2() {
        super(Messages.license_frame_title);

        this.setIconImages(Icons.getImages());

        this.setLayout(new GridBagLayout());

        this.setResizable(false);

        //On frame close quit application.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        //Logo panel.
        JPanel imagePanel = new JPanel();
        imagePanel.setLayout(new GridBagLayout());
        imagePanel.setBackground(Color.WHITE);

        imagePanel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));

        JLabel imageLabel = new JLabel(Icons.loadIcon("diagraad_v3.png"));

        // The logo is padded 20 by 50 pixels and spans three columns of the inner grid; the
        // builder's fields are set directly because the builder itself is passed as the
        // constraints object.
        GridBagConstraintsBuilder gbc = new GridBagConstraintsBuilder(0, 0)
                .withInsets(20, 50, 20, 50);
        gbc.gridwidth = 3;
        imagePanel.add(imageLabel, gbc);

        this.add(imagePanel, new GridBagConstraintsBuilder(0, 0));

        JPanel trialPanel = new JPanel();
        trialPanel.setLayout(new GridBagLayout());
        trialPanel.setBorder(BorderFactory.createTitledBorder(Messages.license_trial_title));
        // The text area is disabled so it cannot be edited or focused; the black disabled text
        // colour and the frame's background make it look like plain wrapped text rather than a
        // greyed field.
        JTextArea trialTxt = new JTextArea(Messages.license_trial_info);
        trialTxt.setEnabled(false);
        trialTxt.setBackground(this.getBackground());
        trialTxt.setLineWrap(true);
        trialTxt.setWrapStyleWord(true);
        trialTxt.setDisabledTextColor(Color.BLACK);
        trialTxt.setFont(new Font("Dialog", Font.PLAIN, 11));
        gbc = new GridBagConstraintsBuilder(0, 0).withInsets(10, 10, 10, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // A horizontal weight of 1.0 gives the text all spare width, so the test button in column
        // 1, with weight 0, keeps its preferred 115 by 30 size.
        trialPanel.add(trialTxt, gbc.withWeight(1.0, 0.0));

        testButton = new JButton(Messages.test);
        testButton.setPreferredSize(new Dimension(115, 30));
        testButton.addActionListener(this);
        gbc = new GridBagConstraintsBuilder(1, 0).withInsets(5, 0, 5, 15);
        gbc.anchor = GridBagConstraints.EAST;
        gbc = gbc.withWeight(0.0, 0.0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        trialPanel.add(testButton, gbc);
        gbc = new GridBagConstraintsBuilder(0, 1).withInsets(20, 10, 0, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Horizontal fill stretches the trial panel to the column width, which is set by the
        // widest row.
        this.add(trialPanel, gbc);

        //
        //Registration panel
        //
        JPanel registerPanel = new JPanel();
        registerPanel.setLayout(new GridBagLayout());
        registerPanel.setBorder(BorderFactory.createTitledBorder(Messages.license_register));
        // Configured the same way as the trial text, so both panels show their messages alike.
        JTextArea registerTxt = new JTextArea(Messages.license_trial_registration);
        registerTxt.setEnabled(false);
        registerTxt.setBackground(this.getBackground());
        registerTxt.setLineWrap(true);
        registerTxt.setWrapStyleWord(true);
        registerTxt.setDisabledTextColor(Color.BLACK);
        registerTxt.setFont(new Font("Dialog", Font.PLAIN, 11));
        gbc = new GridBagConstraintsBuilder(0, 0).withInsets(10, 10, 10, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        registerPanel.add(registerTxt, gbc.withWeight(1.0, 0.0));

        registerButton = new JButton(Messages.license_register);
        registerButton.setPreferredSize(new Dimension(115, 30));
        registerButton.addActionListener(this);
        registerButton.setSize(new Dimension(60, 22));
        gbc = new GridBagConstraintsBuilder(1, 0).withInsets(5, 0, 5, 15);
        gbc.anchor = GridBagConstraints.EAST;
        registerPanel.add(registerButton, gbc.withWeight(1.0, 0.0));

        gbc = new GridBagConstraintsBuilder(0, 2).withInsets(10, 10, 10, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.add(registerPanel, gbc);

        closeButton = new JButton(Messages.close);
        closeButton.setPreferredSize(new Dimension(115, 30));
        closeButton.addActionListener(this);
        gbc = new GridBagConstraintsBuilder(0, 3).withInsets(10, 10, 10, 30);
        gbc.anchor = GridBagConstraints.EAST;
        this.add(closeButton, gbc);

        this.pack();
        this.pack();

        // A null argument centres the frame on the screen.
        this.setLocationRelativeTo(null);

        // showMessageDialog is modal, so when admin access is missing the constructor blocks here
        // until the notice is dismissed, before the caller can show the frame.
        if (!LicenseRegistry.testAdminAccess()) {
            JOptionPane.showMessageDialog(this,
                    Messages.license_admin_privilege_req,
                    Messages.license_admin_privilege_title,
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Each button is matched with equals against the event source; an event from any other
        // source is ignored.
        Object src = ev.getSource();
        if (src.equals(testButton)) {
            // Records the trial start with this frame as the dialog parent, then only asks for a
            // restart; this window stays open.
            LicenseRegistry.initTimestamp(this);

            JOptionPane.showMessageDialog(this,
                    Messages.restart_application,
                    Messages.information,
                    JOptionPane.INFORMATION_MESSAGE);
        } else if (src.equals(registerButton)) {
            LicenseFrame key = LicenseFrame.getInstance(null);

            key.setVisible(true);
            // dispose sends no window-closing event, so EXIT_ON_CLOSE does not fire, and the newly
            // shown key frame keeps the application running.
            this.dispose();
        } else if (src.equals(closeButton)) {
            // Ends the JVM with status 0, the same outcome the EXIT_ON_CLOSE setting gives when
            // the window is closed.
            System.exit(0);
        }
    }
}
