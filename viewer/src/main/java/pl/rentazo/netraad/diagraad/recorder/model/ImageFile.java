/*
 * Describes one image file to write to a volume: the file, display name, path, ordering index,
 * frame count and an optional description. getSize adds the sizes of JPEG previews stored beside
 * the file, and Volume sums these sizes into its total.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public final class ImageFile {
	private String name;
	private String path;
	private int index;
	private File file;
	private int frameCount;
	private String description;

	public ImageFile(
			final File file,
			final String name,
			final String path,
			final int index,
			final int frameCount) {
		this.file = file;
		this.name = name;
		this.path = path;
		this.index = index;
		this.frameCount = frameCount;
	}

	/**
	 * A missing main file counts as 0 even when previews exist.
	 */
	public final long getSize() {
		if (this.file.exists()) {
			var size = this.file.length();
			// adds the size of the accompanying .jpg previews
			if (this.frameCount <= 1) {
				// A single-frame file has one preview next to it with the same base name, so
				// /d/img.dcm adds /d/img.jpg.
				var preview = FilenameUtils.removeExtension(this.file.getName()).concat(".jpg");
				var previewFile = new File(this.file.getParent() + File.separator, preview);
				if (previewFile.exists())
					size += previewFile.length();
			} else {
				// A multi-frame file keeps its previews in a folder named after its base name,
				// numbered from 0: with 3 frames, /d/img/0.jpg, 1.jpg and 2.jpg; absent previews
				// add nothing.
				for (var i = 1; i <= this.frameCount; i++) {
					var preview = String.valueOf(i-1).concat(".jpg");
					var previewFile =
							new File(
									this.file.getParent() + File.separator + FilenameUtils.removeExtension(this.file.getName()),
									preview);
					if (previewFile.exists())
						size += previewFile.length();
				}
			}
			return size;
		} else
			return 0;
	}

	/**
	 * Only more than one frame counts as multi-frame; 0 or 1 match the single-preview branch of
	 * getSize.
	 */
	public final boolean isMultiFrame() {
		if (this.frameCount > 1)
			return true;
		else
			return false;
	}

	public final String getName() {
		return this.name;
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setDescription(
			final String description) {
		this.description = description;
	}

	public final String getDescription() {
		return this.description;
	}

	public final File getFile() {
		return this.file;
	}

	/**
	 * Replacing the file changes which file and preview locations getSize reads.
	 */
	public final void setFile(
			final File file) {
		this.file = file;
	}

	public final int getFrameCount() {
		return this.frameCount;
	}

	public final String getPath() {
		return this.path;
	}

}
