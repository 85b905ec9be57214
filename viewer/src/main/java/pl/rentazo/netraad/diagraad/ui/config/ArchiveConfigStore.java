package pl.rentazo.netraad.diagraad.ui.config;

import java.io.File;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.LocalArchiveConfig;

/**
 * Konfiguracja lokalnego archiwum
 */
public final class ArchiveConfigStore extends XmlConfigStore<LocalArchiveConfig>
{

	/**
	 * The bundled default next to DicomViewer, copied on first start.
	 */
	public static final String DEFAULT_RESOURCE = "localArchiveConfig.xml";

	/**
	 * Public and mutable, so changing it moves the file this store reads and writes within the
	 * user data directory.
	 */
	public static String fileName = "localArchiveConfig.xml";

	@Override
	public final File getFile()
	{
		return new File(DicomViewer.getUserDataDir(), fileName);
	}

}
