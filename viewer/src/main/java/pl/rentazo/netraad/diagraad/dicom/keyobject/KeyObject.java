/*
 * Holds a key-object code meaning and a list of referenced clipboard images, and renders them as a
 * multi-line text dump.
 */
package pl.rentazo.netraad.diagraad.dicom.keyobject;

import java.util.ArrayList;
import java.util.List;

import pl.rentazo.netraad.diagraad.filter.ImageClipboard;

public final class KeyObject {
	private String codeMeaning;
	private List<ImageClipboard> referencedImages = new ArrayList<ImageClipboard>();

	public KeyObject() {

	}

	public KeyObject(String aCodeMeaning) {
		this.codeMeaning = aCodeMeaning;
	}

	@Override
	public final String toString() {
		// This is null when the object was built with the no-argument constructor.
		return codeMeaning;
	}

	public final String dump() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nKEY OBJECT DUMP:\n");
		sb.append("Code Meaning: " + codeMeaning + "\n");
		sb.append("Text Value: " + null + "\n");
		sb.append("SOP Instance UID: " + null + "\n");
		sb.append("Series Instance UID: " + null + "\n");
		sb.append("Number of referenced images: " + referencedImages.size()
				+ "\n\n");
		if (referencedImages.size() > 0) {
			sb.append("Referenced images:\n");
			// Numbering starts at 1; each clipboard's title is printed under the SopUID label and
			// its subtitle under the SeriesUID label.
			int i = 1;
			for (ImageClipboard ref : referencedImages) {
				sb.append(i + ": [SopUID: " + ref.getTitle() + ", SeriesUID: "
							+ ref.getSubtitle() + "]\n");
				i++;
			}
		}
		return sb.toString();
	}

	public final String getCodeMeaning() {
		return codeMeaning;
	}
}
