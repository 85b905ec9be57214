/*
 * Builds a DICOMDIR index for a folder tree of DICOM files. buildDicomDir puts the DICOMDIR file
 * in the parent of the given folder, opens a DicomDirWriter on it, and walks the tree through
 * addFileRecords. For each file it parses the header up to a fixed stop tag. The profile turns
 * that header into patient, study, series and instance records, and the writer links them into its
 * hierarchy. The writer field must be set before addFileRecords runs, since every file needs it to
 * form the referenced file ID, and the writer is closed in a finally block whether or not the walk
 * fails.
 */
package pl.rentazo.netraad.diagraad.dicom;

import java.io.File;
import java.io.IOException;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.StopTagInputHandler;
import org.dcm4che2.media.ApplicationProfile;
import org.dcm4che2.media.DicomDirReader;
import org.dcm4che2.media.DicomDirWriter;
import org.dcm4che2.media.FileSetInformation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DicomDirBuilder {
    private static final Logger LOG = LoggerFactory.getLogger(DicomDirBuilder.class);
    private final File dicomDirFile;
    private ApplicationProfile profile = new DirectoryRecordProfile(this);
    /**
     * Declared with the reader type, but its only assignment is a DicomDirWriter in buildDicomDir,
     * which is why addFileRecords casts it.
     */
    private DicomDirReader writer;
    private FileSetInformation fileSetInformation;
    private boolean initialized = false;

    private DicomDirBuilder(File dicomDirFile) {
        try {
            // Canonical form lets addFileRecords use equals to spot the DICOMDIR file itself
            // during the walk, even when the walk reaches it by another spelling of the path.
            this.dicomDirFile = dicomDirFile.getCanonicalFile();
        } catch (IOException e) {
            // The IOException propagates unchanged even though the constructor declares no checked
            // exception.
            throw sneakyThrow(e);
        }
    }

    /**
     * Recurses through a file or folder and returns how many records were newly created: one per
     * new patient, study and series, plus one per instance file. For example, two files of one new
     * series count 3 + 1 for the first and 0 + 1 for the second, giving 5.
     */
    private int addFileRecords(File file) {
        try {
            file = file.getCanonicalFile();

            if (file.equals(dicomDirFile)) {
                return 0;
            }

            int result = 0;
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // A folder that cannot be listed is logged and counts as 0 instead of aborting the
                // whole walk.
                if (children == null) {
                    LOG.warn("Cannot list directory {}", file);
                    return 0;
                }

                for(int i = 0; i < children.length; i++) {
                    File child = children[i];
                    result += addFileRecords(child);
                }
            } else {
                DicomInputStream in = null;

                try {
                    in = new DicomInputStream(file);
                    // Parsing stops at this tag, so only the header elements before it are read,
                    // and those are all the record builders use.
                    in.setHandler(new StopTagInputHandler(2145386512));
                    DicomObject obj = in.readDicomObject();
                    DicomObject patRec = this.profile.makePatientDirectoryRecord(obj);
                    DicomObject studyRec = this.profile.makeStudyDirectoryRecord(obj);
                    DicomObject serRec = this.profile.makeSeriesDirectoryRecord(obj);
                    // File ID components that the instance record stores to reference this file.
                    String[] refFileID = this.writer.toFileID(file);
                    DicomObject instRec = this.profile.makeInstanceDirectoryRecord(obj, refFileID);
                    // only records that were newly added (not already present) are counted
                    DicomObject addedPatRec = ((DicomDirWriter) this.writer).addPatientRecord(patRec);
                    // When a matching record already exists, the writer returns that one instead,
                    // so the identity check tells new from existing. The returned record, not the
                    // one just built, becomes the parent for the next level.
                    if(addedPatRec == patRec) {
                        ++result;
                    }

                    DicomObject addedStudyRec = ((DicomDirWriter) this.writer).addStudyRecord(addedPatRec, studyRec);
                    if(addedStudyRec == studyRec) {
                        ++result;
                    }

                    DicomObject addedSerRec = ((DicomDirWriter) this.writer).addSeriesRecord(addedStudyRec, serRec);
                    if(addedSerRec == serRec) {
                        ++result;
                    }

                    ((DicomDirWriter) this.writer).addChildRecord(addedSerRec, instRec);
                } finally {
                    if(in != null) {
                        try {
                            in.close();
                        } catch (IOException closeError) {
                            // A close failure is only printed, so it cannot replace an exception
                            // thrown by the parse.
                            closeError.printStackTrace();
                        }
                    }

                }

                // The instance counts every time, because the result of addChildRecord is not
                // checked.
                ++result;
            }

            return result;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The DICOMDIR lands beside fileSetDir, not inside it, e.g. /media/STUDY gives
     * /media/DICOMDIR. With no parent, getParent is null and the file resolves as a relative
     * DICOMDIR.
     */
    public static void buildDicomDir(File fileSetDir) throws IOException {
        DicomDirBuilder builder = null;

        try {

            File dicomDirFile = new File(fileSetDir.getParent(), "DICOMDIR");
            builder = new DicomDirBuilder(dicomDirFile);


            // A new builder has no file-set information yet, so one is created and initialised
            // before the writer is built from it.
            if (builder.fileSetInformation == null) {
                builder.fileSetInformation = new FileSetInformation();
                builder.fileSetInformation.init();
            }

            // The two setters that follow make the writer emit sequences and items with explicit
            // lengths.
            builder.writer = new DicomDirWriter(builder.dicomDirFile, builder.fileSetInformation);
            ((DicomDirWriter) builder.writer).setExplicitSequenceLength(true);
            ((DicomDirWriter) builder.writer).setExplicitItemLength(true);

            // The record count returned by the walk is discarded.
            builder.addFileRecords(fileSetDir);

        } finally {
            // Runs even when the walk throws, so the writer is always closed. A failing close is
            // swallowed, so the exception the caller sees comes from the walk.
            if (builder != null && builder.writer != null) {
                try {
                    builder.writer.close();
                } catch (IOException ignored) {
                }
            }

        }
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception is thrown as is.
        // The RuntimeException return type lets callers write "throw sneakyThrow(e)" to satisfy
        // flow analysis.
        throw (T) thrown;
    }
}
