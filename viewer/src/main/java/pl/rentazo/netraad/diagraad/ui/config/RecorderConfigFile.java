package pl.rentazo.netraad.diagraad.ui.config;

import java.io.File;

import pl.rentazo.netraad.diagraad.recorder.core.configuration.PublishSOPClasses;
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

	/**
	 * Gives an empty workspace a folder in the user data directory and a missing SOP class list
	 * an empty one, and saves the file when either was changed.
	 */
	public final void validate() throws Exception
	{
		RecorderConfig config = getConfig();
		boolean changed = false;
		if (config.getWorkspace() == null || config.getWorkspace().isEmpty())
		{
			config.setWorkspace(new File(DicomViewer.getUserDataDir(), "discs").getPath());
			changed = true;
		}
		if (config.getPublishSOPClasses() == null)
		{
			config.setPublishSOPClasses(new PublishSOPClasses());
			changed = true;
		}
		if (changed)
		{
			save();
		}
	}

}
