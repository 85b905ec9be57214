/*
 * Maps an image element: reading fails without the uid attribute, while path, study UID and series
 * UID are optional and stay null when absent.
 */
package pl.rentazo.netraad.diagraad.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class ImageXml
{
	@Attribute
	private String uid;

	@Attribute(required=false)
	private String path;

	@Attribute(required=false)
	private String studyuid;

	@Attribute(required=false)
	private String seriesuid;

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getPath()
	{
		return path;
	}

	public String getStudyuid()
	{
		return studyuid;
	}

	public String getSeriesuid()
	{
		return seriesuid;
	}
}
