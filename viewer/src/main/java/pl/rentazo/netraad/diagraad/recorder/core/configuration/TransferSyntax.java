package pl.rentazo.netraad.diagraad.recorder.core.configuration;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Represents a supported transfer syntax.
 * 
 */
@Root
public class TransferSyntax {
	
	/**
	 * Transfer syntax UID.
	 */
	@Attribute
	private String uid;

	/**
	 * Returns transfer syntax UID.
	 * @return UID
	 */
	public String getUid() {
		// Parsing rejects an element without the uid attribute; setUid may still store null.
		return uid;
	}

	/**
	 * Sets transfer syntax UID.
	 * @param uid UID
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
}
