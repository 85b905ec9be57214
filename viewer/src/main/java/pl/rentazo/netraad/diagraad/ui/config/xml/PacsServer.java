/*
 * Bean that Simple XML fills from one server element: aeTitle, hostname and port must be present
 * as child elements, while description and the three flags are optional and stay null or false
 * when absent. toString joins the fields into a single line for display.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import org.simpleframework.xml.Element;

/**
 * One PACS node of pacsServersConfig.xml.
 */
public class PacsServer {

    @Element(required = false)
    private String description;
    @Element
    private String aeTitle;
    @Element
    private String hostname;
    @Element
    private int port;
    /**
     * For a field annotation the element name is taken from the field, so the XML uses isDefault
     * even though the accessors are isDefault and setDefault.
     */
    @Element(required = false)
    private boolean isDefault;
    @Element(required = false)
    private boolean queryRetrieve;
    @Element(required = false)
    private boolean useCget;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAeTitle() {
        return aeTitle;
    }

    public void setAeTitle(String aeTitle) {
        this.aeTitle = aeTitle;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isQueryRetrieve() {
        return queryRetrieve;
    }

    public void setQueryRetrieve(boolean queryRetrieve) {
        this.queryRetrieve = queryRetrieve;
    }

    public boolean isUseCget() {
        return useCget;
    }

    public void setUseCget(boolean useCget) {
        this.useCget = useCget;
    }

    /**
     * Shown in the server chooser and in log messages.
     */
    @Override
    public String toString() {
        // A missing description prints as the text null, for example "null (AE1@pacs:104)", and
        // the port is formatted as a plain decimal integer.
        return String.format("%s (%s@%s:%d)", description, aeTitle, hostname, port);
    }
}
