/*
 * Points the XML store at pacsServersConfig.xml in the directory DicomViewer.getUserDataDir
 * returns, so load and save read and write a PacsServersConfig there.
 */
package pl.rentazo.netraad.diagraad.ui.config;

import java.io.File;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServersConfig;

public final class PacsServersConfigFile extends XmlConfigStore<PacsServersConfig>
{

	/**
	 * The bundled default next to DicomViewer, copied on first start.
	 */
	public static final String DEFAULT_RESOURCE = "pacsServersConfig.xml";

	/**
	 * Not final: getFile reads it on every call, so reassigning it moves later loads and saves.
	 */
	public static String fileName = "pacsServersConfig.xml";

	@Override
	public final File getFile()
	{
		return new File(DicomViewer.getUserDataDir(), fileName);
	}

}
