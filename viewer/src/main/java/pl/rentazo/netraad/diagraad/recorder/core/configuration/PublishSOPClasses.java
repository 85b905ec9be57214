package pl.rentazo.netraad.diagraad.recorder.core.configuration;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * Represents list of SOP classes.
 * 
 * 
 */
public class PublishSOPClasses {
	/**
	 * List of SOP classes.
	 */
	@ElementList(entry = "sopClass", inline = true, required = false)
	private List<SopClass> sopClasses;

	/**
	 * Returns list of allowed SOP classes.
	 * 
	 * @return list of SOP classes
	 */
	public List<SopClass> getSopClasses() {
		// Creates an empty list on demand because the element list is optional in XML and stays
		// null when absent; never returns null.
		if (sopClasses == null)
			sopClasses = new ArrayList<SopClass>();
		return sopClasses;
	}

	/**
	 * Sets SOP classes.
	 * 
	 * @param sopClasses
	 *            SOP classes
	 */
	public void setSopClasses(List<SopClass> sopClasses) {
		// Null is accepted; the next getter call replaces it with an empty list.
		this.sopClasses = sopClasses;
	}
}
