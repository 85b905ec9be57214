/*
 * Process-wide registry of loaded patients, built from files: loadFilesWithOptions and loadPath
 * feed each file to loadFile, which converts and reads it, then finds or creates the patient,
 * study, series and image by ID and fires listener callbacks for each level that became new. Four
 * instance flags record what changed during one file and are reset at its start; the getOrCreate
 * helpers set them, so the reset must come first. ModelListeners receive model events,
 * ImageListener observers receive ECG events, and an optional ProgressSink shows progress. Every
 * lookup scans the whole patient, study, series and image tree linearly.
 */
package pl.rentazo.netraad.diagraad.model;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.dicom.DicomFileReader;
import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.dicom.MprImage;
import pl.rentazo.netraad.diagraad.dicom.FileCollector;
import pl.rentazo.netraad.diagraad.dicom.ImageConverter;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.ecg.EcgRecord;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.ProgressSink;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.ViewProjection;

import vtk.vtkImageData;

/**
 * This class is responsible for building representation of studies, series and images 
 * from DicomImage objects. The manager is also responsible for notifying about new studies and images.
 * After adding new file with images UI should be updated. <tt>ModelListener</tt> methods
 * are invoked every time a new element either study, Series or Image is instantiated.
 */
public class StudyManager implements ImageListener {
    // LOG
    private static final Logger LOG = LoggerFactory.getLogger(StudyManager.class);

    // VARS
    private static StudyManager instance = null;
    /**
     * Synchronized list; getPatients hands out this live list.
     */
    private List<Patient> patients = Collections.synchronizedList(new LinkedList<Patient>());
    private List<ModelListener> listeners = new ArrayList<ModelListener>();
    private List<ImageListener> observers = new ArrayList<ImageListener>();
    private ProgressSink progress;

    /**
     * Per-file change flags shared between loadFile, addMprImage and the getOrCreate helpers.
     */
    private boolean studiesChanged;
    private boolean seriesChanged;
    private boolean imagesChanged;
    private boolean patientsChanged;

    // IMPLEMENTATION
    /**
     * Explicit private constructor
     */
    private StudyManager() {
        super();
    }

    /**
     * Retrieves singleton
     */
    public static StudyManager getInstance() {
        // Lazy creation without locking; the first call builds the single instance.
        if (instance == null) {
            instance = new StudyManager();
        }
        return instance;
    }

    /**
     * Recurses into directories and hands each regular file to loadFile, with no progress
     * reporting. A directory whose listing fails, so that listFiles returns null, is skipped.
     */
    public final void loadPath(File path) {
        if (path.isDirectory()) {
            File[] files;
            files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    loadPath(file);
                }
            }
        } else if (path.isFile()) {
            loadFile(path);
        }
    }

    /**
     * Collects the supported files among the given files and the contents of the given directories.
     */
    private static File[] scanForDicom(File[] files) {
        // Regular files are kept when they are SCP-ECG files in ECG mode or when DicomFileReader
        // supports them; directories are collected by FileCollector into the same list. An
        // IOException while collecting one directory is logged and the other entries are still
        // scanned.
        List<File> realFiles = new ArrayList<File>();

        for (File file : files) {
            if (file.isFile()) {
                if (DicomViewer.isEcg() && QueryUtils.isScpEcgFile(file)) {
                    realFiles.add(file);
                } else if (DicomFileReader.isSupportedFile(file)) {
                    realFiles.add(file);
                }
            } else if (file.isDirectory()) {
                FileCollector fc = new FileCollector(realFiles);

                try {
                    fc.collect(file);
                } catch (IOException e) {
                    LOG.error("Error while scanning files in {}: {}", file, e);
                }
            }
        }

        return realFiles.toArray(new File[realFiles.size()]);
    }

    /**
     * Adds single DICOM file/object to currently loaded data represented as {@link DicomImage} class 
     */
    private void loadFile(File file) {
        try {
            // The file returned by the converter is the one read from here on; null drops this
            // file without any message.
            file = ImageConverter.convert(file);
            if (file == null) {
                return;
            }

            LOG.trace("Reading DICOM image from file {}", file.getPath());

            DicomImage img;
            Patient patient;
            Study study;
            Series series;
            ImageInfo imageRef;
            EcgRecord params;

            // read file
            img = new DicomImage(file);

            // supported DICOM?
            if (!img.isLoaded() || img.isNonImage()) {
                // Objects that failed to load or are non-image objects are logged and skipped
                // before the model is touched.
                LOG.error("Unsupported DICOM object.");
                return;
            } else {
                LOG.trace("Adding image {}", img);
            }

            // Reset before the getOrCreate helpers run, since they set patientsChanged and
            // studiesChanged as a side effect; resetting afterwards would lose those events.
            patientsChanged = false;
            studiesChanged = false;
            seriesChanged = false;
            imagesChanged = false;

            patient = getOrCreatePatient(img);
            study = getOrCreateStudy(img, patient);

            // multi-frame objects get the SOP instance UID appended to the series UID
            String seriesUid = img.getSeriesUid();

            // Same key scheme as Series.load; without the suffix a multi-frame object would be
            // matched to the plain series and merged into it.
            if (img.isMultiFrameClass()) {
                String uid = img.getSopInstanceUid();
                seriesUid = String.format("%s#%s", seriesUid, uid);
            }

            series = findSeries(seriesUid);
            // An existing but still empty series counts as new for both the series and the study,
            // so its first image makes it show up.
            if (series != null) {
                // series already exists
                if (series.countImages() == 0) {
                    seriesChanged = true;
                    studiesChanged = true;
                }

                series.load(img);
            } else {
                // series doesn't exist in model
                series = new SeriesEntry(img, study);
                // The new series is added before hasAnySeriesImages runs but has no images yet, so
                // the study counts as new when none of its series has an image.
                study.getSeries().add(series);
                seriesChanged = true;
                studiesChanged = studiesChanged || !study.hasAnySeriesImages();
            }

            String imageUid = img.getSopInstanceUid();

            // Image lookup is global by SOP instance UID: reloading a file with a known UID only
            // refreshes the existing entry and fires no image event.
            imageRef = findImage(imageUid);
            if (imageRef != null) {
                // image already exists 
                imageRef.load(img);
            } else {
                // image doesn't exist
                imageRef = new ImageInfo(img, series);
                series.getImages().add(imageRef);
                imagesChanged = true;
            }

            // A non-null ECG record routes the series and image events to the ImageListener
            // observers instead of the ModelListeners.
            params = img.getEcgRecord();

            // Events fire in tree order, patient, study, series, image, so listeners can rely on
            // parents being announced first.
            if (patientsChanged) {
                LOG.trace("New patient " + patient.getPatientName() + " " + patient.getPatientId());
                for (ModelListener listener : listeners) {
                    listener.onPatientAdded();
                }
            }
            if (studiesChanged) {
                notifyStudyAdded(patient, study);
            }
            if (seriesChanged) {
                if (params == null) {
                    notifySeriesAdded(patient, study, series);
                } else {
                    notifyUnloaded(series);
                }
            }
            if (imagesChanged) {
                if (params == null) {
                    notifyImageAdded(patient, study, series, imageRef);
                } else {
                    notifyLoaded(params, study);
                }
            }
        } catch (IOException e) {
            // Only IOException is caught here; the user gets an error dialog naming the file, and
            // the caller goes on with the next file.
            LOG.error("Unable to create DicomImage object", e);
            JOptionPane.showMessageDialog(null,
                    String.format(Messages.unable_read_file, file.getPath()),
                    Messages.error, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Adds new DICOM files/objects to currently loaded data represented with <tt>DicomImage</tt> objects,
     * reporting progress. Directories are visited recursively.
     */
    public final void loadFiles(File[] files, boolean parseFiles) {
        // Always reports progress and passes rootDir false, so the given entries are loaded as
        // they are without a prior scan.
        loadFilesWithOptions(files, true, false, false);
    }

    /**
     * Adds new DICOM files/objects to currently loaded data represented with <tt>DicomImage</tt> objects.
     * Directories are visited recursively. When <tt>rootDir</tt> is set, the given files are first scanned
     * for supported files; progress is reported when <tt>isInit</tt> is set.
     */
    public final void loadFilesWithOptions(File[] files, boolean isInit, boolean skipFullPath, boolean rootDir) {
        // The array's identity hash code serves as the job key for every progress call of this
        // run.
        String jobId = String.valueOf(files.hashCode());
        int progValue = 0;

        // With rootDir and isInit both set, progress is started once for the scan and started
        // again below for loading.
        if (rootDir) {
            if (isInit) {
                startProgress(jobId);
                updateProgress(jobId, progValue, Messages.scanning_for_dicom_files);
            }
            files = scanForDicom(files);
        }

        // The range is set after scanning, so its maximum is the number of entries actually
        // loaded.
        if (isInit) {
            startProgress(jobId);
            setRange(jobId, 0, files.length);
        }

        // Example with three entries: before the first load the label reads 0/3 at value 0, after
        // it 1/3 at value 1, since ++progValue is evaluated before the format arguments; the last
        // step ends at 3/3.
        for (File file : files) {
            if (isInit) {
                updateProgress(jobId, progValue, String.format("%s %d/%d", Messages.downloading_image, progValue, files.length));
            }

            if (file.isFile()) {
                loadFile(file);
            } else if (file.isDirectory()) {
                // A directory left in the list is loaded recursively by loadPath and counts as one
                // progress step.
                loadPath(file);
            }

            if (isInit) {
                updateProgress(jobId, ++progValue, String.format("%s %d/%d", Messages.downloading_image, progValue, files.length));
            }
        }

        if (isInit) {
            complete(jobId, Messages.downloading_succeded);
        }
    }

    /**
     * Adds single reconstructed image to the model
     */
    public final void addMprImage(MprImage image, ViewProjection vpr, vtkImageData vtkImg) {
        // Rejects images that did not load or are non-image objects, logging an error.
        if (!(image.isLoaded() && !image.isNonImage())) {
            LOG.error("Invalid argument.");
            return;
        }

        LOG.trace("Adding image {}", image);

        Patient patient;
        Study study;
        SlabView series;
        ImageInfo imageRef;

        // Only the series and image flags are reset and read in this method; no patient or study
        // event is fired here, even when getOrCreatePatient or getOrCreateStudy creates one.
        seriesChanged = false;
        imagesChanged = false;

        patient = getOrCreatePatient(image);
        study = getOrCreateStudy(image, patient);

        String seriesUid = image.getSeriesUid();

        if (image.isMultiFrameClass()) {
            String uid = image.getSopInstanceUid();
            seriesUid = String.format("%s#%s", seriesUid, uid);
        }


        // The cast requires that any series found under this UID is a SlabView; another Series
        // type under the same UID throws ClassCastException.
        series = (SlabView) findSeries(seriesUid);
        if (series != null) {
            // series already exists
            if (series.countImages() == 0) {
                seriesChanged = true;
                studiesChanged = true;
            }

            series.load(image);
        } else {
            // series doesnt exist in model
            series = new SlabView(image, study, vpr, vtkImg);

            // The projection and VTK image data go only to a newly built SlabView; an existing one
            // just reloads the attributes that Series.load copies.
            study.getSeries().add(series);
            seriesChanged = true;
        }

        String imageUid = image.getSopInstanceUid();

        imageRef = findImage(imageUid);
        if (imageRef != null) {
            // image already exists 
            imageRef.load(image);
        } else {
            // image doesn't exist
            imageRef = new ImageRef(image, series);
            // New entries are built as ImageRef and stored in the series' ImageInfo list.
            series.getImages().add(imageRef);
            imagesChanged = true;
        }

        // A new or previously empty MPR series goes to onMprSeriesAdded rather than onSeriesAdded.
        if (seriesChanged) {
            LOG.trace("New mpr series " + series.getDescription() + " " + series.getSeriesNumber());
            for (ModelListener listener : listeners) {
                listener.onMprSeriesAdded(patient, study, series);
            }
        }
        if (imagesChanged) {
            notifyImageAdded(patient, study, series, imageRef);
        }
    }

    /**
     * Sets patientsChanged only when a new patient is created; an existing one is reloaded from
     * the image.
     */
    private Patient getOrCreatePatient(DicomImage img) {
        Patient patient;

        patient = findPatient(img.getPatientId());
        if (patient != null) {
            patient.load(img);
        } else {
            patient = new Patient(img);
            patients.add(patient);
            patientsChanged = true;
        }

        return patient;
    }

    /**
     * Matches ignoring letter case, so ids differing only in case map to one patient. A null id
     * matches nothing, and every stored patient id must be non-null for the scan.
     */
    public final Patient findPatient(String patientId) {
        Patient patient;

        for (Iterator<Patient> patientIter = patients.iterator(); patientIter.hasNext();) {
            patient = patientIter.next();
            if (patient.getPatientId().equalsIgnoreCase(patientId)) {
                return patient;
            }
        }

        return null;
    }

    /**
     * Returns the first series in any patient and study whose UID equals the key exactly; each
     * stored series must have a non-null UID.
     */
    private Series findSeries(String seriesUid) {
        Series serie;
        Study study;
        Patient patient;

        for (Iterator<Patient> patientIter = patients.iterator(); patientIter.hasNext();) {
            patient = patientIter.next();
            for (Iterator<Study> studyIter = patient.getSeries().iterator(); studyIter.hasNext();) {
                study = studyIter.next();
                for (Iterator<Series> serieIter = study.getSeries().iterator(); serieIter.hasNext();) {
                    serie = serieIter.next();
                    if (serie.getSeriesUid().equals(seriesUid)) {
                        return serie;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Finds study by study instance uid
     */
    public final Study findStudy(String studyUid) {
        // Searches all patients, so getOrCreateStudy reuses a study with this UID even when it is
        // held by a patient other than the one just found.
        Patient patient;
        Study study;

        for (Iterator<Patient> patIter = patients.iterator(); patIter.hasNext();) {
            patient = patIter.next();
            for (Iterator<Study> studyIter = patient.getSeries().iterator(); studyIter.hasNext();) {
                study = studyIter.next();
                if (study.getStudyUid().equals(studyUid)) {
                    return study;
                }
            }
        }

        return null;
    }

    /**
     * Same scan as findStudy, reduced to a yes or no.
     */
    public final boolean hasStudy(String studyUid) {
        Patient patient;

        for (Iterator<Patient> patientIter = patients.iterator(); patientIter.hasNext();) {
            patient = patientIter.next();

            Study s;
            for (Iterator<Study> studies = patient.getSeries().iterator(); studies.hasNext();) {
                s = studies.next();
                if (s.getStudyUid().equals(studyUid)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Registers model listener which gets notified about new patient, study and images
     */
    public final void addListener(ModelListener listener) {
        listeners.add(listener);
    }

    /**
     * Registers image listener which gets notified about new params
     */
    public final void addObserver(ImageListener listener) {
        observers.add(listener);
    }

    private void startProgress(String jobId) {
        if (this.progress != null) {
            this.progress.reset(jobId);
        }
    }

    /**
     * The parameter is compared with each image's SOP instance UID by walking every image of every
     * series.
     */
    private ImageInfo findImage(String instanceNumber) {
        ImageInfo ref;
        Series series;
        Study study;
        Patient patient;

        for (Iterator<Patient> patientIter = patients.iterator(); patientIter.hasNext();) {
            patient = patientIter.next();
            for (Iterator<Study> studyIter = patient.getSeries().iterator(); studyIter.hasNext();) {
                study = studyIter.next();
                for (Iterator<Series> serieIter = study.getSeries().iterator(); serieIter.hasNext();) {
                    series = serieIter.next();
                    for (Iterator<ImageInfo> imageIter = series.getImages().iterator(); imageIter.hasNext();) {
                        ref = imageIter.next();
                        if (ref.getSopInstanceUid().equals(instanceNumber)) {
                            return ref;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Sets studiesChanged only when the study is new; a new study is attached to the given
     * patient's study list.
     */
    private Study getOrCreateStudy(DicomImage img, Patient patient) {
        Study study;

        study = findStudy(img.getStudyUid());

        if (study != null) {
            study.load(img);
        } else {
            study = new Study(img, patient);
            patient.getSeries().add(study);
            studiesChanged = true;
        }

        return study;
    }

    public final List<Patient> getPatients() {
        return patients;
    }

    /**
     * Listeners receive only the series, so they must re-read its image list to find what was
     * added.
     */
    private void notifyImageAdded(Patient patient, Study study, Series series, ImageInfo imageRef) {
        LOG.trace("New image " + imageRef.getInstanceNumber());
        for (ModelListener listener : listeners) {
            listener.onImageAdded(series);
        }
    }

    private void notifySeriesAdded(Patient patient, Study study, Series series) {
        LOG.trace("New series " + series.getDescription() + " " + series.getSeriesNumber());
        for (ModelListener listener : listeners) {
            listener.onSeriesAdded(study, series);
        }
    }

    private void notifyStudyAdded(Patient patient, Study study) {
        LOG.trace("New study " + study.getStudyId());
        for (ModelListener listener : listeners) {
            listener.onStudyAdded(patient, study);
        }
    }

    /**
     * Forwards ECG records to every registered observer; StudyManager implements ImageListener
     * itself, so loadFile can call this directly.
     */
    @Override
    public final void notifyLoaded(EcgRecord params, Study study) {
        LOG.trace("New params");
        for (ImageListener listener : observers) {
            listener.notifyLoaded(params, study);
        }
    }

    /**
     * Optional sink; each progress helper below does nothing while it is null.
     */
    public final void setProgress(ProgressSink res) {
        this.progress = res;
    }

    private void setRange(String jobId, int min, int max) {
        if (this.progress != null) {
            this.progress.setMinimum(jobId, min);
            this.progress.setMaximum(jobId, max);
        }
    }

    private void updateProgress(String jobId, int value, String label) {
        if (this.progress != null) {
            this.progress.setLabel(jobId, label);
            this.progress.setValue(jobId, value);
        }
    }

    private void complete(String jobId, String label) {
        if (this.progress != null) {
            this.progress.complete(jobId, label);
        }
    }

    /**
     * Removes from the system the patient with the given id that has a study with the given study id
     */
    public final void removeStudy(String patientId, String studyId) {
        // Although the match is on a study, the whole patient entry is removed, along with all its
        // studies. Patient ids are compared case-sensitively here, unlike findPatient, and study
        // ids through getStudyId. The break only leaves the study loop, so every matching patient
        // in the list is removed. No listener is notified.
        Patient patient;
        Study study;

        for (Iterator<Patient> patientIt = patients.iterator(); patientIt.hasNext();) {
            patient = patientIt.next();
            if (!patient.getPatientId().equals(patientId)) {
                continue;
            }

            for (Iterator<Study> studyIt = patient.getSeries().iterator(); studyIt.hasNext();) {
                study = studyIt.next();
                if (!study.getStudyId().equals(studyId)) {
                    continue;
                }

                patientIt.remove();
                break;
            }
        }
    }

    @Override
    public final void notifyUnloaded(Series series) {
        LOG.debug("onShowECGSeries(Series) - New Series");
        for (ImageListener listener : observers) {
            listener.notifyUnloaded(series);
        }
    }

    /**
     * Returns a series with images whose UID or parent UID equals the given one.
     */
    public final Series findDisplayableSeries(String uid) {
        // Matching parentUid as well lets the plain series UID find a multi-frame series whose
        // seriesUid carries the SOP suffix. A match without images is skipped and the search goes
        // on, so the first non-empty match wins.
        Series serie;
        Study study;
        Patient patient;

        for (Iterator<Patient> patientIter = patients.iterator(); patientIter.hasNext();) {
            patient = patientIter.next();
            for (Iterator<Study> studyIter = patient.getSeries().iterator(); studyIter.hasNext();) {
                study = studyIter.next();
                for (Iterator<Series> serieIter = study.getSeries().iterator(); serieIter.hasNext();) {
                    serie = serieIter.next();
                    if (serie.getSeriesUid().equals(uid) || serie.getParentUid().equals(uid)) {
                        // found, check if not empty
                        if (serie.hasImages()) {
                            return serie;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Every listener gets onStudyRemoved for each study before the patient list is emptied, so
     * resources can be freed while the model is still intact.
     */
    public final void clear() {
        Patient p;
        Study s;

        for (Iterator<Patient> pt = patients.iterator(); pt.hasNext();) {
            p = pt.next();

            for (Iterator<Study> st = p.getSeries().iterator(); st.hasNext();) {
                s = st.next();

                LOG.debug("Delete study {}", s.getStudyUid());
                for (ModelListener l : listeners) {
                    l.onStudyRemoved(s);
                }
            }
        }

        patients.clear();
    }

}
