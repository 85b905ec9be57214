package pl.rentazo.netraad.diagraad.ui;

/**
 * Each description equals its constant name, so toString output parses back through valueOf.
 */
public enum LayoutMode2  
{
	SERIES("SERIES"),
	IMAGE("IMAGE");
	
	private String description;
	
	private LayoutMode2(String description)
	{
		this.description = description;
	}
	
	public final String toString()
	{
		return description;
	}
}
