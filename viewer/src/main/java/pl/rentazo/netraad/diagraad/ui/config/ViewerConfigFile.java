/*
 * Points the XML store at viewerConfig.xml in the user data directory and turns its stored text
 * size setting into a font scale factor.
 */
package pl.rentazo.netraad.diagraad.ui.config;

import java.io.File;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.ViewerConfig;

public final class ViewerConfigFile extends XmlConfigStore<ViewerConfig>
{

	@Override
	public final File getFile()
	{
		return new File(DicomViewer.getUserDataDir(), "viewerConfig.xml");
	}

	/**
	 * Maps the text size index to a scale: 0 gives 1.0, 1 gives 1.25, 2 gives 1.5 and 3 gives 2.0,
	 * so "2" yields 1.5; null, empty or other numbers give 1.0. Text that is not a number makes
	 * parseInt throw. load must have run first, since getConfig is read here.
	 */
	public final float getTextScale()
	{
		String textSize;
		float fontScale = 1.0f;
		if ((textSize = getConfig().getTextSize()) != null && !textSize.isEmpty())
		{
			switch (Integer.parseInt(textSize))
			{
				case 0:
					fontScale = 1.0f;
					break;
				case 1:
					fontScale = 1.25f;
					break;
				case 2:
					fontScale = 1.5f;
					break;
				case 3:
					fontScale = 2.0f;
					break;
				default:
					fontScale = 1.0f;
					break;
			}
		}
		return fontScale;
	}

}
