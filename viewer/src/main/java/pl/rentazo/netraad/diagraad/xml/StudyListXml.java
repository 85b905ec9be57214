/*
 * Simple XML mapping of a study list: a required count attribute, optional patient, study and
 * instance uid attributes, and inline study entries.
 */
package pl.rentazo.netraad.diagraad.xml;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class StudyListXml {

	/**
	 * Taken as given from the attribute; nothing here checks it against the number of study
	 * entries.
	 */
	@Attribute
	private int count;

	@Attribute(required = false)
	private String patid;

	@Attribute(required = false)
	private String studyid;

	@Attribute(required = false)
	private String stuinsuid;

	@Attribute(required = false)
	private String serinsuid;

	@ElementList(inline = true, entry = "study", required = false)
	private List<StudyXml> studies;

	public int getCount() {
		return count;
	}

	public String getStudyid() {
		return studyid;
	}

	public List<StudyXml> getStudies() {
		// Returns an immutable empty list when no study entries were read, so callers need no null
		// check but cannot add to it.
		if (studies == null)
			return Collections.emptyList();
		return studies;
	}

	public String getStuinsuid() {
		return stuinsuid;
	}

	public void setStuinsuid(String stuinsuid) {
		this.stuinsuid = stuinsuid;
	}

	public String getSerinsuid() {
		return serinsuid;
	}

	public void setSerinsuid(String serinsuid) {
		this.serinsuid = serinsuid;
	}

	public String getPatid() {
		return patid;
	}

	public void setPatid(String patid) {
		this.patid = patid;
	}
}
