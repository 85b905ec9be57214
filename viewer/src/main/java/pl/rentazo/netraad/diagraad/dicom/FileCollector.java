/*
 * Walks a directory tree with Commons IO DirectoryWalker and appends each accepted file to a list
 * the caller supplies. Results come back through that list, not through the walker's results
 * collection.
 */
package pl.rentazo.netraad.diagraad.dicom;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.DirectoryWalker;

import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;

public final class FileCollector extends DirectoryWalker<Void> {

    private List<File> files;

    public FileCollector(final List<File> files) {
        this.files = files;
    }

    @Override
    protected final void handleFile(final File file, final int depth, final Collection<Void> results) {
        // With a null list the walk still visits every file but collects nothing. A file that
        // passes both checks is added only once.
        if (files != null) {
            if (DicomViewer.isEcg() &&  QueryUtils.isScpEcgFile(file)) {
                files.add(file);
            } else if (DicomFileReader.isSupportedFile(file)) {
                files.add(file);
            }
        }
    }

    public void collect(final File file) throws IOException {
        walk(file, null);
    }
}
