/*
 * Points the XML store at shortcutsConfig.xml in the user data directory, holding a
 * ShortcutsConfig.
 */
package pl.rentazo.netraad.diagraad.ui.config;

import java.io.File;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.ShortcutsConfig;

public final class UserSettingsFile extends XmlConfigStore<ShortcutsConfig>
{

	@Override
	public final File getFile()
	{
		return new File(DicomViewer.getUserDataDir(), "shortcutsConfig.xml");
	}

}
