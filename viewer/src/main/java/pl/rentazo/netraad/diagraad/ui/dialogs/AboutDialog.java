/*
 * Builds a modal, fixed-size about dialog centred on its owner: an HTML label with the bold
 * program title, the about text and a logo to its left, above a right-aligned close button.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * About box: program title, logo and the about text.
 */
public final class AboutDialog extends JDialog implements ActionListener {

    public AboutDialog(JFrame owner) {
        super(owner, Messages.about, true);
        setIconImages(Icons.getImages());
        setResizable(false);
        // The html wrapper lets the title and text break over lines and use bold.
        JLabel label = new JLabel("<html><body><b>" + DicomViewer.getTitle() + "</b><br><br>"
                + Messages.about_text + "</body></html>", Icons.loadIcon("diagraad_v3.png"), JLabel.LEFT);
        label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        add(label, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton closeButton = new JButton(Messages.close);
        closeButton.addActionListener(this);
        buttons.add(closeButton);
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Hiding rather than disposing keeps the built dialog, so the same instance can be shown
        // again.
        setVisible(false);
    }
}
