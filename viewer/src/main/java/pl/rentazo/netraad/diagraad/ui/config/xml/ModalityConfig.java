package pl.rentazo.netraad.diagraad.ui.config.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ModalityConfig {
    public static final String CONFIG_VERSION = "1.0";

    @Attribute(required = false)
    private String version;

    @ElementList(required = false)
    private List<Modality> modalities;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<Modality> getModalities() {
        if(modalities == null) {
            modalities = new ArrayList<>();
        }
        return modalities;
    }

    public void setModalities(List<Modality> modalities) {
        this.modalities = modalities;
    }

    /**
     * Matches the name exactly, case-sensitive. It never returns null. With no match it adds a new
     * Modality of that name to the list (a null name is not added), so edits to it are saved.
     */
    public Modality getModality(String name) {
        for (Modality modality : getModalities()) {
            if(modality.getName().equals(name)) {
                return modality;
            }
        }
        Modality modality = new Modality();
        modality.setName(name);
        if (name != null) {
            getModalities().add(modality);
        }
        return modality;
    }
}
