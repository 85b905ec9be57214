/*
 * Points the XML store at modalityConfig.xml in the directory DicomViewer.getUserDataDir returns,
 * so load and save read and write a ModalityConfig there.
 */
package pl.rentazo.netraad.diagraad.ui.config;

import java.io.File;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.ModalityConfig;

public final class ModalityConfigFile extends XmlConfigStore<ModalityConfig>
{

	/**
	 * The bundled default next to DicomViewer, copied on first start.
	 */
	public static final String DEFAULT_RESOURCE = "modalityConfig.xml";

	/**
	 * Not final: getFile reads it on every call, so reassigning it moves later loads and saves.
	 */
	public static String fileName = "modalityConfig.xml";

	@Override
	public final File getFile()
	{
		return new File(DicomViewer.getUserDataDir(), fileName);
	}

}
