/*
 * Watches space on the archive images volume on a background thread and frees space once usage
 * passes a high water mark. Each cycle measures the volume, reports the used percentage to
 * listeners, logs, and sleeps for the interval. Then, if usage exceeds the high mark, it deletes
 * stored studies from disk and database until estimated usage falls to the low mark. Marks are
 * percentages of the volume's total size. The instance is a lazily created singleton whose marks
 * follow configuration changes through onChanged.
 */
package pl.rentazo.netraad.diagraad.localarchive;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.db.model.InstanceEntity;
import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.model.StudyManager;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.ConfigListener;
import pl.rentazo.netraad.diagraad.ui.config.xml.LocalArchiveConfig;

public class DiskSpaceMonitor implements Runnable, ConfigListener {

    private static final Logger LOG = LoggerFactory.getLogger(DiskSpaceMonitor.class);
    private static final long GIGABYTE = 1073741824L;
    private static final long MEGABYTE = 1048576L;
    private static DiskSpaceMonitor instance;
    private File monitoredDir;
    private int highWaterMark = 90;
    private int lowWaterMark = 80;
    private int intervalMinutes = 1;
    /**
     * Raw volume sizes from the latest measurement; both stay 0 until the first cycle runs and
     * keep their last values while the directory is missing.
     */
    private long totalBytes;
    private long usableBytes;
    /**
     * The thread currently meant to run the loop; start replaces it, and an older thread leaves
     * its loop once it sees it is no longer this one.
     */
    private volatile Thread monitorThread;
    private volatile boolean stopped;
    private List<SpaceListener> listeners = new ArrayList<SpaceListener>();

    private DiskSpaceMonitor() {
        LocalArchiveConfig archiveConfig = DicomViewer.getArchiveConfig().getConfig();
        File path = new File(archiveConfig.getImagesDirectory());
        this.monitoredDir = path;
        this.highWaterMark = archiveConfig.getHighWaterMark();
        this.lowWaterMark = archiveConfig.getLowWaterMark();
        this.intervalMinutes = archiveConfig.getRefreshInterval();
    }

    public static DiskSpaceMonitor getInstance() {
        if (instance == null) {
            instance = new DiskSpaceMonitor();
        }
        return instance;
    }

    @Override
    public void run() {
        while (!stopped && monitorThread == Thread.currentThread()) {
            try {
                if (monitoredDir == null || !monitoredDir.exists()) {
                    LOG.info("Monitored disk path is not set!");
                } else {
                    usableBytes = monitoredDir.getUsableSpace();
                    totalBytes = monitoredDir.getTotalSpace();
                }

                for (SpaceListener listener : listeners) {
                    listener.onSpaceChanged(usedPercent(), highWaterMark, lowWaterMark);
                }

                LOG.info(toString());

                // The threshold check below uses the sizes measured before this sleep, not fresh
                // ones.
                TimeUnit.MINUTES.sleep(intervalMinutes);

                // Example: total 1000GB, marks 90 and 80, used 950GB. 950GB exceeds 900GB, so
                // 950-800 = 150GB is logged as needed, and studies are deleted until used minus
                // freed is 800GB or less.
                if (usedBytes() > highWaterBytes()) {
                    LOG.info("Need to free {}GB", ((usedBytes() - lowWaterBytes()) / GIGABYTE));
                    long totalFreed = 0;
                    Database database = Database.getInstance();
                    List<StudyEntity> studiesToDelete = database.findStudiesToDelete();
                    StudyManager studyManager = StudyManager.getInstance();
                    studies:
                    for (StudyEntity study : studiesToDelete) {
                        LOG.info("Deleting study {}", study);
                        String studyIuid = study.getStudyIuid();

                        // Studies currently loaded in the viewer are skipped and keep their files
                        // and records.
                        if (studyManager.hasStudy(studyIuid)) {
                            LOG.info("Study {} is open in viewer and cannot be deleted.", studyIuid);
                            continue;
                        }

                        List<InstanceEntity> instances = database.getStudyInstances(study);
                        for (InstanceEntity instance : instances) {
                            String instancePath = instance.getFilePath();
                            long sizeOfFile = instance.getFileSize();
                            File instanceFile = new File(instancePath);
                            // Freed space is counted from the size recorded in the database, and
                            // only for files actually deleted; the study record is removed below
                            // even when some files remain.
                            boolean deleted = instanceFile.delete();
                            if (deleted) {
                                totalFreed += sizeOfFile;
                            } else {
                                LOG.warn("File {} cannot be deleted", instancePath);
                            }
                        }

                        database.deleteStudy(study);
                        LOG.info("Disk space freed {}MB", (totalFreed / MEGABYTE));
                        // the measured usage is only refreshed on the next cycle, so count what was freed
                        if (usedBytes() - totalFreed <= lowWaterBytes()) {
                            LOG.info("Low Water Mark has been reached. Stop deleting further studies.");
                            break studies;
                        }
                    }
                }
            } catch (InterruptedException ex) {
                // An interrupt is only logged; the loop condition then decides whether this thread
                // carries on, which is how start retires a replaced thread.
                LOG.error("Disk space management service interrupted");
            }
        }
    }

    /**
     * Calling start again sets stopped and interrupts the previous thread, then starts a fresh
     * one. The old thread exits because monitorThread no longer refers to it, even though stopped
     * is cleared again.
     */
    public final void start() {
        LOG.info("Start monitoring space on disk {}", monitoredDir);
        if (monitorThread != null) {
            LOG.info("Stop monitoring space on disk {}", monitoredDir);
            stopped = true;
            if (monitorThread != null && monitorThread.isAlive()) {
                monitorThread.interrupt();
            }
        }
        stopped = false;
        monitorThread = new Thread(this, "DISK-MONITOR");
        monitorThread.start();
    }

    @Override
    public String toString() {
        long hwBytes = highWaterBytes();
        long lwBytes = lowWaterBytes();
        long usedBytes = usedBytes();
        return String.format("HighWaterMark = %d%% (%dGB), LowWaterMark = %d%% (%dGB), Space used = %dGB, Interval = %dmin",
                highWaterMark, (hwBytes / GIGABYTE),
                lowWaterMark, (lwBytes / GIGABYTE),
                (usedBytes / GIGABYTE),
                intervalMinutes);
    }

    private long usedBytes() {
        return totalBytes - usableBytes;
    }

    public final int usedPercent() {
        // Example: 950GB used of 1000GB gives 95. Before the first measurement both sizes are 0,
        // the double division gives NaN, and the int cast turns that into 0.
        return (int) ( (double) usedBytes() / totalBytes * 100);
    }

    private long lowWaterBytes() {
        // Example: a mark of 80 on a 1000GB volume gives 800GB.
        return (long) ((lowWaterMark / 100.0) * totalBytes);
    }

    private long highWaterBytes() {
        return (long) ((highWaterMark / 100.0) * totalBytes);
    }

    public final void setHighWaterMark(int highWaterMark) {
        this.highWaterMark = highWaterMark;
    }

    public final void setLowWaterMark(int lowWaterMark) {
        this.lowWaterMark = lowWaterMark;
    }

    public final void setIntervalMinutes(int intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
    }

    public final void addListener(SpaceListener listener) {
        // Duplicates by equals are ignored, so each listener is told once per cycle.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public final void onChanged(Object config) {
        // Only the two marks are taken from the new configuration; the directory and interval stay
        // as read in the constructor.
        LocalArchiveConfig localArchiveConfig = (LocalArchiveConfig) config;
        int highWaterMark = localArchiveConfig.getHighWaterMark();
        int lowWaterMark = localArchiveConfig.getLowWaterMark();
        setHighWaterMark(highWaterMark);
        setLowWaterMark(lowWaterMark);
    }
}
