/*
 * Checks an XML file at a given path against schema.xsd in the preset directory and returns FALSE
 * when the file breaks the schema, TRUE otherwise.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.bind.ValidationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import pl.rentazo.netraad.diagraad.ui.tools3d.presets.PresetLoader;

/**
 * Checks a transfer function file against the presets' schema.xsd.
 */
public class SchemaValidator {

	public Boolean validate(String path) throws ValidationException, SAXException, IOException {
		// The schema is compiled on every call, outside the try, so a missing or invalid
		// schema.xsd throws here instead of giving FALSE.
		Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new File(PresetLoader.presetDir(), "schema.xsd"));
		try {
			// The default error handler throws SAXParseException on validation errors, which
			// becomes FALSE; other failures while reading the file reach the caller.
			schema.newValidator().validate(new StreamSource(new File(path)));
		} catch (SAXParseException e) {
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}
}
