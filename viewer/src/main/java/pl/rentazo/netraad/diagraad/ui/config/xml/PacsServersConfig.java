/*
 * Holds the configured PACS server list and version, read from XML by Simple, and offers lookups
 * over it. Every lookup goes through getPacsServers, which creates an empty list on first use, so
 * lookups work on a file without a server list. AE title lookups ignore case and stop at the first
 * match.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class PacsServersConfig {

    /**
     * List of configured PACS servers.
     */
    @ElementList(required = false)
    private List<PacsServer> pacsServers;

    @Attribute(required = false)
    private String version;

    public List<PacsServer> getPacsServers() {
        if(pacsServers == null){
            pacsServers = new ArrayList<>();
        }
        return pacsServers;
    }

    public void setPacsServers(List<PacsServer> servers) {
        pacsServers = servers;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String configVersion) {
        this.version = configVersion;
    }

    /**
     * Returns list of pacsServers marked as QueryRetrieve
     * @return servers marked as QueryRetrieve
     */
    public List<PacsServer> getQRPacsServers(){

        // Builds a new list, so removing entries from the result leaves the configuration
        // unchanged, though the PacsServer objects themselves are shared.
        List<PacsServer> qrServers = new ArrayList<>();
        List<PacsServer> servers = getPacsServers();
        for(PacsServer server : servers){
            if(server.isQueryRetrieve()){
                qrServers.add(server);
            }
        }
        return qrServers;
    }

    public boolean serverExists(String aeTitle){
        List<PacsServer> servers = getPacsServers();
        for(PacsServer server : servers){
            // equalsIgnoreCase makes "PACS1" match "pacs1", and a null argument matches nothing,
            // so the method returns false; each stored server needs a non-null AE title for this
            // call.
            if(server.getAeTitle().equalsIgnoreCase(aeTitle)){
                return true;
            }
        }
        return false;
    }


	/**
	 * Uses the same match as serverExists but returns the first server found, or null when none
	 * matches, so callers must handle null.
	 */
	public PacsServer getPacsServerByAETitle(String aETitle) {

		PacsServer pacsServer = null;
		List<PacsServer> pacsServers = getPacsServers();
		for(PacsServer server : pacsServers){
			if(server.getAeTitle().equalsIgnoreCase(aETitle)){
				pacsServer = server;
				break;
			}
		}
		return pacsServer;
	}
	
	
    public PacsServer[] getPacsServersAsArray()
    {
    	// Copies the list into a new array; passing a zero-length array lets toArray allocate one
    	// of the right size and type.
    	return getPacsServers().toArray(new PacsServer[0]);
    }
}
