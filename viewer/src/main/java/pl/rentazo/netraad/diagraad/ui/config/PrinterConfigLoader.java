/*
 * Points the XML store at printersConfig.xml in the directory DicomViewer.getUserDataDir returns,
 * so load and save read and write a DicomPrintersConfig there.
 */
package pl.rentazo.netraad.diagraad.ui.config;

import java.io.File;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrintersConfig;

public final class PrinterConfigLoader extends XmlConfigStore<DicomPrintersConfig>
{

	/**
	 * The bundled default next to DicomViewer, copied on first start.
	 */
	public static final String DEFAULT_RESOURCE = "printersConfig.xml";

	/**
	 * Not final: getFile reads it on every call, so reassigning it moves later loads and saves.
	 */
	public static String fileName = "printersConfig.xml";

	@Override
	public final File getFile()
	{
		return new File(DicomViewer.getUserDataDir(), fileName);
	}

}
