/*
 * Static helpers for the recording screens. groupByPatient turns database study entities into a
 * sorted patient → study → series model, querying the database for series and instances.
 * createTree mirrors such a map as a Swing tree in the map's iteration order. clearDrives reads
 * the capabilities of each detected drive, and getAppDirectory builds a path under the install
 * directory. getInstance lazily creates a single instance, although every other method is static.
 */
package pl.rentazo.netraad.diagraad.recorder.core;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.dcm4che2.data.Tag;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.db.model.SeriesEntity;
import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.PredicateBuilder;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.TagNameMap;
import pl.rentazo.netraad.diagraad.filter.LicenseRegistry;
import pl.rentazo.netraad.diagraad.recorder.DiscRecorder;
import pl.rentazo.netraad.diagraad.recorder.RecorderException;
import pl.rentazo.netraad.diagraad.recorder.model.PatientRecord;
import pl.rentazo.netraad.diagraad.recorder.model.PatientNameComparator;
import pl.rentazo.netraad.diagraad.recorder.model.ScsiDevice;
import pl.rentazo.netraad.diagraad.recorder.model.Series;
import pl.rentazo.netraad.diagraad.recorder.model.SeriesNumberComparator;
import pl.rentazo.netraad.diagraad.recorder.model.Study;
import pl.rentazo.netraad.diagraad.recorder.model.StudyDateComparator;

/**
 * Klasa pomocnicza wypalarki.
 */
public class RecorderHelper {
    private static final Logger logger = LoggerFactory.getLogger(RecorderHelper.class);
    private static RecorderHelper instance;

    /**
     * Konstruktor prywatny.
     */
    private RecorderHelper() {

    }
    
    /**
     * Pobranie instancji jedynej pojedynczej klasy.
     */
    public static RecorderHelper getInstance() {
        // The null check is repeated inside the lock, so concurrent first calls create only one
        // instance.
        if (instance == null) {
            synchronized (RecorderHelper.class) {
                if (instance == null) {
                    instance = new RecorderHelper();
                }
            }
        }
        return instance;
    }
    
    /**
     * Grupowanie.
     * 
     * @param studies Lista badań.
     * @return Zgrupowana lista rekordów pacjentów.
     */
    public static Map<String, PatientRecord> groupByPatient(List<StudyEntity> studies) {
        Map<String, PatientRecord> grouped = new HashMap<>();
        for (StudyEntity study : studies) {
            // One series query is issued per study and, below, one instance query per series, each
            // filtering on a single UID through an IN predicate.
            PredicateBuilder predicate = new PredicateBuilder();
            predicate.and(QueryUtils.inPredicate(TagNameMap.tagNames.get(Tag.StudyInstanceUID), 
                    new String[]{study.getStudyIuid()}));
            List<SeriesEntity> series = Database.getInstance().querySeries(predicate.getPredicate());
            
            String patid = study.getPatient().getId();
            // Studies are grouped by patient ID, and the PatientRecord is built from the first
            // study seen for that patient.
            PatientRecord patient = grouped.get(patid);
            if (patient == null) {
                patient = new PatientRecord(study);
                grouped.put(patid, patient);
            }
            Study s = new Study(study);
            patient.addStudy(s);
            
            for (SeriesEntity ser : series) {
                predicate = new PredicateBuilder();
                predicate.and(QueryUtils.inPredicate(TagNameMap.tagNames.get(Tag.SeriesInstanceUID), 
                        new String[]{ser.getSeriesIuid()}));
                List instances = Database.getInstance().queryInstances(predicate.getPredicate());
                
                Series se = new Series(ser);
                se.setInstances(instances);
                s.addSeries(se);
            }
        }
        // Sorting runs only after all studies are collected: series by series number within each
        // study, then each patient's studies by date.
        for (PatientRecord record : grouped.values()) {
            for (Study study : record.getStudies()) {
                Collections.sort(study.getSeries(), new SeriesNumberComparator());
            }
            Collections.sort(record.getStudies(), new StudyDateComparator());
        }
        // The result is a TreeMap ordered by PatientNameComparator, which receives the grouped
        // map; keys are ordered by that comparator rather than by patient ID.
        PatientNameComparator comparator = new PatientNameComparator(grouped);  
        TreeMap<String, PatientRecord> sortedMap = new TreeMap<>(comparator);  
        sortedMap.putAll(grouped);
        return sortedMap;
    }

    /**
     * Czyszczenie dysków.
     * 
     * @return Flaga - błąd.
     */
    public static boolean clearDrives() {
        try {
            // Returns true when listing drives or reading any drive's capabilities throws
            // RecorderException, and false otherwise; a null drive list counts as no error.
            ScsiDevice[] devices = DiscRecorder.getInstance().getDrives();
            if (devices != null) {
                for (ScsiDevice dev : devices) {
                    DiscRecorder.getInstance().getCapabilities(dev);
                }
            }
        } catch (RecorderException ex) {
            logger.error("Error while retrieving drives list", ex);
            return true;
        }
        return false;
    }
    
    /**
     * Budowanie drzewa.
     * 
     * @param records Rekordy.
     * @return Korzeń drzewa.
     */
    public static DefaultMutableTreeNode createTree(Map<String, PatientRecord> records) {
        // Builds root → patient → study → series nodes whose user objects are the model objects,
        // so a JTree shows their toString text; children follow the iteration order of the map and
        // lists.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Badania");
        for (PatientRecord record : records.values()) {
            DefaultMutableTreeNode patient = new DefaultMutableTreeNode(record);
            for (Study study : record.getStudies()) {
                DefaultMutableTreeNode st = new DefaultMutableTreeNode(study);
                patient.add(st);
                
                for (Series series : study.getSeries()) {
                    DefaultMutableTreeNode se = new DefaultMutableTreeNode(series);
                    st.add(se);
                }
            }
            root.add(patient);
        }
        return root;
    }
    
    /**
     * Informacje o katalogu z plikami.
     * 
     * @return Katalog z plikami.
     */
    public static String getAppDirectory() {
        // For example, an install directory /opt/app gives /opt/app/diagraad-lite on a system
        // using "/" as separator.
        return String.format("%s%sdiagraad-lite", LicenseRegistry.getInstallDir(), File.separator);
    }
}
