/*
 * Keeps the DICOM archive's patient, study, series and instance records in an H2 database, reached
 * through MyBatis sessions built from the package's configuration.xml. At startup, startTcpServer
 * must run before installDatabase, because the install check connects through the TCP server.
 * storeInstance files an incoming object under its hierarchy: it looks each level up by UID,
 * inserts only the missing levels from the top down, updates the levels that exist, then recounts
 * instances, all in one session that commits or rolls back as a unit. Each public query or delete
 * method opens its own short session and closes it in a finally block.
 */
package pl.rentazo.netraad.diagraad.db;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.dcm4che2.data.Tag;
import org.h2.tools.Server;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.db.mapper.EntityMapper;
import pl.rentazo.netraad.diagraad.db.model.InstanceEntity;
import pl.rentazo.netraad.diagraad.db.model.PatientEntity;
import pl.rentazo.netraad.diagraad.db.model.PatientSearchCriteria;
import pl.rentazo.netraad.diagraad.db.model.SeriesEntity;
import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.dicom.StoreContext;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryPredicate;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;

/**
 * One shared object guards one session factory and one TCP server for the whole process. Every
 * mapper call goes through sessionFactory.
 */
public class Database {

    private static final Logger logger = LoggerFactory.getLogger(Database.class);
    /**
     * Volatile makes the double-checked locking in getInstance publish a fully built object, so a
     * thread that skips the lock never sees a half-constructed one.
     */
    private static volatile Database instance;
    /**
     * Guards startTcpServer against creating a second server; it stays false if starting fails, so
     * a later call tries again.
     */
    private boolean tcpServerStarted = false;
    private SqlSessionFactory sessionFactory;
    private Server tcpServer;

    /**
     * Reads the database directory from DicomViewer's archive config through getJdbcUrl, so that
     * config must be loaded before the first getInstance call.
     */
    private Database() {
        Properties properties = new Properties();
        properties.put("username", "admin");
        properties.put("password", "admin123");
        properties.put("url", getJdbcUrl());
        properties.put("driver", "org.h2.Driver");

        // The name is resolved against this class's package, so configuration.xml must sit beside
        // Database on the classpath.
        InputStream is = Database.class.getResourceAsStream("configuration.xml");
        // "DIAGRAAD" picks the environment in the XML, and the properties fill its placeholders,
        // so the pool connects over the TCP URL with IFEXISTS and can never create the file by
        // itself.
        sessionFactory = new SqlSessionFactoryBuilder().build(is, "DIAGRAAD", properties);
    }

    /**
     * Gets the singleton of DIAGRAAD database.
     * 
     * @return the singleton instance
     */
    public static Database getInstance() {
        // The first check skips the lock once the object exists; the second, inside the lock,
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (Database.class) {
                if (instance == null) {
                    instance = new Database();
                }
            }
        }
        return instance;
    }

    /**
     * Makes the H2 database file on the local hard drive from the bundled schema. Tables that
     * already exist are kept with their rows.
     */
    public final void installDatabase() {
        // isInstalled connects through the TCP server, so startTcpServer must run first. If that
        // connection fails for any reason, the schema is run on the database file directly.
        logger.debug("Checking if database '{}' is installed...", "diagraad");
        if (!isInstalled()) {
            logger.debug("Installing database '{}'...", "diagraad");
            try {
                File path = new File(getDatabaseDirectory());
                // mkdirs creates missing parent directories too; H2 needs the directory to exist
                // before it can create the file.
                if (!path.exists()) {
                    path.mkdirs();
                }
                // This URL is embedded rather than TCP and has no IFEXISTS, so H2 creates
                // diagraad.mv.db if absent, and INIT runs schema.sql as the connection opens.
                // Opening and closing the connection is the whole install.
                Class.forName("org.h2.Driver");
                // The first user of a new H2 database is its administrator.
                Connection conn = DriverManager.getConnection(String.format(
                        "jdbc:h2:%s;IGNORECASE=TRUE;INIT=RUNSCRIPT FROM 'classpath:pl/rentazo/netraad/diagraad/db/schema.sql'",
                        getDatabaseBasePath()), "admin", "admin123");
                conn.close();
                logger.debug("Database has been '{}' installed", "diagraad");
            } catch (Exception e) {
                logger.error("Error while installing database", e);
            }
        } else {
            logger.debug("Database '{}' is already installed", "diagraad");
        }
    }

    /**
     * Returns true only when the file exists and a TCP connection to it succeeds. A missing file,
     * a stopped server or a locked file all give false, and installDatabase then goes on to the
     * embedded install.
     */
    private boolean isInstalled() {
        boolean result = false;
        try {
            // H2's file store name is the base path plus ".mv.db", so this checks the file H2
            // actually writes.
            File path = new File(getDatabaseFilePath());
            if (path.exists()) {
                Class.forName("org.h2.Driver");
                Connection conn = DriverManager.getConnection(getJdbcUrl(), "admin",
                        "admin123");
                conn.close();
                result = true;
            }
        } catch (ClassNotFoundException e) {
            logger.error("Database driver class {} not found", "org.h2.Driver");
        } catch (SQLException e) {
            // Passing the exception as the last argument lets SLF4J log its stack trace, so the
            // second placeholder is left empty.
            logger.warn("Database {} not found or may be already in use: {}", getDatabaseBasePath(), e);
        }
        return result;
    }

    private static String getDatabaseDirectory() {
        return DicomViewer.getArchiveConfig().getConfig().getDatabaseDirectory();
    }

    /**
     * Example: directory "/data/db" gives "/data/db/diagraad". H2 adds its own file suffix to this
     * base path.
     */
    private String getDatabaseBasePath() {
        return String.format("%s%s%s", getDatabaseDirectory(), File.separator, "diagraad");
    }

    private String getDatabaseFilePath() {
        return String.format("%s%s%s", getDatabaseDirectory(), File.separator, "diagraad.mv.db");
    }

    private String getJdbcUrl() {
        return String.format("%s%s%s;IFEXISTS=TRUE;IGNORECASE=TRUE", "jdbc:h2:",
                "tcp://localhost/", getDatabaseBasePath());
    }

    /**
     * Starts TCP server for external connections to the database.
     */
    public final void startTcpServer() {
        try {
            logger.debug("Starting the database TCP server: {}", "tcp://localhost/");
            if (!tcpServerStarted) {
                // No port is given, so H2's default TCP port is used. baseDir ties the server to
                // the configured database directory.
                tcpServer = Server.createTcpServer("-baseDir", getDatabaseDirectory());
                tcpServer.start();
                tcpServerStarted = true;
            }
        } catch (SQLException e) {
            logger.error("Error while starting database TCP server", e);
        }
    }

    /**
     * Stores the instance to the database with all other related objects
     * (series, study and patient).
     * 
     * @param sc
     *            the StoreContext object
     */
    public final void storeInstance(final StoreContext sc) {
        // One session carries every lookup, insert and update below, so a failure at any step
        // rolls all of them back together.
        SqlSession session = null;
        try {
            session = sessionFactory.openSession();
            // Storing the session in the context lets the private helpers, which take only sc, use
            // this same session and transaction.
            sc.setSession(session);

            // try find the instance with the given sopInstanceUid, create the
            // record if doesn't exist
            InstanceEntity instance = findInstance(sc);
            // Lookups go bottom-up and stop at the first level that exists. Example: a new image
            // in a known series finds no instance but finds the series, so study and patient are
            // never searched and only the instance is inserted.
            if (instance == null) {
                instance = InstanceEntity.fromStoreContext(sc);
                SeriesEntity series = findSeries(sc);
                if (series == null) {
                    series = SeriesEntity.createFrom(sc);
                    StudyEntity study = findStudy(sc);
                    // Only a new study needs a patient. An existing study already carries its
                    // patient, so the patient is matched or inserted only on this path.
                    if (study == null) {
                        study = StudyEntity.createFrom(sc);
                        // existing or newly inserted patient
                        PatientEntity patient = findPatient(sc);
                        study.setPatient(patient);
                        // The parent is attached before each insert, and inserts run study,
                        // series, instance, so each child row is written after the row it refers
                        // to.
                        insertStudy(sc, study);
                    }
                    series.setStudy(study);
                    insertSeries(sc, series);
                }
                instance.setSeries(series);
                insertInstance(sc, instance);
            } else {
                // update all objects
                updateInstance(sc, instance);
                // For a repeat SOP Instance UID, the stored instance, series and study are
                // refreshed from sc through their updateFrom methods. The patient is written back
                // as loaded, without updateFrom.
                SeriesEntity series = instance.getSeries();
                updateSeries(sc, series);
                StudyEntity study = series.getStudy();
                updateStudy(sc, study);
                PatientEntity patient = study.getPatient();
                updatePatient(sc, patient);
            }

            // update number of instances for the patient, the study & the
            // series
            PatientEntity patient = instance.getSeries().getStudy().getPatient();
            // The counts are refreshed on both paths, after the inserts or updates and before the
            // commit, so they include this instance.
            EntityMapper mapper = session.getMapper(EntityMapper.class);
            mapper.updatePatientNumInstances(patient);

            StudyEntity study = instance.getSeries().getStudy();
            mapper.updateStudyNumInstances(study);

            SeriesEntity series = instance.getSeries();
            mapper.updateSeriesNumInstances(series);

            session.commit();
        } catch (Exception e) {
            logger.error("Error while inserting instance to DB" , e);
            // Any exception, whether from a mapper or an entity factory, is logged and not
            // rethrown. The caller sees no failure, and the uncommitted work is discarded.
            if (session != null) {
                session.rollback();
            }
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    private void updatePatient(StoreContext sc, PatientEntity patient) {
        logger.debug("Updating patient {}", patient);
        EntityMapper mapper = sc.getSession().getMapper(EntityMapper.class);
        mapper.updatePatient(patient);
    }

    /**
     * updateFrom copies the new values from sc onto the loaded entity before the mapper writes it,
     * so the row gets the latest DICOM data.
     */
    private void updateStudy(StoreContext sc, StudyEntity study) {
        logger.debug("Updating study {}", study);
        EntityMapper mapper = sc.getSession().getMapper(EntityMapper.class);
        study.updateFrom(sc);
        mapper.updateStudy(study);
    }

    private void updateSeries(StoreContext sc, SeriesEntity series) {
        logger.debug("Updating series {}", series);
        EntityMapper mapper = sc.getSession().getMapper(EntityMapper.class);
        series.updateFrom(sc);
        mapper.updateSeries(series);
    }

    private void updateInstance(StoreContext sc, InstanceEntity instance) {
        logger.debug("Updating instance {}", instance);
        EntityMapper mapper = sc.getSession().getMapper(EntityMapper.class);
        instance.updateFrom(sc);
        mapper.updateInstance(instance);
    }

    /**
     * Builds the patient only from the DICOM object's data. It runs inside storeInstance's session
     * and commits with it.
     */
    private PatientEntity insertPatient(StoreContext sc) {
        EntityMapper mapper = sc.getSession().getMapper(EntityMapper.class);
        PatientEntity patient = PatientEntity.fromDicomObject(sc.getDicomObject());
        int n = mapper.insertPatient(patient);
        logger.debug("Inserted patient record {} ({})", patient, n);
        return patient;
    }

    private void insertStudy(StoreContext sc, StudyEntity study) {
        EntityMapper mapper = sc.getSession().getMapper(EntityMapper.class);
        int n = mapper.insertStudy(study);
        logger.debug("Inserted study record {} ({})", study, n);
    }

    private void insertSeries(StoreContext sc, SeriesEntity series) {
        EntityMapper mapper = sc.getSession().getMapper(EntityMapper.class);
        int n = mapper.insertSeries(series);
        logger.debug("Inserted series record {} ({})", series, n);
    }

    private void insertInstance(StoreContext sc, InstanceEntity instance) {
        EntityMapper mapper = sc.getSession().getMapper(EntityMapper.class);
        int n = mapper.insertInstance(instance);
        logger.debug("Inserted instance record {} ({})", instance, n);
    }

    /**
     * Never returns null: with no match it inserts a new patient. With several matches it takes
     * the first row in the mapper's order.
     */
    private PatientEntity findPatient(StoreContext sc) {
        PatientEntity patient = null;
        // Tags missing from the DICOM object become "%" in the criteria, so an absent patient
        // field does not narrow the search.
        PatientSearchCriteria crit = PatientSearchCriteriaBuilder.createCriteria(sc);
        List<PatientEntity> patients = Collections.emptyList();

        EntityMapper mapper = sc.getSession().getMapper(EntityMapper.class);
        patients = mapper.selectPatients(crit);
        logger.debug("Found {} matching record(s)", patients.size());
        if (patients.size() == 0) {
            // No patient found. Create new one.
            patient = insertPatient(sc);
        } else {
            // Patient already exist in DB.
            patient = patients.get(0);
            logger.debug("Patient record already exists: {}", patient);
        }
        return patient;
    }

    private StudyEntity findStudy(StoreContext sc) {
        return findStudy(sc.getDicomObject().getString(Tag.StudyInstanceUID), sc.getSession());
    }

    /**
     * Returns null when no study has this UID. storeInstance reads null as "insert a new study".
     */
    private StudyEntity findStudy(String uid, SqlSession session) {
        logger.debug("Looking for study {}", uid);
        EntityMapper mapper = session.getMapper(EntityMapper.class);
        StudyEntity studyEntity = mapper.findStudyByInstanceUid(uid);
        logger.debug("Study {}{} found", uid, (studyEntity != null) ? "" : " not");
        return studyEntity;
    }

    private SeriesEntity findSeries(StoreContext sc) {
        return findSeries(sc.getDicomObject().getString(Tag.SeriesInstanceUID), sc.getSession());
    }

    private SeriesEntity findSeries(String uid, SqlSession session) {
        logger.debug("Looking for series {}", uid);
        EntityMapper mapper = session.getMapper(EntityMapper.class);
        SeriesEntity series = mapper.findSeriesByInstanceUid(uid);
        logger.debug("Series {}{} found", uid, (series != null) ? "" : " not");
        return series;
    }

    /**
     * Matching uses only the SOP Instance UID, so the same UID sent again updates the stored
     * records instead of adding a duplicate.
     */
    private InstanceEntity findInstance(StoreContext sc) {
        return findInstance(sc.getDicomObject().getString(Tag.SOPInstanceUID), sc.getSession());
    }

    private InstanceEntity findInstance(String uid, SqlSession session) {
        logger.debug("Looking for instance {}", uid);
        EntityMapper mapper = session.getMapper(EntityMapper.class);
        InstanceEntity instance = mapper.findInstanceBySopInstanceUid(uid);
        logger.debug("Instance {}{} found", uid, (instance != null) ? "" : " not");
        return instance;
    }

    /**
     * Updates study read time with current date.
     * 
     * @param studyEntity
     *            the StudyEntity
     */
    public final void updateReadTime(StudyEntity studyEntity) {
        // The formatted date is for the log only. The entity receives the Date object itself.
        Date now = new Date();
        DateFormat dtf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        logger.debug("Updating study read time {} to {}", studyEntity.getStudyIuid(), dtf.format(now));
        SqlSession session = null;
        try {
            session = sessionFactory.openSession();
            EntityMapper mapper = session.getMapper(EntityMapper.class);
            // The time is set on the caller's object before the update, so the caller's entity
            // shows it even if the commit then fails. Exceptions are not caught here and reach the
            // caller after the finally block closes the session.
            studyEntity.setReadTime(now);
            mapper.updateStudyReadTime(studyEntity);
            session.commit();
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * DICOM query at patient level.
     * 
     * @param queryPredicate
     *            the QueryPredicate
     * @return the list of PatientEntity objects
     */
    public final List<PatientEntity> queryPatients(final QueryPredicate queryPredicate) {
        // Each query opens its own session, returns the mapper's result and closes the session in
        // finally. Exceptions reach the caller.
        SqlSession session = null;
        try {
            session = sessionFactory.openSession();
            EntityMapper mapper = session.getMapper(EntityMapper.class);
            return mapper.queryAtPatientLevel(queryPredicate);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * DICOM query at study level.
     * 
     * @param queryPredicate
     *            the QueryPredicate
     * @return the list of StudyEntity objects
     */
    public final List<StudyEntity> queryStudies(final QueryPredicate queryPredicate) {
        SqlSession session = null;
        try {
            session = sessionFactory.openSession();
            EntityMapper mapper = session.getMapper(EntityMapper.class);
            return mapper.queryAtStudyLevel(queryPredicate);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * DICOM query at series level.
     * 
     * @param queryPredicate
     *            the QueryPredicate
     * @return the list of SeriesEntity objects
     */
    public final List<SeriesEntity> querySeries(final QueryPredicate queryPredicate) {
        SqlSession session = null;
        try {
            session = sessionFactory.openSession();
            EntityMapper mapper = session.getMapper(EntityMapper.class);
            return mapper.queryAtSeriesLevel(queryPredicate);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * DICOM query at instance (image) level.
     * 
     * @param queryPredicate
     *            the QueryPredicate
     * @return the list of InstanceEntity objects
     */
    public final List<InstanceEntity> queryInstances(final QueryPredicate queryPredicate) {
        SqlSession session = null;
        try {
            session = sessionFactory.openSession();
            EntityMapper mapper = session.getMapper(EntityMapper.class);
            return mapper.queryAtImageLevel(queryPredicate);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * Find list of instances for DICOM move operation.
     * 
     * @param queryPredicate
     *            the QueryPredicate
     * @return the list of found InstanceEntity objects
     */
    public final List<InstanceEntity> queryMoveInstances2(final QueryPredicate queryPredicate) {
        // Uses the same open, query, close pattern as the query methods above, with the mapper's
        // move-specific select.
        SqlSession session = null;
        try {
            session = sessionFactory.openSession();
            EntityMapper mapper = session.getMapper(EntityMapper.class);
            return mapper.queryMoveInstances(queryPredicate);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * Find list of studies to delete.
     * 
     * @return the List containing StudyEntity objects
     */
    public final List<StudyEntity> findStudiesToDelete() {
        // Opens and closes its own session like the queries. The rule for choosing studies lives
        // in the mapper statement.
        SqlSession session = null;
        try {
            session = sessionFactory.openSession();
            EntityMapper mapper = session.getMapper(EntityMapper.class);
            return mapper.studiesToDelete();
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * Find list of instances that belongs to the study.
     * 
     * @param study
     *            the StudyEntity object
     * @return the List containing InstanceEntity objects
     */
    public final List<InstanceEntity> getStudyInstances(final StudyEntity study) {
        // Takes the study entity itself as the mapper parameter, in a session of its own.
        SqlSession session = null;
        try {
            session = sessionFactory.openSession();
            EntityMapper mapper = session.getMapper(EntityMapper.class);
            return mapper.studyInstances(study);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * Delete entire study from the database and also delete empty patients
     * after removal.
     * 
     * @param study
     *            the study to delete
     */
    public final void deleteStudy(final StudyEntity study) {
        SqlSession session = null;
        try {
            session = sessionFactory.openSession();
            EntityMapper mapper = session.getMapper(EntityMapper.class);
            // The patient is read from the entity before the delete, so it is still known after
            // the study row is gone.
            PatientEntity patient = study.getPatient();
            mapper.deleteStudy(study);
            // The count runs in the same uncommitted session after the delete, so it already
            // leaves out the deleted study. Zero means the patient has no studies left.
            int num = mapper.getNumberOfPatientsStudies(patient);
            if (num == 0) {
                // delete empty patient after removing the study
                mapper.deletePatient(patient);
            }
            // Recounts the patient's instances after the study is removed. This runs even when the
            // patient row was just deleted. No catch or rollback here: an exception skips the
            // commit and propagates after the session closes.
            mapper.updatePatientNumInstances(patient);
            session.commit();
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }
}
