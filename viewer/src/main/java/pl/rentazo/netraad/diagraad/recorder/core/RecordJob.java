/*
 * Runs a disc-export pipeline on a SwingWorker thread: copies the chosen DICOM instances into the
 * workspace, scans them with DiscImporter, optionally anonymizes and publishes previews, organizes
 * per-disc folders, then writes DICOMDIR, HTML and viewer files and measures the size. When
 * settings.getEnabled() is false it also configures the shared DiscRecorder, builds an ISO from
 * the first disc folder and burns it, with IsoListener and RecordingListener writing progress,
 * mediaInfo and errorMessage back into this job. The volatile cancelled flag, checked by most
 * steps, routes runJob to cleanup; results go out as "job_state" and "progress" events.
 */
package pl.rentazo.netraad.diagraad.recorder.core;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.db.model.InstanceEntity;
import pl.rentazo.netraad.diagraad.dicom.DicomDirBuilder;
import pl.rentazo.netraad.diagraad.dicom.anonymize.Anonymizer;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.recorder.DiscRecorder;
import pl.rentazo.netraad.diagraad.recorder.DriveException;
import pl.rentazo.netraad.diagraad.recorder.core.exception.RecorderException;
import pl.rentazo.netraad.diagraad.recorder.core.exception.RecorderWrappedException;
import pl.rentazo.netraad.diagraad.recorder.core.disc.DiscRecord;
import pl.rentazo.netraad.diagraad.recorder.core.disc.DiscType;
import pl.rentazo.netraad.diagraad.recorder.core.configuration.SopClass;
import pl.rentazo.netraad.diagraad.recorder.model.ImageFile;
import pl.rentazo.netraad.diagraad.recorder.model.MediaInfo;
import pl.rentazo.netraad.diagraad.recorder.model.MediaType;
import pl.rentazo.netraad.diagraad.recorder.model.Patient;
import pl.rentazo.netraad.diagraad.recorder.model.PatientRecord;
import pl.rentazo.netraad.diagraad.recorder.model.Project;
import pl.rentazo.netraad.diagraad.recorder.model.ScsiDevice;
import pl.rentazo.netraad.diagraad.recorder.model.Series;
import pl.rentazo.netraad.diagraad.recorder.model.Session;
import pl.rentazo.netraad.diagraad.recorder.model.Study;
import pl.rentazo.netraad.diagraad.recorder.model.Volume;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Class is responsible for pre-configuration recording and performing a
 * recording or a file creation.
 *
 */
public class RecordJob extends SwingWorker {

    /**
     * Package-visible so the recorder listeners can log through the same logger.
     */
    static final Logger log = LoggerFactory.getLogger(RecordJob.class);
    private Component parent;
    /**
     * Assigned only in step 9, so it stays null when getEnabled() is true or the job was cancelled
     * earlier; RecordingListener reads it after burning.
     */
    DiscRecorder recorder;
    /**
     * Its getters choose the optional steps; getEnabled() true skips the ISO and burn steps and
     * scales step progress by 10.
     */
    DiscRecord settings;
    /**
     * Cleared at each run; receives the ISO file and the per-disc folders, depending on how the
     * job ends.
     */
    private List<File> outputFiles = new ArrayList<>();
    /**
     * Rebuilt on each pass of the media check loop in writeToDisc and cleared once a usable disc
     * is found.
     */
    private List<String> mediaWarnings = new ArrayList<>();
    MediaInfo mediaInfo = new MediaInfo();
    /**
     * Volatile because cancel(), the confirmation dialogs and the listeners read or set it while
     * runJob runs on the worker thread.
     */
    volatile boolean cancelled;
    /**
     * Created only by the two-argument constructor; holds the scanned patients and the discs that
     * later steps iterate.
     */
    private DiscImporter layout;
    /**
     * Set by handleFailure or by a listener's onError, then read through getErrorMessage.
     */
    volatile String errorMessage;
    /**
     * Bytes summed by updateDiscSize over the per-disc folders.
     */
    private volatile long totalSize = 0;
    private HtmlReportWriter htmlCreator;

    public RecordJob(Component parent, DiscRecord imageItem) {
        this.parent = parent;
        this.settings = imageItem;
        layout = new DiscImporter(this);
    }

    /**
     * Leaves every field at its default, so settings and layout stay null.
     */
    public RecordJob() {

    }

    /**
     * Always returns 1; success, cancellation and failure are reported only through the
     * "job_state" property.
     */
    private Integer runJob() {
        firePropertyChange("job_state", null, RecordingState.PREPARING_STRUCTURE);
        updateProgress(1);

        outputFiles.clear();
        Date startDate = new Date();

        // Points at the same configured workspace path as workspaceDir below; later steps use it
        // as the root of the copied files and the disc folders.
        File imageDirectory = new File(DicomViewer.getRecorderConfig().getConfig().getWorkspace());
        try {
            String workspacePath = DicomViewer.getRecorderConfig().getConfig().getWorkspace();
            File workspaceDir = new File(workspacePath);
            // mkdirs can fail without throwing, so existence is checked again afterwards.
            if ((workspaceDir.exists()) == false) {
                workspaceDir.mkdirs();
                if (workspaceDir.exists() == false) {
                    throw new RecorderException(String.format("Couldn't create workspace directory (%s)", workspacePath));
                }
            }
            // KROK 0: Kopiowanie plików DICOM do folderu roboczego
            log.info("# loadDicomImagesToWorkspace");
            // A null result (cancelled) or an empty list skips steps 1 to 11 and goes straight to
            // the cancel or done branch.
            List<File> copiedFiles = copyImages(imageDirectory);
            if (copiedFiles != null && !copiedFiles.isEmpty()) {
                // KROK 1: Odczyt struktury plików
                log.info("# readStudyStructure");
                if (!cancelled) {
                    List<File> paths = new ArrayList<>();
                    paths.add(imageDirectory);
                    layout.setDirectories(paths);
                    try {
                        layout.scanDirectories();
                        // With no readable patients the whole job fails; the message picks the
                        // singular or plural wording from whether exactly one file was unreadable.
                        if (layout.hasNoPatients()) {
                            String message = String.format(
                                    Messages.no_dicom_studies_all,
                                    layout.hasSingleUnreadableFile() ? Messages.no_dicom_studies_study : Messages.no_dicom_studies_studies,
                                    layout.describeUnreadableFiles()
                            );
                            throw new RecorderException(message);
                        } else if (layout.hasUnreadableFiles()) {
                            final String[] options = {Messages.yes, Messages.no};
                            String message = String.format(
                                    Messages.no_dicom_studies,
                                    layout.hasSingleUnreadableFile() ? Messages.no_dicom_studies_study : Messages.no_dicom_studies_studies,
                                    layout.describeUnreadableFiles(),
                                    "\n"
                            );
                            JOptionPane optionPane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                            optionPane.setOptions(options);
                            JDialog dialog = optionPane.createDialog(Messages.information);
                            dialog.setAlwaysOnTop(true);
                            dialog.setModal(true);
                            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                            dialog.setVisible(true);
                            String response = (String) (optionPane.getValue());
                            // Choosing No or closing the dialog only sets cancelled. The following
                            // steps then return early and the cancel cleanup runs at the end.
                            if (!options[0].equals(response)) {
                                this.cancelled = true;
                            }
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        throw new RecorderException(Messages.error_dicom, ex);
                    }
                    // When getEnabled() is true this reports 30%, otherwise 3%.
                    updateProgress(3);
                }

                // KROK 2: Anonimizacja
                log.info("# anonymizeDicomFiles");
                // Works on the workspace copies, so the source files named by the instances are
                // left unchanged.
                anonymizeFiles(copiedFiles);

                // KROK 3: Udostępnienie zdarzenia
                log.info("# publishStudy");
                publishStudy();

                // KROK 4: Zorganizowanie plików na płytach
                log.info("# organizeStudy");
                if (!cancelled) {
                    try {
                        // The disc name passed here is also parsed by DiscType.valueOf in
                        // writeToDisc, so it must match a DiscType constant name when burning.
                        layout.splitIntoDiscs(settings.getName(), settings.getEnabled());
                        layout.organizeFiles(settings.getSelected());
                    } catch (IOException ex) {
                        throw new RecorderException(Messages.error_organize_disc, ex);
                    }
                    updateProgress(5);
                }

                // KROK 5: Generowanie DICOMDIR
                log.info("# generateDicomdir");
                generateDicomdir(imageDirectory);

                // KROK 6: Tworzenie stron HTML
                log.info("# createHtmls");
                if (!cancelled) {
                    // The same getSelected() flag gates publishing and the js/style.css copy in
                    // copyContent.
                    if (settings.getSelected()) {
                        try {
                            htmlCreator = new HtmlReportWriter(this);
                            // getVisible() also triggers anonymization in step 2.
                            htmlCreator.setHidePatientData(settings.getVisible());
                            List<Session> discs = layout.getDiscs();
                            layout.getUnreadableFiles();
                            htmlCreator.writeIndex(imageDirectory, discs);
                        } catch (Exception ex) {
                            throw new RecorderException(Messages.error_creating_html, ex);
                        }
                    }
                    updateProgress(7);
                }

                // KROK 7: Dodawanie aplikacji
                log.info("# copyContent");
                copyContent(imageDirectory);

                // KROK 8: Aktualizowanie informacji o rozmiarze danych
                log.info("# updateDisksSize");
                updateDiscSize(imageDirectory);

                // Steps 9 to 11 run only when getEnabled() is false; otherwise the job ends with
                // the folders in the workspace.
                if (!settings.getEnabled()) {
                    log.info("# configure");
                    // KROK 9: Konfigurowanie CDRECORDERa
                    if (!cancelled) {
                        log.info("Configuring cdrecord recorder...");
                        try {
                            // getInstance returns a shared recorder, so the drive, listeners and
                            // options are set again on every run.
                            recorder = DiscRecorder.getInstance();
                            // Configure recorder instance.
                            recorder.setSelectedDrive(settings.getSource());
                            recorder.setErrorListener(new RecordingListener(this));
                            recorder.setProgressListener(new IsoListener(this));
                            recorder.getBurnOptions()
                                    .setDummy(settings.getLocked())
                                    .setSpeed(settings.getIndex());
                            // Configure write options.
                            recorder.getWriteOptions()
                                    .withRockRidge(settings.getHidden())
                                    .withJoliet(settings.getDirty())
                                    .withJolietLong(settings.getChecked())
                                    .withUdf(settings.getExpanded())
                                    .withIsoLevel(settings.getCount())
                                    .withVolumeId(settings.getLabel());

                            recorder.getCapabilities(recorder.getSelectedDrive());
                            mediaInfo = recorder.getDiscInfo(recorder.getSelectedDrive());
                        } catch (DriveException ex) {
                            // Wrapped so the shared handler below reports the drive failure with a
                            // readable message.
                            throw new RecorderWrappedException(Messages.error_while_configuring_drive_caps, ex);
                        }
                        // Set directly rather than through updateProgress: in this branch steps 1
                        // to 9 reported 1..9%, and the ISO and burn listeners continue from 10%
                        // and 11%.
                        setProgress(10);
                    }

                    // KROK 10: Budowanie obrazu ISO
                    log.info("# makeIso");
                    File isoImage = null;
                    if (!cancelled) {
                        firePropertyChange("job_state", null, RecordingState.CREATING_ISO);
                        String workspace = DicomViewer.getRecorderConfig().getConfig().getWorkspace();
                        // Only the first disc folder is imaged: with workspace "/w" and disc "CD1"
                        // the source is "/w/CD1" and the image "/w/CD1.iso".
                        String image = layout.getDiscs().get(0).getName();
                        String sourceDirectory = workspace + File.separator + image;
                        isoImage = new File(workspace, image + ".iso");
                        // Checked again because cancel() can be called from another thread after
                        // the check at the top of this block.
                        if (cancelled) {
                            log.info("Job has been cancelled before making iso image");
                            isoImage = null;
                        } else {
                            recorder.createIso(sourceDirectory, isoImage.getPath());
                        }
                    }
                    // Runs even when the block above was skipped, so a null entry is added if the
                    // job was cancelled before imaging.
                    outputFiles.add(isoImage);
                    // KROK 11: Nagrywanie
                    log.info("# record");
                    // Returns at once when cancelled, so no disc prompt appears after a cancel.
                    writeToDisc(isoImage);
                    // Ejects only when isMarked() and the recorder was created in step 9.
                    if (settings.isMarked() && recorder != null) {
                        recorder.eject(recorder.getSelectedDrive());
                    }
                }
            }
            // Cancel cleanup: deleteFiles removes only the plain files directly in the workspace
            // (copied DICOMs, ISO) and keeps the per-disc subfolders, which addStudyFiles then
            // lists as output.
            if (cancelled) {
                deleteFiles(imageDirectory);
                addStudyFiles(imageDirectory);
                firePropertyChange("job_state", null, RecordingState.CANCELED);
            } else {
                // On success the disc folders are listed only after burning with isPinned(); when
                // getEnabled() is true nothing is added here.
                if (!settings.getEnabled() && settings.isPinned()) {
                    addStudyFiles(imageDirectory);
                }
                firePropertyChange("job_state", null, RecordingState.DONE);
            }
        } catch (RecorderException ex) {
            handleFailure(ex, imageDirectory);
        } catch (RecorderWrappedException ex) {
            handleFailure(ex, imageDirectory);
        } catch (DriveException ex) {
            handleFailure(ex, imageDirectory);
        }
        return 1;
    }

    /**
     * Same cleanup as cancellation, skipped when the workspace does not exist, then the exception
     * message becomes errorMessage and a FAILED state is fired.
     */
    private void handleFailure(Exception ex, File tempDir) {
        if (tempDir.exists() == true) {
            deleteFiles(tempDir);
            addStudyFiles(tempDir);
        }

        errorMessage = ex.getMessage();
        log.error(errorMessage, ex);
        firePropertyChange("job_state", null, RecordingState.FAILED);
    }

    /**
     * Deletes only regular files in the top level of the directory; a failed delete is logged and
     * the rest are still attempted.
     */
    private static void deleteFiles(File tempDir) {
        for (File f : tempDir.listFiles()) {
            if (f != null && f.isFile()) {
                try {
                    FileUtils.forceDelete(f);
                } catch (IOException e) {
                    log.error("Error while deleting files", e);
                }
            }
        }
    }

    /**
     * Adds one File per disc name under the directory without checking that it exists; does
     * nothing before discs have been split.
     */
    private void addStudyFiles(File tempDir) {
        if (layout.getDiscs() != null) {
            for (Session session : layout.getDiscs()) {
                File studyFile = new File(tempDir, session.getName());
                outputFiles.add(studyFile);
            }
        }
    }

    /**
     * Copy files to the workspace directory.
     */
    @SneakyThrows
    private List<File> copyImages(File imageDirectory) {
        // Null signals cancellation, unlike the empty list returned when there is nothing to copy.
        if (cancelled) {
            return null;
        }
        // mkdir creates one level only; runJob has normally created the workspace already.
        if (!imageDirectory.exists()) {
            boolean success = imageDirectory.mkdir();
            if (!success) {
                throw new RecorderException(Messages.cannot_create_images_dir
                        + ": " + imageDirectory.getAbsolutePath());
            }
        }
        log.debug("Copying images to workspace directory: " + imageDirectory.getAbsolutePath());
        List<File> copiedFiles = new ArrayList<>();
        for (PatientRecord imageRecord : settings.getItems()) {
            for (Study study : imageRecord.getStudies()) {
                for (Series series : study.getSeries()) {
                    for (InstanceEntity image : series.getInstances()) {
                        if (cancelled) {
                            return null;
                        }

                        File orgFile = new File(image.getFilePath());
                        // Copies are flattened by file name, so a later instance with the same
                        // name overwrites an earlier copy and the list then holds that file twice.
                        File copyFile = new File(imageDirectory, orgFile.getName());
                        // copyFile throws a RecorderException on I/O errors, which fails the job.
                        copyFile(orgFile, copyFile);
                        copiedFiles.add(copyFile);
                    }
                }
            }
        }
        // Reached only when every instance was copied; a cancel part way returns null before this.
        updateProgress(2);
        return copiedFiles;
    }

    /**
     * Runs only when getVisible() is true; the first file that fails stops the loop and fails the
     * job.
     */
    private void anonymizeFiles(List<File> files) throws RecorderException {
        if (settings.getVisible()) {
            for (File file : files) {
                if (cancelled) {
                    return;
                }
                try {
                    Anonymizer.anonymize(file);
                } catch (IOException e) {
                    throw new RecorderException(Messages.error_while_anonimize_dicoms, e);
                }
            }
        }
    }

    /**
     * Copy source file to target location.
     *
     * @param srFile source
     * @param destFile destination
     */
    @SneakyThrows
    private static void copyFile(File srFile, File destFile) {
        // Copies in 4096-byte chunks until read returns -1; FileOutputStream truncates an existing
        // target, and errors while closing are only logged.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srFile);
            out = new FileOutputStream(destFile);

            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            log.error("Error while copying file.", e);
            throw new RecorderException("Couldn't copy file " + srFile.getAbsolutePath(), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    log.error("Error while closing OutputStream.", e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    log.error("Error while closing InputStream.", e);
                }
            }
        }
    }

    /**
     * Publish each file whose SOP class is configured for publishing.
     */
    @SneakyThrows
    private void publishStudy() {
        // Runs only when getSelected() is true; a file is published when its getPath() equals one
        // of the configured SOP class UIDs.
        if (cancelled) {
            return;
        }
        if (settings.getSelected()) {
            List<SopClass> sopClasses = DicomViewer.getRecorderConfig().getConfig().getPublishSOPClasses().getSopClasses();
            List<String> notPublished = new ArrayList<>();
            for (Patient patient : layout.getPatients()) {
                for (Project pr : patient.getProjects()) {
                    for (Volume volume : pr.getVolumes()) {
                        for (ImageFile imageFile : volume.getFiles()) {
                            if (cancelled) {
                                return;
                            }
                            boolean publish = false;
                            for (SopClass sopClass : sopClasses) {
                                if (imageFile.getPath().equals(sopClass.getUid())) {
                                    publish = true;
                                    break;
                                }
                            }
                            if (publish) {
                                try {
                                    // Any exception from the export fails the whole job at the
                                    // first such file.
                                    QueryUtils.exportPreviews(imageFile);
                                } catch (Exception e) {
                                    throw new RecorderException(Messages.error_publish_dicom, e);
                                }
                            } else {
                                notPublished.add(imageFile.getPath());
                            }
                        }
                    }
                }
            }
            // Unmatched files do not fail the job; they are only logged.
            if (!notPublished.isEmpty()) {
                log.info("Cannot publish " + notPublished.size() + " files.");
                for (String item : notPublished) {
                    log.info("Cannot publish DICOM with SOP CLASS UID: " + item);
                }
            }
        }
        // Also reached when getSelected() is false, but not after a cancel inside the loop.
        updateProgress(4);
    }

    /**
     * Generate DICOMDIR files for discs.
     *
     */
    private void generateDicomdir(File imageDirectory) throws RecorderException {
        // Builds one DICOMDIR per disc from the DICOM subfolder of its disc folder; the first
        // failure fails the job.
        if (cancelled) {
            return;
        }
        for (Session session : layout.getDiscs()) {
            File diskHome = new File(imageDirectory.getAbsoluteFile(), session.getName());
            File dicomFolder = new File(diskHome, "DICOM");
            try {
                DicomDirBuilder.buildDicomDir(dicomFolder);
            } catch (Exception e) {
                throw new RecorderException(Messages.error_dicomdir, e);
            }
        }
        updateProgress(6);
    }

    /**
     * Transfer the viewer application and web resources to disks
     *
     */
    @SneakyThrows
    private void copyContent(File imageDirectory) {
        // The resources and Thn folders go onto every disc, getActive() adds the runtime,
        // libraries and launchers, and getSelected() adds the files the HTML index needs.
        if (cancelled) {
            return;
        }
        for (Session session : layout.getDiscs()) {
            try {
                File diskHome = new File(imageDirectory, session.getName());

                FileUtils.copyDirectory(new File(RecorderHelper.getAppDirectory(), "resources"),
                        new File(diskHome, "resources"));

                FileUtils.copyDirectory(new File(RecorderHelper.getAppDirectory(), "Thn"),
                        new File(diskHome, "Thn"));

                if (settings.getActive()) {
                    FileUtils.copyDirectory(new File(RecorderHelper.getAppDirectory(), "jre8-32bit"),
                            new File(diskHome, "jre8-32bit"));

                    FileUtils.copyDirectory(new File(RecorderHelper.getAppDirectory(), "lib"),
                            new File(diskHome, "lib"));

                    FileUtils.copyDirectory(new File(RecorderHelper.getAppDirectory(), "native"),
                            new File(diskHome, "native"));

                    FileUtils.copyFile(new File(RecorderHelper.getAppDirectory(), "autorun.inf"),
                            new File(diskHome, "autorun.inf"));

                    FileUtils.copyFile(new File(RecorderHelper.getAppDirectory(), "diagraad.exe"),
                            new File(diskHome, "diagraad.exe"));

                    FileUtils.copyFile(new File(RecorderHelper.getAppDirectory(), "viewer.bat"),
                            new File(diskHome, "viewer.bat"));
                }

                if (settings.getSelected()) {
                    FileUtils.copyDirectory(new File(RecorderHelper.getAppDirectory(), "js"),
                            new File(diskHome, "js"));

                    FileUtils.copyFile(new File(RecorderHelper.getAppDirectory(), "style.css"),
                            new File(diskHome, "style.css"));
                }
            } catch (IOException ex) {
                throw new RecorderException(Messages.error_copy_dicom_viewer, ex);
            }
        }
        updateProgress(8);

    }

    /**
     * Sums up the size of the files to be written to disc. If it exceeds the
     * size of the chosen disc, the user is informed and the job is cancelled.
     *
     */
    private void updateDiscSize(File imageDirectory) {
        // Example: disc folders of 300 and 400 MB give a total of 700 MB; folders that do not
        // exist add nothing.
        if (cancelled) {
            return;
        }
        totalSize = 0;
        for (Session session : layout.getDiscs()) {
            File diskHome = new File(imageDirectory.getAbsoluteFile(), session.getName());

            if (diskHome.isDirectory()) {
                totalSize = totalSize + FileUtils.sizeOfDirectory(diskHome);
            }
        }
        updateProgress(9);
        // Fired before the size check, so it is also sent when the job is cancelled just below.
        firePropertyChange("job_state", null, RecordingState.STRUCTURE_CREATED);
        // The limit applies only to the burn path and is compared with settings.getSize() as
        // returned.
        if (!settings.getEnabled() && (totalSize > settings.getSize())) {
            // Setting cancelled skips steps 9 to 11 and leads runJob into the cancel cleanup.
            JOptionPane.showMessageDialog(parent, Messages.disc_size_exceeded, Messages.information, JOptionPane.ERROR_MESSAGE);
            cancelled = true;
        }
    }

    /**
     * Waits for a blank, compatible disc in the drive and burns the image.
     *
     * @param isoImage image to burn
     */
    private void writeToDisc(File isoImage) {
        DiscType discType;
        if (cancelled) {
            return;
        }
        ScsiDevice device = recorder.getSelectedDrive();
        mediaInfo = recorder.getDiscInfo(device);
        // valueOf needs settings.getName() to equal a DiscType constant name exactly.
        discType = DiscType.valueOf(settings.getName());
        // Each pass reports only the first problem found, in the order: no media, non-blank disc,
        // incompatible profile; OK re-reads the disc info and the loop repeats until all three
        // checks pass or the user cancels.
        do {
            // Check capabilities of inserted CD/DVD. If they do not match
            // with settings, ask user about the step to perform next: 
            // cancel job or retry get capabilities of inserted media.
            if (!cancelled) {
                mediaWarnings.clear();
                if (mediaInfo.getMediaType().equals(MediaType.UNKNOWN)) {
                    log.info("No media in drive.");
                    mediaWarnings.add("No media in drive");
                    int response = JOptionPane.showConfirmDialog(parent, Messages.information_no_disc_in_drive, Messages.information, JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
                    if (JOptionPane.CANCEL_OPTION == response) {
                        cancelled = true;
                    } else {
                        mediaInfo = recorder.getDiscInfo(device);
                    }
                } else {
                    if (!mediaInfo.isBlank()) {
                        log.info("Media in drive isn't blank.");
                        mediaWarnings.add("Media in drive isn't blank.");
                        int response = JOptionPane.showConfirmDialog(parent, Messages.information_disc_in_drive_not_blank, Messages.information, JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
                        if (JOptionPane.CANCEL_OPTION == response) {
                            cancelled = true;
                        } else {
                            mediaInfo = recorder.getDiscInfo(device);
                        }
                    } else if (!mediaInfo.matchesMediaProfile(DiscType.valueOf(settings.getName()))) {
                        log.info(String.format("Media in drive (%s) isn't compatible with record job disc type (%s)",
                                mediaInfo.getMediaType(), settings.getName()));
                        mediaWarnings.add(String.format("Media in drive (%s) isn't compatible with record job disc type (%s)",
                                mediaInfo.getMediaType(), settings.getName()));
                        int response = JOptionPane.showConfirmDialog(parent, Messages.information_incompatible_disc_in_drive, Messages.information, JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
                        if (JOptionPane.CANCEL_OPTION == response) {
                            cancelled = true;
                        } else {
                            mediaInfo = recorder.getDiscInfo(device);
                        }
                    }
                }
            }
        } while (!cancelled && (mediaInfo.getMediaType().equals(MediaType.UNKNOWN)
                || !mediaInfo.isBlank()
                || !mediaInfo.matchesMediaProfile(discType)));

        if (cancelled) {
            log.info("Job has been cancelled before write to disc!");
            return;
        } else {
            // A usable disc was found, so warnings from earlier passes no longer apply.
            mediaWarnings.clear();
        }

        firePropertyChange("job_state", null, RecordingState.RECORDING);
        // Burn progress and completion arrive through the listeners registered in step 9.
        recorder.burnImage(device, isoImage.getPath());
    }

    /**
     * @return the errorMessage
     */
    public final String getErrorMessage() {
        // Null until a failure or listener error sets it.
        return errorMessage;
    }

    /**
     * @return the totalSize
     */
    public final long getTotalSize() {
        // Zero until updateDiscSize has run.
        return totalSize;
    }

    /**
     * Cancel started job. Before the program performs next step checks was
     * <code>cancelled</code> set to true.
     */
    public final void cancel() {
        // Only sets the flag, so a copy, DICOMDIR build or burn already running finishes first;
        // read it back with isJobCancelled, not SwingWorker's isCancelled.
        this.cancelled = true;
    }

    /**
     * Calculates total percentage of done steps.
     *
     * @param step number of the finished step
     */
    private void updateProgress(int step) {
        // Folder-only output maps step 7 to 70%; the burn path maps step 7 to 7%, leaving 10–99%
        // for the ISO and burn listeners.
        if (settings.getEnabled()) {
            setProgress(step * 10);
        } else {
            setProgress(step);
        }
    }

    /**
     * @return the outputFiles
     */
    public final List<File> getOutputFiles() {
        // Returns the live list, which runJob clears at the start of each run.
        return outputFiles;
    }

    /**
     * @return the cancelled
     */
    public final boolean isJobCancelled() {
        return cancelled;
    }

    @Override
    public Object doInBackground() {
        // Called on the worker thread once execute() is invoked.
        return runJob();
    }
}
