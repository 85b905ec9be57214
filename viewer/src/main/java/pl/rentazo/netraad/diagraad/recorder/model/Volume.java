/*
 * Models one disc of a project: its name, number, owning project, label, note and the image files
 * to write. Total size and file order are derived from the file list on request.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Nośnik danych w ramach projektu.
 */
public final class Volume {
	private Project project;
	private String name;
	/**
	 * Returned live by getFiles, which is the only way files are added or removed.
	 */
	private List<ImageFile> files = new ArrayList<ImageFile>();
	private int number;
	private String label;
	private String note;

	public Volume(
			final String volumeName,
			final int volumeNumber,
			final Project project) {
		this.name = volumeName;
		this.number = volumeNumber;
		this.project = project;
	}

	/**
	 * Sums ImageFile.getSize, which reads the file system on each call, so the total includes
	 * previews and counts missing files as 0.
	 */
	public final long getTotalSize() {
		long totalSize = 0;
		for (var dicomFile: this.files) {
			totalSize += dicomFile.getSize();
		}
		return totalSize;
	}

	public final String getName() {
		return this.name;
	}

	public final List<ImageFile> getFiles() {
		return this.files;
	}

	public final int getNumber() {
		return this.number;
	}

	/**
	 * Sorts a copy by file index, leaving the held list in insertion order.
	 */
	public final List<ImageFile> getSortedFiles() {
		var sortedFiles = new ArrayList<ImageFile>(this.files);
		Collections.sort(sortedFiles, new ImageFileIndexComparator());
		return sortedFiles;
	}

	public final void setLabel(
			final String label) {
		this.label = label;
	}

	public final String getLabel() {
		return this.label;
	}

	public final Project getProject() {
		return this.project;
	}

	public final String getNote() {
		return this.note;
	}

	public final void setNote(
			final String note) {
		this.note = note;
	}

}
