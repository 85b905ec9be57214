/*
 * Lets a Swing file chooser list directories, so the user can still browse folders, and files
 * whose names end in .jpg.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and *.jpg files.
 */
final class JpgFileFilter extends FileFilter {

    JpgFileFilter(EcgView view) {
    }

    @Override
    public final boolean accept(File f) {
        // Lower-casing first means "Scan.JPG" also matches, while a name ending in ".jpeg" does
        // not.
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".jpg");
    }

    @Override
    public final String getDescription() {
        return "JPG (*.jpg)";
    }
}
