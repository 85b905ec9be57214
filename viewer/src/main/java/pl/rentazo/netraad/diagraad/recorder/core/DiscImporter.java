/*
 * Turns folders of DICOM files into a per-disc directory layout for burning. scanDirectories reads
 * the header of each .dcm file in the directories given to setDirectories and builds a patient →
 * study → series → image tree, with duplicates merged by their DICOM identifiers. splitIntoDiscs
 * places the series of that tree onto one or more Session objects, and organizeFiles moves each
 * file into STU/SER/IMG folders under each disc's name. The calls must run in that order, because
 * each step reads the list the previous one stored in a field. The shared RecordJob is polled
 * while scanning and organizing, so a cancelled job stops the work part-way.
 */
package pl.rentazo.netraad.diagraad.recorder.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileDeleteStrategy;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.StopTagInputHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.recorder.model.ImageFile;
import pl.rentazo.netraad.diagraad.recorder.model.Patient;
import pl.rentazo.netraad.diagraad.recorder.model.Project;
import pl.rentazo.netraad.diagraad.recorder.model.Session;
import pl.rentazo.netraad.diagraad.recorder.model.Volume;

/**
 * Klasa do importowania danych z dysków DICOM na płyty.
 */
public class DiscImporter {
    private static final Logger logger = LoggerFactory.getLogger(DiscImporter.class);
    /**
     * Names of directories whose listing failed during scanDirectories; it is recreated on each
     * scan and is null until the first scan.
     */
    private List<String> unreadableFiles;
    /**
     * Root of the patient tree built by scanDirectories and read by splitIntoDiscs; null before
     * the first scan.
     */
    private List<Patient> patients;
    /**
     * Sessions produced by splitIntoDiscs and consumed by organizeFiles; a session's number is its
     * position in the list plus one.
     */
    private List<Session> discs;
    private List<File> directories;
    /**
     * Only queried through isJobCancelled, so a cancelled recording stops scanning and file
     * organizing at the next file or series.
     */
    private RecordJob driveManager;
    
    /**
     * Konstruktor klasy.
     * 
     * @param driveManager Zadanie nagrywania, sprawdzane pod kątem anulowania.
     */
    public DiscImporter(RecordJob driveManager) {
        this.driveManager = driveManager;
    }

    /**
     * Podzielenie obrazów na oddzielne płyty.
     * 
     * @param media Typ nośnika.
     * @param binPacking Czy panuje przymus zmieszczenia obrazów na pojedynczej płycie.
     */
    public final void splitIntoDiscs(String media, boolean binPacking) {
        // Every call rebuilds the list from scratch, starting with disc number 1, so the result of
        // an earlier split is discarded.
        discs = new ArrayList<>();
        // inicjalizacja płyty
        Session disc = new Session(1);
        discs.add(disc);
        // With binPacking, all series of every study go onto disc 1 whatever the media capacity,
        // and the disc size is the sum of their total sizes.
        if (binPacking) { // importuj wszystkie badania na 1 płycie
            long size = 0;
            disc = discs.get(0);
            for (Patient patient : patients) {
                for (Project study : patient.getProjects()) {
                    for (Volume series : study.getVolumes()) {
                        size += series.getTotalSize();
                        disc.getVolumes().add(series);
                    }
                }
            }
            disc.setSize(size);
        } else { // rozmieszczenie serii na kolejnych płytach o ograniczonej pojemności
            // maxSize is the byte cap for first-fit placement. For media other than "CD" or "DVD"
            // it stays 0, so the strict newSize < maxSize test fails for non-negative sizes and
            // every series opens a new disc.
            long maxSize = 0;
            if ("CD".equals(media)) {
                maxSize = 734003200;

                // ew. spróbuj także wypalić badanie na płytach DVD
                for (Patient patient : patients) {
                    for (Project study : patient.getProjects()) {
                        List<Volume> series = study.getVolumes();
                        if (series.size() > 0) {
                            Volume s = series.get(0);
                            if (s != null) {
                                long size = s.getTotalSize();
                                if (size > maxSize) {
                                    maxSize = 4718592000L;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if ("DVD".equals(media)) {
                maxSize = 4718592000L;
            }
            // First-fit: each series goes onto the earliest disc whose size stays strictly below
            // maxSize after adding it. With a cap of 100 and discs at 70 and 20, a 40-byte series
            // gives 110 on disc 1, which fails, then 60 on disc 2, which succeeds.
            for (Patient patient : patients) {
                for (Project study : patient.getProjects()) {
                    for (Volume s : study.getVolumes()) {
                        boolean studyPasted = false;
                        for (Session dvd : discs) {
                            long newSize = dvd.getSize() + s.getTotalSize();
                            if (newSize < maxSize) {
                                studyPasted = true;
                                dvd.getVolumes().add(s);
                                dvd.setSize(newSize);
                                break;
                            }
                        }
                        // No disc had room, so a new one numbered discs.size() + 1 takes the
                        // series, even if the series alone exceeds maxSize.
                        if (!studyPasted) {
                            Session dvd = new Session(discs.size() + 1);
                            dvd.getVolumes().add(s);
                            dvd.setSize(s.getTotalSize());
                            discs.add(dvd);
                        }
                    }
                }
            }
            for (Session dvd : discs) {
            }
        }
    }

    /**
     * Organizowanie plików w katalogach.
     * 
     * @param convertImages Czy obrazy mają być skonwertowane do JPEG.
     */
    public final void organizeFiles(boolean convertImages) throws IOException {
        // uporządkowanie plików do nagrania
        int diskCt, stu, ser, img, frameCt;
        String stuPath; // nazwa katalogu badania na płycie
        // Numbering restarts on every disc: study folders become STU00001, STU00002 and so on, in
        // the order each study title first appears in getSortedVolumes.
        for (diskCt = 0; diskCt < discs.size(); diskCt++) {
            stu = 1; // numer badania
            ser = 1; // numer serii
            Session disc = discs.get(diskCt);
            HashMap<String, String> studies = new HashMap<>(); // nazwy katalogów badań
            HashMap<String, Integer> series = new HashMap<>(); // numery ostatnich serii dla badań
            for (Volume currentSeries : disc.getSortedVolumes()) {
                // przerwanie procesu przygotowywania plików
                if (driveManager.isJobCancelled()) {
                    return;
                }
                
                // ustalenie katalogu badania
                String studyTitle = currentSeries.getProject().getTitle();
                // Series of the same study share one folder name, keyed by the study title, which
                // addStudy sets to the StudyInstanceUID.
                if (studies.containsKey(studyTitle)) {
                    stuPath = studies.get(studyTitle);
                } else {
                    stuPath = String.format("STU%05d", stu);
                    studies.put(studyTitle, stuPath);
                    stu++;
                }
                currentSeries.setNote(stuPath);

                // ustalenie kolejnego numeru serii
                ser = 1;
                // Series numbers count per study. Three series of study A followed by one of study
                // B become SER00001, SER00002, SER00003 and SER00001.
                if (series.containsKey(studyTitle)) {
                    ser = series.get(studyTitle);
                    ser++;
                }
                series.put(studyTitle, ser);
                // The study folder (note) and series folder (label) are stored on the Volume so
                // the path formats below read them back.
                currentSeries.setLabel(String.format("SER%05d", ser));

                // iteruj obrazy w serii
                img = 1;
                // Images are numbered IMG00001 upward within each series, in getSortedFiles order.
                for (ImageFile img1 : currentSeries.getSortedFiles()) {
                    // przerwanie procesu przygotowywania plików
                    if (driveManager.isJobCancelled()) {
                        return;
                    }

                    // ustal nazwę pliku i jego lokalizację
                    img1.setDescription(String.format("IMG%05d", img));
                    // The parent of the file's current location is taken before relocateFile moves
                    // it, so each image's output is built under the directory that held that
                    // image.
                    File source = new File(img1.getFile().getParent());
                    String alteredPath;
                    // konieczność konwersji obrazów
                    if (convertImages) {
                        // obraz jednoklatkowy
                        if (!img1.isMultiFrame()) {
                            // Argument 2$ reuses File.separator, giving source/<disc
                            // name>/JPEG/STU00001/SER00002/0.jpg for IMG00001; the JPEG number is
                            // the image number minus one.
                            alteredPath = String.format("%s%s%s%2$s%s%2$s%s%2$s%s%2$s%s",
                                    source, File.separator, disc.getName(), "JPEG", currentSeries.getNote(),
                                    currentSeries.getLabel(), String.format("%d.jpg", (img - 1)));
                            relocateFile(img1, alteredPath, true);
                        } else {
                            // Each frame is looked for as a 1-based numbered .jpg inside a folder
                            // named after the image, next to the DICOM file. It is moved to
                            // source/<disc>/JPEG/STU.../SER.../IMGnnnnn/<frame index>.jpg, and
                            // frames with no such file are skipped.
                            for (frameCt = 0; frameCt < img1.getFrameCount(); frameCt++) {
                                alteredPath = String.format("%s%s%s%2$s%s%2$s%s%2$s%s%2$s%s%2$s%s",
                                        source, File.separator, disc.getName(), "JPEG", currentSeries.getNote(),
                                        currentSeries.getLabel(), img1.getDescription(), String.format("%d.jpg", frameCt));
                                File newFile = new File(alteredPath);
                                if (!newFile.getParentFile().exists()) {
                                    newFile.getParentFile().mkdirs();
                                }
                                // Anything already at the target is removed first, because
                                // FileUtils.moveFile throws when the destination exists.
                                if (newFile.exists()) {
                                    FileUtils.forceDelete(newFile);
                                }
                                File inFile = img1.getFile();
                                File oldFile = new File(String.format("%s%s%s%s%s.jpg",
                                        inFile.getParent(), File.separator, img1.getName(), File.separator, (frameCt + 1)));
                                if (oldFile.exists()) {
                                    FileUtils.moveFile(oldFile, newFile);
                                }
                            }
                        }
                    }
                    
                    // zmień lokalizację pliku
                    alteredPath = String.format("%s%s%s%2$s%s%2$s%s%2$s%s%2$s%s",
                            source, File.separator, disc.getName(), "DICOM", currentSeries.getNote(),
                            currentSeries.getLabel(), img1.getDescription());
                    // The DICOM file itself moves to .../DICOM/STU.../SER.../IMGnnnnn without an
                    // extension, and the ImageFile now points there. This must come after the JPEG
                    // moves, which derive their source paths from the original file location.
                    relocateFile(img1, alteredPath, false);
                    
                    img++;
                }
            }
        }
    }

    /**
     * Przeniesienie pliku.
     * 
     * @param img Plik graficzny.
     * @param alteredPath Ścieżka docelowa.
     * @param convert Czy obraz ma być skonwertowany.
     */
    private static void relocateFile(ImageFile img, String alteredPath, boolean convert) throws IOException {
        // Creates missing parent folders and removes anything already at the target
        // (FileDeleteStrategy.FORCE also deletes a directory with its contents), so the move
        // cannot fail on an existing destination.
        File newFile = new File(alteredPath);
        if (!newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }
        if (newFile.exists()) {
            FileDeleteStrategy.FORCE.delete(newFile);
        }
        // In convert mode the ImageFile keeps pointing at its DICOM file. The JPEG source is
        // derived from it: for multi-frame, a file with the target's name inside a folder named
        // after the DICOM file without extension; otherwise the DICOM base name plus .jpg beside
        // it. A missing JPEG is skipped without error.
        if (convert) {
            File oldFile;
            File inFile = img.getFile();
            if (img.isMultiFrame()) {
                File tmpDir = new File(inFile.getParent(), FilenameUtils.removeExtension(inFile.getName()));
                oldFile = new File(tmpDir, newFile.getName());
            } else {
                oldFile = new File(inFile.getParent(), FilenameUtils.removeExtension(inFile.getName()).concat(".jpg"));
            }
            if (oldFile.exists()) {
                FileUtils.moveFile(oldFile, newFile);
            }
        } else {
            // Without conversion the DICOM file itself is moved, and the ImageFile is updated so
            // later steps see the new path.
            FileUtils.moveFile(img.getFile(), newFile);
            img.setFile(newFile);
        }
    }

    /**
     * Dodanie obrazu.
     * 
     * @param series Seria.
     * @param currentFile Plik graficzny (ścieżka).
     * @param dcm4client Obiekt DICOM.
     * @return Obraz graficzny.
     */
    private static ImageFile addImage(Volume series, File currentFile, DicomObject dcm4client) {
        // sprawdzanie występowania obrazu w serii
        ImageFile imgFile;
        // Images are identified by SOPInstanceUID; a UID already in the series is not added again,
        // so the first file read for that UID is the one kept.
        String fileID = dcm4client.getString(Tag.SOPInstanceUID);
        String sopClassUid = dcm4client.getString(Tag.SOPClassUID);
        int cardinality = dcm4client.getInt(Tag.InstanceNumber);
        // NumberOfFrames defaults to 1 when absent, so single-frame objects report one frame.
        int frameCount = dcm4client.getInt(Tag.NumberOfFrames, 1);
        for (ImageFile img : series.getFiles()) {
            imgFile = img;
            if (imgFile.getName().equals(fileID)) {
                return imgFile;
            }
        }
        
        // dodanie nowego obrazu
        imgFile = new ImageFile(currentFile, fileID, sopClassUid, cardinality, frameCount);
        series.getFiles().add(imgFile);
        return imgFile;
    }

    /**
     * Dodanie serii.
     * 
     * @param study Badanie.
     * @param dcm4client Obiekt DICOM.
     * @return Seria.
     */
    private static Volume addSeries(Project study, DicomObject dcm4client) {
        // sprawdzanie występowania serii w badaniu
        Volume s;
        // Series are matched by SeriesInstanceUID within the study; SeriesNumber is recorded only
        // when the series is first created.
        String seriesID = dcm4client.getString(Tag.SeriesInstanceUID);
        int ordinal = dcm4client.getInt(Tag.SeriesNumber);
        for (Volume series : study.getVolumes()) {
            s = series;
            if (s.getName().equals(seriesID)) {
                return s;
            }
        }

        // dodanie nowej serii
        s = new Volume(seriesID, ordinal, study);
        study.getVolumes().add(s);
        return s;
    }

    /**
     * Dodanie badania.
     * 
     * @param patient Pacjent.
     * @param dcm4client Obiekt DICOM.
     * @return Badanie.
     */
    private static Project addStudy(Patient patient, DicomObject dcm4client) {
        // try to find study in set of studies
        Project stdy;
        // Studies are matched by comparing the StudyInstanceUID with each project title, searching
        // only this patient's projects.
        String studyId = dcm4client.getString(Tag.StudyInstanceUID);
        for (Project study : patient.getProjects()) {
            stdy = study;
            if (stdy.getTitle().equals(studyId)) {
                return stdy;
            }
        }

        // create new study
        String studyNumber = dcm4client.getString(Tag.StudyID);
        String studyDate = dcm4client.getString(Tag.StudyDate);
        String studyDesc = dcm4client.getString(Tag.StudyDescription);
        stdy = new Project(studyId, studyNumber, studyDate, studyDesc, patient);
        patient.getProjects().add(stdy);
        return stdy;
    }

    /**
     * Pobranie lub dodanie pacjenta.
     * 
     * @param dcm4client Obiekt DICOM.
     * @return Obiekt pacjenta.
     */
    private Patient getOrAddPatient(DicomObject dcm4client) {
        // try to find patient in set of patients
        Patient pat;
        // Patients are matched by PatientID across the whole scan; name, birth date and sex come
        // from the first file seen for that patient.
        String patientID = dcm4client.getString(Tag.PatientID);
        for (Patient patient : patients) {
            pat = patient;
            if (pat.getId().equals(patientID)) {
                return pat;
            }
        }

        // create new patient
        String label = dcm4client.getString(Tag.PatientName);
        String birthdate = dcm4client.getString(Tag.PatientBirthDate);
        String sex = dcm4client.getString(Tag.PatientSex);
        pat = new Patient(patientID, label, birthdate, sex);
        patients.add(pat);
        return pat;
    }
    
    /**
     * Lista dysków.
     * 
     * @return Lista dysków.
     */
    public final List<Session> getDiscs() {
        return discs;
    }
    
    /**
     * Lista niewczytanych plików.
     * 
     * @return Lista niewczytanych plików.
     */
    public final List<String> getUnreadableFiles() {
        return unreadableFiles;
    }
    
    /**
     * Lista pacjentów.
     * 
     * @return Lista pacjentów.
     */
    public final List<Patient> getPatients() {
        return patients;
    }
    
    /**
     * Ustawienie katalogów roboczych.
     * 
     * @param directories Katalogi robocze.
     */
    public final void setDirectories(List<File> directories) {
        this.directories = directories;
    }

    /**
     * Parsowanie katalogów.
     */
    public final void scanDirectories() throws IOException {
        // Both lists are recreated per scan, so results from an earlier scan are dropped.
        patients = new ArrayList<>();
        unreadableFiles = new ArrayList<>();
        for (File dir : directories) {
            // listFiles returns null when the path is not a directory or cannot be read; such
            // entries are recorded by name and skipped. Only the top level of each directory is
            // read, since subdirectories fail the isFile test below.
            if (dir.listFiles() == null) {
                unreadableFiles.add(dir.getName());
            } else for (File currentFile : dir.listFiles()) {
                if (driveManager.isJobCancelled()) {
                    return;
                }
                // Only regular files whose extension is exactly "dcm" are read; the comparison is
                // case-sensitive, so .DCM files are ignored.
                if (!currentFile.isFile() || !"dcm".equals(FilenameUtils.getExtension(currentFile.getAbsolutePath()))) {
                    continue;
                }
                DicomInputStream din = null;
                // Read failures propagate as IOException and end the scan with the tree built so
                // far; only failures while closing are logged and swallowed.
                try {
                    din = new DicomInputStream(currentFile);
                    // Parsing stops at the PixelData tag, so only header attributes are read and
                    // image data is not loaded.
                    din.setHandler(new StopTagInputHandler(Tag.PixelData));
                    DicomObject dcm4client = din.readDicomObject();
                    // Each non-empty header is attached along the patient → study → series → image
                    // chain, with each step using the parent the previous step returned.
                    if (dcm4client != null && dcm4client.isEmpty() == false) {
                        Patient patient = getOrAddPatient(dcm4client);
                        Project study = addStudy(patient, dcm4client);
                        Volume series = addSeries(study, dcm4client);
                        addImage(series, currentFile, dcm4client);
                    }
                } finally {
                    try {
                        if (din != null) {
                            din.close();
                        }
                    } catch (IOException ex) {
                        logger.error("Error while closing DICOM input stream.", ex);
                    }
                }
            }
        }
    }
    
    /**
     * Czy brak pacjentów.
     * 
     * @return Czy brak pacjentów.
     */
    public final boolean hasNoPatients() {
        // Needs a prior scanDirectories call, since patients is null until then.
        return patients.isEmpty();
    }
    
    /**
     * Czy są jakieś niewczytane pliki.
     * 
     * @return Czy są jakieś niewczytane pliki.
     */
    public final boolean hasUnreadableFiles() {
        if (!unreadableFiles.isEmpty()) {
            return true;
        }
        return false;
    }
    
    /**
     * Czy istnieje pojedynczy plik, którego nie udało się wczytać.
     * 
     * @return Czy istnieje pojedynczy plik, którego nie udało się wczytać.
     */
    public final boolean hasSingleUnreadableFile() {
        if (unreadableFiles.size() == 1) {
            return true;
        }
        return false;
    }
    
    /**
     * Opis niewczytanych plików.
     * 
     * @return Opis niewczytanych plików.
     */
    public final String describeUnreadableFiles() {
        // Joins the names with ", ", and an empty list gives an empty string; 16 characters per
        // name is only the initial buffer capacity.
        int size = unreadableFiles.size();
        StringBuilder list = new StringBuilder(size * 16);
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                list.append(", ");
            }
            list.append(unreadableFiles.get(i));
        }
        return list.toString();
    }
}
