/*
 * Lets a Swing file chooser show directories, so the user can navigate, and files whose path ends
 * in lowercase .dcm or .dicom; matching is case-sensitive, so scan.DCM stays hidden.
 */
package pl.rentazo.netraad.diagraad.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class DicomFileFilter extends FileFilter {

    @Override
    public final boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }

        String fileName;
        if ((fileName = file.getPath()).endsWith(".dcm") || fileName.endsWith(".dicom")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final String getDescription() {
        return "Dicom files";
    }
}
