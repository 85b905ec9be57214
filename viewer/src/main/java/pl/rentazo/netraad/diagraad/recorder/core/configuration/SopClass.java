package pl.rentazo.netraad.diagraad.recorder.core.configuration;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Represents SOP class.
 * 
 * 
 */
@Root
public class SopClass {

	/**
	 * SOP class name.
	 */
	@Attribute
	private String name;

	/**
	 * SOP class UID.
	 */
	@Attribute
	private String uid;

	/**
	 * List of supported transfer syntaxes.
	 */
	@ElementList(entry = "transferSyntax", inline = true, required = false)
	private List<TransferSyntax> transferSyntaxes;

	/**
	 * Returns list of transfer syntaxes.
	 * 
	 * @return list of transfer syntaxes
	 */
	public List<TransferSyntax> getTransferSyntaxes() {
		// Creates an empty list on demand because transfer syntaxes are optional in XML; never
		// returns null.
		if (transferSyntaxes == null)
			transferSyntaxes = new ArrayList<TransferSyntax>();
		return transferSyntaxes;
	}

	/**
	 * Sets transfer syntaxes.
	 * 
	 * @param transferSyntaxes
	 *            transfer syntaxes
	 */
	public void setTransferSyntaxes(List<TransferSyntax> transferSyntaxes) {
		this.transferSyntaxes = transferSyntaxes;
	}

	/**
	 * Sets name.
	 * 
	 * @param name
	 *            name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets name.
	 * 
	 * @return name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets UID.
	 * 
	 * @param uid
	 *            UID
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Gets UID.
	 * 
	 * @return UID
	 */
	public String getUid() {
		return this.uid;
	}

	/**
	 * Returns String representation.
	 * 
	 * @return String representation
	 */
	@Override
	public String toString() {
		// Formats as "Sop Class: name=uid".
		return String.format("Sop Class: %s=%s", name, uid);
	}

	/**
	 * Returns array of UIDs.
	 * 
	 * @return UIDs
	 */
	public String[] transferSyntaxesToArray() {
		// Returns null, not an empty array, if the list was never set or created; an empty list
		// gives a zero-length array.
		String[] xs = null;
		if (transferSyntaxes != null) {
			int size = transferSyntaxes.size();
			xs = new String[size];
			// Keeps list order, so entry i holds the UID of transfer syntax i.
			for (int i = 0; i < size; i++)
				xs[i] = transferSyntaxes.get(i).getUid();
		}
		return xs;
	}
}
