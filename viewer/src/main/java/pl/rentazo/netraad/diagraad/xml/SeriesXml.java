/*
 * Simple XML mapping of one series: required uid and modality attributes, optional number, date,
 * time and description, and inline image entries.
 */
package pl.rentazo.netraad.diagraad.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class SeriesXml
{
	@ElementList(inline=true,entry="image", required=false)
	private List<ImageXml> images;

	@Attribute
	private String uid;

	@Attribute
	private String modality;

	@Attribute(required=false)
	private String num;

	@Attribute(required=false)
	private String date;

	@Attribute(required=false)
	private String time;

	@Attribute(required=false)
	private String descr;

	public List<ImageXml> getImages()
	{
		// Never returns null: a series with no image entries yields a new empty list each call, so
		// additions to it are not kept.
		if (images != null)
			return images;
		return new ArrayList<ImageXml>();
	}

	public String getUid()
	{
		return uid;
	}

	public String getModality()
	{
		return modality;
	}

	public String getNum()
	{
		return num;
	}

	public String getDate()
	{
		return date;
	}

	public String getTime()
	{
		return time;
	}

	public String getDescr()
	{
		return descr;
	}

	/**
	 * Gives 0 for a series without images.
	 */
	public int getImageCount()
	{
		return getImages().size();
	}
}
