/*
 * Orders image files by ascending index, as Volume.getSortedFiles uses.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.Comparator;

public final class ImageFileIndexComparator implements Comparator<ImageFile> {

	@Override
	public final int compare(
			final ImageFile o1,
			final ImageFile o2) {
		return o1.getIndex() - o2.getIndex();
	}

}
