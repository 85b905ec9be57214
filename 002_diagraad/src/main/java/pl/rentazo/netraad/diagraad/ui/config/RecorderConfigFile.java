package pl.rentazo.netraad.diagraad.ui.config;

import java.io.File;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.RecorderConfig;

public final class RecorderConfigFile extends XmlConfigStore<RecorderConfig>
{

	@Override
	public final File getFile()
	{
		// The name is fixed here. Loading fails if the file is missing from the user data
		// directory.
		return new File(DicomViewer.getUserDataDir(), "recorderConfig.xml");
	}

}
