/*
 * One named modality entry in the modality XML, grouping general presets, window level presets and
 * a context menu. The name attribute is required and the rest are optional. Each getter for an
 * optional part creates an empty value when none was read and stores it in the field. Callers can
 * therefore edit the returned list or menu directly, and the change stays with this Modality.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Modality {
    /**
     * Required attribute: an element without a name fails to load.
     */
    @Attribute
    private String name;

    @ElementList(required = false)
    private List<GeneralPreset> generalPresets;

    @Element(required = false)
    private ContextMenu contextMenu;

    @ElementList(required = false)
    private List<WindowLevelPreset> windowLevelPresets;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GeneralPreset> getGeneralPresets() {
        if(generalPresets == null) {
            generalPresets = new ArrayList<>();
        }
        return generalPresets;
    }

    public void setGeneralPresets(List<GeneralPreset> generalPresets) {
        this.generalPresets = generalPresets;
    }

    public List<WindowLevelPreset> getWindowLevelPresets() {
        if (windowLevelPresets == null) {
            windowLevelPresets = new ArrayList<>();
        }
        return windowLevelPresets;
    }

    public void setWindowLevelPresets(List<WindowLevelPreset> windowLevelPresets) {
        this.windowLevelPresets = windowLevelPresets;
    }

    /**
     * Stores a new ContextMenu in the field when none was read, so after this call the modality
     * holds a menu even if the XML had none.
     */
    public ContextMenu getContextMenu() {
        if (contextMenu == null) {
            contextMenu = new ContextMenu();
        }
        return contextMenu;
    }

    public void setContextMenu(ContextMenu contextMenu) {
        this.contextMenu = contextMenu;
    }
}
