/*
 * A modal dialog collects a PACS server choice and passes each study held in studies to the study
 * manager together with that server. The caller sets the studies with setStudies, and
 * reloadServers fills the combo from the global configuration. Pressing send with a server
 * selected loops over the studies. Either button then hides the dialog without disposing it, so
 * the same instance, its server list and its studies stay available for the next showing.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.StudyManagerFrame;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Sends the studies chosen in the study manager to one configured PACS server.
 */
@SuppressWarnings("serial")
public class SendStudiesDialog extends JDialog implements ActionListener {

    private StudyManagerFrame manager;
    /**
     * Starts as an empty array, so a send before setStudies loops over nothing instead of hitting
     * null.
     */
    private StudyEntity[] studies = new StudyEntity[0];
    private JComboBox<PacsServer> serverCombo = new JComboBox<PacsServer>();
    private JButton sendButton = new JButton(Messages.send);
    private JButton cancelButton = new JButton(Messages.cancel);

    public SendStudiesDialog(Frame owner, StudyManagerFrame manager) {
        // The true flag makes the dialog modal, so setVisible(true) blocks the caller until a
        // button hides it.
        super(owner, Messages.send_study, true);
        this.manager = manager;
        setLayout(new GridBagLayout());
        add(new JLabel(Messages.select_send_destination), new GridBagConstraintsBuilder(0, 0).withGridWidth(2).withAnchor(GridBagConstraints.LINE_START).withInsets(10, 10, 5, 10));
        add(serverCombo, new GridBagConstraintsBuilder(0, 1).withGridWidth(2).withFill(GridBagConstraints.HORIZONTAL).withWeight(1.0, 0.0).withInsets(0, 10, 10, 10));
        add(sendButton, new GridBagConstraintsBuilder(0, 2).withAnchor(GridBagConstraints.LINE_END).withInsets(0, 10, 10, 5));
        add(cancelButton, new GridBagConstraintsBuilder(1, 2).withAnchor(GridBagConstraints.LINE_START).withInsets(0, 5, 10, 10));
        sendButton.addActionListener(this);
        cancelButton.addActionListener(this);
        // Servers are loaded before pack, so the combo's preferred width can take the listed
        // entries into account.
        reloadServers();
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Lists the configured servers again, the default one selected.
     */
    public final void reloadServers() {
        serverCombo.removeAllItems();
        // With no server marked default, the combo keeps the first added item selected. If several
        // are marked default, the last one wins, because each match overrides the selection.
        for (PacsServer server : DicomViewer.getPacsServersConfig().getConfig().getPacsServers()) {
            serverCombo.addItem(server);
            if (server.isDefault()) {
                serverCombo.setSelectedItem(server);
            }
        }
        // With no configured servers, send stays disabled and only cancel can close the dialog.
        sendButton.setEnabled(serverCombo.getItemCount() > 0);
    }

    public final void setStudies(StudyEntity[] studies) {
        this.studies = studies;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The selection is read for both buttons but only used for send. It is null when the combo
        // is empty.
        PacsServer server = (PacsServer) serverCombo.getSelectedItem();
        if (e.getSource() == sendButton && server != null) {
            // The study manager sends each study on its own thread and lists it in the transfer
            // queue.
            for (StudyEntity study : studies) {
                manager.onStudyReceived(study, server);
            }
        }
        // Runs for cancel and for send alike.
        setVisible(false);
    }
}
