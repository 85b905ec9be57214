/*
 * Reads an error element whose message and code attributes are both optional, so each getter
 * returns null when its attribute was absent.
 */
package pl.rentazo.netraad.diagraad.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class ErrorXml
{
	@Attribute(required=false)
	private String message;

	@Attribute(required=false)
	private String code;

	public String getMessage()
	{
		return message;
	}

	public String getCode()
	{
		return code;
	}
}
