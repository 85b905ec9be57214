/*
 * Filename filter that accepts any name ending in ".xml", used to list preset files.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.presets;

import java.io.File;
import java.io.FilenameFilter;

final class PresetFileFilter implements FilenameFilter {

	@Override
	public final boolean accept(File dir, String name) {
		return name.endsWith(".xml");
	}

}
