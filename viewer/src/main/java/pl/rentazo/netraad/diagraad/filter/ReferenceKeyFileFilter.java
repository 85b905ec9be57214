/*
 * Swing file-chooser filter that lists directories, so the user can browse into them, and files
 * ending in .rkey in any letter case.
 */
package pl.rentazo.netraad.diagraad.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ReferenceKeyFileFilter extends FileFilter{
	 @Override
	 public final String getDescription() {
		 return "Reference key files (*.rkey)";
	 }
	 
	 @Override
	 public final boolean accept(File f) {
		 return f.getName().toLowerCase().endsWith(".rkey") || f.isDirectory();
	 }
}
