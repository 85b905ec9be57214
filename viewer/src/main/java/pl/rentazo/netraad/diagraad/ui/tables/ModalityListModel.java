/*
 * Edits three general presets of one modality, which are stored as name/value pairs in the
 * modality config. setModality must be called first: it fetches the preset list and loads it into
 * the two check boxes and the position combo. Each later action event from those controls writes
 * all three values back into the same list, adding any missing preset, and then saves the whole
 * modality config. A save failure is only logged.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.GeneralPreset;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Panel editing the general presets of one modality: thumbnails in a window, their position and
 * image synchronization in a series. Every change is saved at once.
 */
@SuppressWarnings("serial")
public final class ModalityListModel extends JPanel implements ActionListener {

    private static final Logger log = LoggerFactory.getLogger(ModalityListModel.class);

    private JCheckBox newWindowCheckBox = new JCheckBox(Messages.thumbnail_panel_in_window);
    /** Items in ToolbarPosition order. */
    private JComboBox<String> positionCombo = new JComboBox<String>(new String[] { Messages.thumbPosWest,
            Messages.thumbPosNorth, Messages.thumbPosEast, Messages.thumbPosSouth });
    private JCheckBox synchronizationCheckBox = new JCheckBox(Messages.image_synch_in_series);
    /**
     * The live preset list of the current modality, edited in place; it is null until setModality
     * runs.
     */
    private List<GeneralPreset> presets;
    /**
     * True while setModality sets the controls, so the action events those setters fire are not
     * taken as user edits and saved back.
     */
    private boolean loading;

    public ModalityListModel() {
        super(new GridBagLayout());
        add(newWindowCheckBox, new GridBagConstraintsBuilder(0, 0).withGridWidth(2).withAnchor(GridBagConstraints.LINE_START).withInsets(10, 10, 5, 10));
        add(new JLabel(Messages.thumbnails), new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 10, 5, 10));
        add(positionCombo, new GridBagConstraintsBuilder(1, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 0, 5, 10));
        add(synchronizationCheckBox, new GridBagConstraintsBuilder(0, 2).withGridWidth(2).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 10, 5, 10));
        // An empty label in row 3 with weight 1 in both directions takes the spare space and keeps
        // the controls at the top left.
        add(new JLabel(), new GridBagConstraintsBuilder(0, 3).withGridWidth(2).withWeight(1.0, 1.0));
        newWindowCheckBox.addActionListener(this);
        positionCombo.addActionListener(this);
        synchronizationCheckBox.addActionListener(this);
    }

    /**
     * Shows the presets of the named modality.
     */
    public final void setModality(String modalityName) {
        presets = DicomViewer.getModalityConfig().getConfig().getModality(modalityName).getGeneralPresets();
        loading = true;
        // Booleans are stored as the strings "1" and "0"; a missing preset or any other value
        // leaves the box unticked.
        newWindowCheckBox.setSelected("1".equals(getValue("thumbnailsInNewWindow")));
        String position = getValue("thumbnailsPosition");
        // A missing position selects the first item, WEST. A stored name that is not a
        // ToolbarPosition constant makes valueOf throw IllegalArgumentException.
        positionCombo.setSelectedIndex(position == null ? 0 : ToolbarPosition.valueOf(position).ordinal());
        synchronizationCheckBox.setSelected("1".equals(getValue("synchronizeImagesInSeries")));
        loading = false;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (loading || presets == null) {
            return;
        }
        setValue("thumbnailsInNewWindow", newWindowCheckBox.isSelected() ? "1" : "0");
        // The combo index maps back to the constant by ordinal, so for example index 2 is stored
        // as EAST.
        setValue("thumbnailsPosition", ToolbarPosition.values()[positionCombo.getSelectedIndex()].name());
        setValue("synchronizeImagesInSeries", synchronizationCheckBox.isSelected() ? "1" : "0");
        try {
            DicomViewer.getModalityConfig().save();
        } catch (Exception ex) {
            log.error("Error while saving the modality configuration", ex);
        }
    }

    /**
     * Returns the value of the first preset with this name, or null when none matches.
     */
    private String getValue(String name) {
        for (GeneralPreset preset : presets) {
            if (name.equals(preset.getName())) {
                return preset.getValue();
            }
        }
        return null;
    }

    /**
     * Updates the first preset with this name, or appends a new one, so a modality that lacks the
     * preset gains it.
     */
    private void setValue(String name, String value) {
        for (GeneralPreset preset : presets) {
            if (name.equals(preset.getName())) {
                preset.setValue(value);
                return;
            }
        }
        GeneralPreset preset = new GeneralPreset();
        preset.setName(name);
        preset.setValue(value);
        presets.add(preset);
    }
}
