/*
 * Simple XML mapping of one study: identifiers, date, time, patient data, optional RIS patient
 * fields and its series. Besides getters it offers a grid view where each series is a column and
 * row i holds the i-th image of every series long enough to have one. getRowCount gives the number
 * of rows and getImageRow returns one row.
 */
package pl.rentazo.netraad.diagraad.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class StudyXml {

	/**
	 * Required and inline, so each series element is a direct child; getSeries returns the list as
	 * read.
	 */
	@ElementList(inline = true, entry = "series")
	private List<SeriesXml> series;

	@Attribute
	private String uid;

	@Attribute(required = false)
	private String id;

	@Attribute(required = false)
	private String accnum;

	@Attribute
	private String date;

	@Attribute
	private String time;

	@Attribute(required = false)
	private String descr;

	@Attribute(required = false)
	private String patnam;

	@Attribute
	private String patid;

	@Attribute(required = false)
	private String patbirdat;

	@Attribute(required = false)
	private String patsex;

	@Attribute(required = false)
	private String medialabel;

	@Attribute(required = false)
	private String availability;

	@Attribute(required = false)
	private String download;

	@Attribute(required = false)
	private String rispatextid;

	@Attribute(required = false)
	private String rispatfirstname;

	@Attribute(required = false)
	private String rispatlastname;

	@Attribute(required = false)
	private String rispatdateob;

	@Attribute(required = false)
	private String rispatsex;

	public String getUid() {
		return uid;
	}

	public String getId() {
		return id;
	}

	public String getAccnum() {
		return accnum;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getDescr() {
		return descr;
	}

	public String getPatnam() {
		return patnam;
	}

	public String getPatid() {
		return patid;
	}

	public String getPatbirdat() {
		return patbirdat;
	}

	public String getPatsex() {
		return patsex;
	}

	public List<SeriesXml> getSeries() {
		return series;
	}

	public String getMedialabel() {
		return medialabel;
	}

	public void setMedialabel(String medialabel) {
		this.medialabel = medialabel;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getRispatextid() {
		return rispatextid;
	}

	public String getRispatfirstname() {
		return rispatfirstname;
	}

	public String getRispatlastname() {
		return rispatlastname;
	}

	public String getRispatdateob() {
		return rispatdateob;
	}

	public String getRispatsex() {
		return rispatsex;
	}

	public int getImageCount() {
		// Sum over all series, so series with 3 and 5 images give 8.
		int imageCount = 0;
		for (SeriesXml s : series) {
			imageCount += s.getImageCount();
		}
		return imageCount;
	}

	public int getRowCount() {
		// The longest series sets the row count: series with 3 and 5 images give 5 rows, so rows 0
		// to 4 are valid.
		int maxRowCount = 0;
		for (SeriesXml s : series) {
			if (s.getImageCount() > maxRowCount) {
				maxRowCount = s.getImageCount();
			}
		}
		return maxRowCount;
	}

	public List<ImageXml> getImageRow(int row) {
		// Row 3 of series with 3 and 5 images holds only the second series' fourth image; shorter
		// series are skipped, so a row may have fewer entries than there are series.
		List<ImageXml> images = new ArrayList<ImageXml>();
		for (SeriesXml serie : series) {
			if (row < serie.getImageCount()) {
				images.add(serie.getImages().get(row));
			}
		}
		return images;
	}
}
