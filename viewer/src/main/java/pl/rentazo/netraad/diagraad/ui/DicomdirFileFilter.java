/*
 * File chooser filter labelled DICOMDIR that accepts every file and directory; the viewer argument
 * is ignored.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class DicomdirFileFilter extends FileFilter {
	DicomdirFileFilter(DicomViewerFrame viewer) {
	}

	@Override
	public final String getDescription() {
		return "DICOMDIR";
	}

	@Override
	public final boolean accept(File f) {
		return true;
	}
}
