/*
 * Swing file-chooser filter that lists directories, so the user can browse into them, and files
 * ending in .lic in any letter case.
 */
package pl.rentazo.netraad.diagraad.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class LicenseFileFilter extends FileFilter{
	 @Override
	 public final String getDescription() {
		 return "Reference key files (*.lic)";
	 }
	 
	 @Override
	 public final boolean accept(File f) {
		 return f.getName().toLowerCase().endsWith(".lic") || f.isDirectory();
	 }
}
