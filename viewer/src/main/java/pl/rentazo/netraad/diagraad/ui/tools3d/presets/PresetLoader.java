/*
 * Keeps transfer-function presets as XML files in a "presets" folder under the user data
 * directory. It copies bundled defaults there, lists their names and reads one with the Simple XML
 * Persister. Listing and loading read that folder (loading also tries the bare name as a path), so
 * they see the defaults only after copyDefaultPresets has run. Names from listPresetNames lack the
 * ".xml" suffix, and loadPreset adds it back.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.presets;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.tools3d.xml.TransferFunction;

public class PresetLoader {

	private static final Logger LOG = LoggerFactory.getLogger(PresetLoader.class);

	/**
	 * Classpath resources beside this class; the schema is copied too, but its .xsd suffix keeps
	 * it out of the preset list.
	 */
	private static final String[] PRESET_FILES = {
		"CT-Bone.xml",
		"CT-Cardiac.xml",
		"CT-Cardiac2.xml",
		"CT-Cardiac3.xml",
		"CT-Chest-Contrast-Enhanced.xml",
		"CT-Chest-Vessels.xml",
		"CT-Coronary-Arteries.xml",
		"CT-Coronary-Arteries2.xml",
		"CT-Coronary-Arteries3.xml",
		"CT-Liver-Vasculature.xml",
		"CT-MIP.xml",
		"CT-Muscle.xml",
		"CT-Pulminary-Arteries.xml",
		"MR-Angio.xml",
		"MR-Default.xml",
		"MR-MIP.xml",
		"schema.xsd"
	};

	public static File presetDir() {
		return new File(DicomViewer.getUserDataDir(), "presets");
	}

	public static void copyDefaultPresets() {
		File presetDirectory = PresetLoader.presetDir();
		if (!presetDirectory.exists()) {
			presetDirectory.mkdirs();
		}

		FileOutputStream outputStream = null;
		InputStream inputStream = null;
		for (String fileName : PRESET_FILES) {
			try {
				File destFile = new File(presetDirectory.getPath(), fileName);
				// Existing files are skipped, so a preset already in the folder is never
				// overwritten.
				if (!destFile.exists()) {
					inputStream = PresetLoader.class.getResourceAsStream(fileName);
					outputStream = new FileOutputStream(destFile);
					// Each line is written back followed by "\n", so every copied line ends in
					// "\n" whatever the resource used.
					List<String> readLines = IOUtils.readLines(inputStream);
					for (String line : readLines) {
						IOUtils.write(line + "\n", outputStream);
					}
				}
			} catch (FileNotFoundException e) {
				LOG.error("Presets directory '{}' does not exists or cannot be opened.", presetDirectory);
			} catch (IOException e) {
				LOG.error("Error while reading or writing preset file '{}'", fileName);
			} finally {
				// Closed on every pass, whether the file was skipped, copied or failed, before the
				// next file is handled.
				IOUtils.closeQuietly(inputStream);
				IOUtils.closeQuietly(outputStream);
			}
		}
	}

	public static String[] listPresetNames() {
		String[] presetNames = new String[0];
		File presetDirectory = PresetLoader.presetDir();
		if (presetDirectory.exists()) {
			presetNames = presetDirectory.list(new PresetFileFilter());
		}

		String[] cleanList = new String[presetNames.length];
		for (int i = 0; i < presetNames.length; i++) {
			String preset = presetNames[i];
			// For example "CT-Bone.xml" becomes "CT-Bone".
			cleanList[i] = preset.replace(".xml", "");
		}

		return cleanList;
	}

	public static TransferFunction loadPreset(String presetName) {
		if (presetName == null) {
			return null;
		}

		File presetFile = new File(PresetLoader.presetDir(), presetName + ".xml");

		// Try loading as relative to basedir
		if (!presetFile.exists()) {
			presetFile = new File(presetName);
			if (!presetFile.exists()) {
				return null;
			}
		}

		Persister persister = new Persister();
		TransferFunction loadedFunction = null;
		// A parse failure is logged and gives null, just as a missing file does.
		try {
			loadedFunction = persister.read(TransferFunction.class, presetFile);
		} catch (Exception e) {
			LOG.error("Could not deserialize CT Xml presets.", e);
		}

		return loadedFunction;

	}
}
