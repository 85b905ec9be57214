/*
 * A text field with a "..." button that opens a popup of checkbox items, one for each entry of
 * DicomTables.modalities. The panel is the single listener for the button and every item. Opening
 * the popup ticks the items that match the codes typed so far. Ticking or unticking an item
 * rewrites the field from the ticked items. getSelectedModalities turns the field back into a list
 * of codes.
 */
package pl.rentazo.netraad.diagraad.ui.modality;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import pl.rentazo.netraad.diagraad.codes.DicomTables;

/**
 * Search field for modalities: typed codes (separated by spaces, commas or backslashes) or codes
 * picked from the list behind the button.
 */
@SuppressWarnings("serial")
public final class ModalityField extends JPanel implements ActionListener {

    private JTextField textField = new JTextField();
    private JButton button = new JButton("...");
    private JPopupMenu menu = new JPopupMenu();

    public ModalityField() {
        super(new BorderLayout());
        add(textField, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
        // Each item gets this panel as its listener, so actionPerformed must tell item clicks
        // apart from button clicks.
        for (String modality : DicomTables.modalities) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(modality);
            item.addActionListener(this);
            menu.add(item);
        }
        button.addActionListener(this);
    }

    public final JTextField getTextField() {
        return textField;
    }

    public final JButton getButton() {
        return button;
    }

    public final void clear() {
        textField.setText("");
    }

    /**
     * The typed codes in upper case; an empty field gives an empty array.
     */
    public final String[] getSelectedModalities() {
        List<String> result = new ArrayList<String>();
        // Trimming first stops a leading separator from giving an empty first token. Runs of
        // spaces, commas and backslashes count as one separator. For example, " ct, mr\ct" gives
        // CT, MR, with the repeated CT dropped. An empty field splits to one empty string, which
        // is skipped.
        for (String code : textField.getText().trim().toUpperCase().split("[\\s,\\\\]+")) {
            if (!code.isEmpty() && !result.contains(code)) {
                result.add(code);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == button) {
            // The ticks follow the codes typed so far.
            List<String> selected = Arrays.asList(getSelectedModalities());
            // The comparison is exact, so an item is ticked only when its text equals an
            // upper-cased typed code.
            for (int i = 0; i < menu.getComponentCount(); i++) {
                JCheckBoxMenuItem item = (JCheckBoxMenuItem) menu.getComponent(i);
                item.setSelected(selected.contains(item.getText()));
            }
            menu.show(button, 0, button.getHeight());
        } else {
            // Any source other than the button is taken to be a menu item. The whole field is
            // replaced by the ticked items in menu order, joined by commas, so typed codes that
            // have no item do not survive.
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < menu.getComponentCount(); i++) {
                JCheckBoxMenuItem item = (JCheckBoxMenuItem) menu.getComponent(i);
                if (item.isSelected()) {
                    text.append(text.length() > 0 ? "," : "").append(item.getText());
                }
            }
            textField.setText(text.toString());
        }
    }
}
