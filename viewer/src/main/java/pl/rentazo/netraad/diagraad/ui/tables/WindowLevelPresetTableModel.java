/*
 * Shows the window/level presets of one modality as name, window and level columns, and writes
 * every change back to the modality configuration. The table starts empty, with "CT" as the target
 * modality, until setModality loads the presets of a named modality. addPreset, removePreset and
 * updatePreset each change the in-memory list, save the whole list through saveToConfig, and then
 * refresh the table.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.Modality;
import pl.rentazo.netraad.diagraad.ui.config.xml.ModalityConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.WindowLevelPreset;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Table model for viewing/editing window level presets
 *
 */
public final class WindowLevelPresetTableModel
        extends AbstractTableModel {

    private static final String[] columnTitles = { Messages.preset_name, Messages.window, Messages.level };
    /**
     * Preferred widths, indexed by column and read through the static getColumnWidth.
     */
    private static final int[] columnWidths = { 160, 80, 80 };

    private List<WindowLevelPresetItem> presets = new ArrayList<WindowLevelPresetItem>();
    /**
     * saveToConfig writes to this modality, so it stays "CT" if setModality is never called.
     */
    private String modalityName = "CT";
    private ModalityConfig config;

    public WindowLevelPresetTableModel() {
        super();
        config = DicomViewer.getModalityConfig().getConfig();
    }

    @Override
    public final int getColumnCount() {
        return columnTitles.length;
    }

    @Override
    public final String getColumnName(int column) {
        return columnTitles[column];
    }

    @Override
    public final int getRowCount() {
        return presets.size();
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {

        if (rowIndex >= 0 && rowIndex < presets.size()) {
            WindowLevelPresetItem item = presets.get(rowIndex);

            switch (columnIndex) {
                case 0:
                    return item.getName();

                case 1:
                    return item.getWindow();

                case 2:
                    return item.getLevel();
            }
        }

        return null;
    }

    /**
     * Add the listed presets to config and saves
     *
     */
    public final void saveToConfig() {
        // A modality with no entry yet is created and appended, for example after setModality
        // named one that was missing.
        Modality modality = config.getModality(modalityName);

        if (modality == null) {
            modality = new Modality();
            modality.setName(modalityName);
            config.getModalities().add(modality);
        }

        List<WindowLevelPreset> presetList = new ArrayList<WindowLevelPreset>();

        for (WindowLevelPresetItem presetItem : presets) {
            WindowLevelPreset preset = new WindowLevelPreset();

            preset.setName(presetItem.getName());
            // Numbers are stored as decimal strings; for example, 400 becomes "400" and -600
            // becomes "-600".
            preset.setWindow(Integer.toString(presetItem.getWindow()));
            preset.setLevel(Integer.toString(presetItem.getLevel()));
            presetList.add(preset);
        }

        // The whole preset list is replaced, so rows removed from the table also disappear from
        // the configuration.
        modality.setWindowLevelPresets(presetList);

        try {
            DicomViewer.getModalityConfig().save();
        } catch (Exception e) {
            // Save errors are only printed, and both the in-memory list and the configuration
            // object keep the change.
            e.printStackTrace();
        }
    }

    public static int getColumnWidth(int column) {
        return columnWidths[column];
    }

    /**
     * Set the modality whose window/level presets are listed
     */
    public final void setModality(final String modalityName) {
        // The name is stored even when the modality is absent, so the next save creates it.
        this.modalityName = modalityName;

        Modality modality = config.getModality(modalityName);

        if (modality != null) {
            List<WindowLevelPreset> presetList = modality.getWindowLevelPresets();

            presets.clear();
            for (WindowLevelPreset preset : presetList) {
                // Rows are built from each configured preset's own getWindowLevelPresetItem()
                // conversion.
                WindowLevelPresetItem item = preset.getWindowLevelPresetItem();

                presets.add(item);
            }
        } else {
            presets.clear();
        }

        this.fireTableDataChanged();
    }

    public final WindowLevelPresetItem getPreset(int index) {
        // Returns the live item, so editing it directly skips saving and table events. An
        // out-of-range index returns null.
        if (index >= 0 && index < presets.size()) {
            WindowLevelPresetItem preset = presets.get(index);

            return preset;
        }

        return null;
    }

    public final void addPreset(String name, int window, int level) {
        WindowLevelPresetItem preset = new WindowLevelPresetItem(name, window, level);

        // No duplicate check is made, so an identical preset can be added twice.
        presets.add(preset);
        saveToConfig();
        this.fireTableDataChanged();
    }

    public final void removePreset(int row) {
        if (row >= 0 && row < presets.size()) {
            // An out-of-range row is ignored, and nothing is saved or fired.
            presets.remove(row);
            saveToConfig();
            this.fireTableDataChanged();
        }
    }

    public final void updatePreset(int row, String name, int window, int level) {
        if (row >= 0 && row < presets.size()) {
            // The item is changed in place, then the full list is saved. An out-of-range row is
            // ignored.
            WindowLevelPresetItem preset = presets.get(row);

            preset.setName(name);
            preset.setWindow(window);
            preset.setLevel(level);
            saveToConfig();
            this.fireTableDataChanged();
        }
    }
}
