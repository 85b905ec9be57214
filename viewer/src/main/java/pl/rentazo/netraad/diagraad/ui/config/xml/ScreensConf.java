/*
 * Root of the screen XML: an optional name attribute, an optional list of Screen entries and a
 * required singleScreenMode flag.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ScreensConf
{
    /**
     * No lazy creation: getProperties returns this field, which is null when the XML had no list.
     */
    @ElementList(required=false)
    private List<Screen> screens;

    /**
     * Has no setter, so only Simple fills it from the attribute; otherwise it stays null.
     */
    @Attribute(required = false)
    private String name;

    /**
     * Required element, so a file without it fails to load.
     */
    @Element
    private boolean singleScreenMode;

    public String getName() {
        return name;
    }

    public void setScreens(List<Screen> screens) {
        this.screens = screens;
    }

    public boolean getSingleScreenMode() {
        return singleScreenMode;
    }

    public void setSingleScreenMode(boolean singleScreenMode) {
        this.singleScreenMode = singleScreenMode;
    }

    public List<Screen> getProperties() {
        return screens;
    }
}
