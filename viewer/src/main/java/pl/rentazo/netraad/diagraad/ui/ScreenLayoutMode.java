/*
 * Layout modes whose text equals their constant names, so valueOf parses what toString writes.
 */
package pl.rentazo.netraad.diagraad.ui;

public enum ScreenLayoutMode  
{
	SERIES("SERIES"),
	IMAGE("IMAGE");
	
	private String description;
	
	private ScreenLayoutMode(String description)
	{
		this.description = description;
	}
	
	public final String toString()
	{
		return description;
	}
}
