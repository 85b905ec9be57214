/*
 * Starts and runs the viewer application. main turns the command line into request options, sets
 * feature properties, locale, look and feel, logging and the license state. It then either
 * forwards the options to an instance already answering on the local port and exits, or starts the
 * HTTP server and queues ViewerLauncher on the Swing thread. Class initialization runs before main
 * and loads every configuration file from the user data folder, copying bundled defaults when a
 * file is missing. The constructor wires the controller to the study model and the download
 * manager, builds frames for the configured screens and acts on the startup request. After that,
 * model and download callbacks place studies and series into frames, and the requestCount and
 * activeRequestId pair decides when a newly requested study replaces the shown one.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.sun.jna.platform.win32.WinReg;

import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.client.DiagraadClient;
import pl.rentazo.netraad.diagraad.codes.DicomTables;
import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyInfo;
import pl.rentazo.netraad.diagraad.ecg.EcgRecord;
import pl.rentazo.netraad.diagraad.filter.LicenseRegistry;
import pl.rentazo.netraad.diagraad.license.LicenseChecker;
import pl.rentazo.netraad.diagraad.localarchive.DiskSpaceMonitor;
import pl.rentazo.netraad.diagraad.localarchive.LocalArchive;
import pl.rentazo.netraad.diagraad.model.ImageInfo;
import pl.rentazo.netraad.diagraad.model.ImageListener;
import pl.rentazo.netraad.diagraad.model.ModelListener;
import pl.rentazo.netraad.diagraad.model.Patient;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.SeriesEntry;
import pl.rentazo.netraad.diagraad.model.SlabView;
import pl.rentazo.netraad.diagraad.model.Study;
import pl.rentazo.netraad.diagraad.model.StudyManager;
import pl.rentazo.netraad.diagraad.model.StudyMatcher;
import pl.rentazo.netraad.diagraad.retrieval.DownloadListener;
import pl.rentazo.netraad.diagraad.retrieval.DownloadManager;
import pl.rentazo.netraad.diagraad.server.HttpServer;
import pl.rentazo.netraad.diagraad.server.ServerThread;
import pl.rentazo.netraad.diagraad.ui.config.ArchiveConfigStore;
import pl.rentazo.netraad.diagraad.ui.config.ModalityConfigFile;
import pl.rentazo.netraad.diagraad.ui.config.PacsServersConfigFile;
import pl.rentazo.netraad.diagraad.ui.config.PrinterConfigLoader;
import pl.rentazo.netraad.diagraad.ui.config.RecorderConfigFile;
import pl.rentazo.netraad.diagraad.ui.config.UserSettingsFile;
import pl.rentazo.netraad.diagraad.ui.config.ViewerConfigFile;
import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrintersConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.GeneralPreset;
import pl.rentazo.netraad.diagraad.ui.config.xml.LocalArchiveConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.ModalityConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServersConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.RecorderConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.Screen;
import pl.rentazo.netraad.diagraad.ui.config.xml.ShortcutsConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.ViewerConfig;
import pl.rentazo.netraad.diagraad.ui.dialogs.ExpiryWarningDialog;
import pl.rentazo.netraad.diagraad.ui.dialogs.ScreenLayoutConfig;
import pl.rentazo.netraad.diagraad.ui.ecg.EcgWorkspacePanel;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.selection.ObjectRegistry;
import pl.rentazo.netraad.diagraad.ui.tables.ScreenInfo;
import pl.rentazo.netraad.diagraad.ui.tables.ToolbarPosition;
import pl.rentazo.netraad.diagraad.xml.SeriesXml;
import pl.rentazo.netraad.diagraad.xml.StudyListXml;
import pl.rentazo.netraad.diagraad.xml.StudyXml;

/**
 * Main application class of the DICOM viewer.
 */
public class DicomViewer implements DownloadListener, ImageListener, ModelListener {
    /**
     * Set by the constructor only when the ecg feature is on and the request has an ecg option.
     * When set, every frame opens an empty ECG workspace beside its images.
     */
    private boolean ecgEnabled = false;
    /**
     * Computed once during class initialization, which the JVM runs before main. The Lite suffix
     * therefore depends on a lite feature property present at launch, not on one added later by
     * setFeatureProperties.
     */
    private static final String TITLE = String.format("%s %s%s", "Example Viewer", "2.15.34", isLite() ? " Lite" : "");
    /**
     * Name of the 3D panel class that the static block tries to load; has3d becomes true only when
     * that load succeeds.
     */
    private static String tools3dClassName;
    static final Logger log = LoggerFactory.getLogger(DicomViewer.class);
    /**
     * Per-user folder under the home directory. initConfigFiles creates it when absent; the
     * rolling log folder and the help folder live beneath it.
     */
    private static final String userDataDir = System.getProperty("user.home") + File.separator + ".diagraad";
    private static final String helpDir = userDataDir + File.separator + "help";
    /**
     * Configuration holders shared by the whole application. Static initializers run in text
     * order, so these exist before the static block below, whose initConfigFiles call loads each
     * of them.
     */
    private static final ModalityConfigFile modalityConfig = new ModalityConfigFile();
    private static final PrinterConfigLoader printersConfig = new PrinterConfigLoader();
    private static final ViewerConfigFile viewerConfig = new ViewerConfigFile();
    private static final PacsServersConfigFile pacsServersConfig = new PacsServersConfigFile();
    private static final ArchiveConfigStore localArchiveConfig = new ArchiveConfigStore();
    private static final RecorderConfigFile recorderConfig = new RecorderConfigFile();
    private static final UserSettingsFile userConfig = new UserSettingsFile();
    /**
     * One client shared with the download manager by the constructor; loadImageUrl points it at
     * the imageurl base before each download.
     */
    private static final DiagraadClient urlHandler = new DiagraadClient();
    /**
     * Returned by getInstance and used by openStudy to open ECG records.
     */
    public static DicomViewer instance;
    static {
        // reading the field makes LayoutMode initialize first
        int layoutMode = LayoutMode.mode;
        // A value of -1 marks that no font scaling was applied; applyFontScale replaces it only
        // when the configured scale exceeds 1. Fields assigned in this block are declared further
        // down without initializers, so the values set here survive class initialization.
        fontScale = -1.0F;
        // Applies a language and region given as system properties at launch; main calls it again
        // after a lang option sets them.
        applyUserLocale();
        // BasicConfigurator gives log4j a console appender, so messages from the configuration
        // loading below are visible before main adds its own appenders.
        BasicConfigurator.configure();
        initConfigFiles();
        // Any of the three failures below (class not found, a dependency not found, or a native
        // library not linkable) only logs a warning and leaves has3d false, so the viewer starts
        // without 3D tools.
        try {
            tools3dClassName = VolumeViewPanel.class.getCanonicalName();
            Class.forName(tools3dClassName);
            has3d = true;
        } catch (ClassNotFoundException e) {
            log.warn("Tools 3D are not available", e);
        } catch (NoClassDefFoundError e) {
            log.warn("Tools 3D are not available", e);
        } catch (UnsatisfiedLinkError e) {
            log.warn("Tools 3D are not available", e);
        }
        // Takes the database singleton; the constructor starts its TCP server and installs it only
        // when the local archive feature is on.
        database = Database.getInstance();
        // scheduleStudyOpen opens a deferred study only while this flag is true; setInitialized
        // can change it later.
        initialized = true;
    }
    public static DicomViewer getInstance() {
        return instance;
    }
    /**
     * Frames in creation order. getFirstViewer and the progress, error and license dialogs here
     * use index 0, so they need at least one frame to exist.
     */
    public static List<DicomViewerFrame> viewers = new ArrayList<DicomViewerFrame>(); // The DICOM Viewer frame
    /**
     * Created only with the local archive feature; otherwise it stays null and showMainWindow does
     * nothing.
     */
    private StudyManagerFrame mainWindow; // The Study Manager frame
    /**
     * Assigned by checkLicense in standalone mode only; the constructor reads it under the same
     * standalone condition.
     */
    public static LicenseChecker license; // The DICOM Viewer license checker
    /**
     * Builds the controller and its frames, then acts on the startup request. Listeners are
     * registered before any download can start, frames exist before handleRequest places studies,
     * and the license checks run last so their dialogs have a frame to attach to.
     */
    public DicomViewer() {
        if (isEcg() && requestParams.has("ecg")) {
            ecgEnabled = true;
        }
        // The object registry is added as a listener first, then this controller for model changes
        // and, through addObserver, for new images.
        patients.addListener(ObjectRegistry.getInstance());
        patients.addListener(this);
        patients.addObserver(this); // listens for new images
        // The shared client is handed to the download manager; this controller then receives its
        // progress, error and file callbacks.
        studyLoader.setClient(urlHandler);
        studyLoader.addListener(this);
        // The transfer dialog is created now so it can be positioned against the study manager; it
        // is not shown here.
        TransferQueueFrame startup = getStartupDialog();
        if (isLocalArchive()) {
            // The database server and schema come up before the archive starts and before the
            // study manager that searches it is built.
            database.startTcpServer();
            database.installDatabase();
            localArchive.start();
            // The study manager searches the local archive, so it exists only with that feature.
            mainWindow = new StudyManagerFrame();
            pacsServersConfig.addListener(mainWindow);
            archiveScanner.addListener(mainWindow);
            // The scanner listens to archive configuration changes and reports to the study
            // manager; it is started only after both listeners are attached.
            localArchiveConfig.addListener(archiveScanner);
            archiveScanner.start();
        }
        // mainWindow is null without the local archive, and setLocationRelativeTo(null) then
        // centres the dialog on the screen.
        startup.setLocationRelativeTo(mainWindow);
        // Mode 1 builds one maximized frame on the default screen. Any other mode uses the saved
        // screen layout, asking the user first when none is configured or when it must change, and
        // then calls setupScreens.
        switch (ScreenLayoutConfig.getMode()) {
            case 1:
                DicomViewerFrame frame = new DicomViewerFrame();
                frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                viewers.add(frame);
                break;
            default:
                if (!ScreenLayoutConfig.isConfigured()) {
                    new ScreenLayoutConfig(null);
                } else if (ScreenLayoutConfig.isChangeNeeded()) {
                    JOptionPane.showMessageDialog(null, Messages.config_change, TITLE, JOptionPane.INFORMATION_MESSAGE);
                    new ScreenLayoutConfig(null);
                }
                setupScreens();
                break;
        }
        // Viewer options are applied to every frame built above, together with the imageurl base
        // when the request has one.
        ViewerConfig config = viewerConfig.getConfig();
        for (DicomViewerFrame frame : viewers) {
            frame.setMoveToNextSeries(config.getMoveToNextSeries());
            frame.setShowImageMarkerOnMammogram(config.getShowImageMarkerOnMammogram());
            frame.setSeriesSyncPaused(config.getMoveBetweenSeriesInLoop());
            frame.setSeriesSyncAuto(config.getMoveBetweenImagesInLoop());
            frame.setFilePath(requestParams.get("imageurl"));
            // With ECG on, each frame's split pane gets an empty ECG workspace on its right side
            // and the frame is marked multi-window.
            if (ecgEnabled) {
                EcgWorkspacePanel ecgPanel = new EcgWorkspacePanel(frame);
                ecgPanel.loadRecord(null);
                frame.multiWindow = ecgEnabled;
                JSplitPane pane = frame.getMainSplitPane();
                pane.setRightComponent(ecgPanel);
                pane.revalidate();
            }
        }
        // errorMessage comes from setErrorMessage, for example after the server failed to bind its
        // port; it is shown once, over the first frame.
        if (errorMessage != null) {
            JOptionPane.showMessageDialog(getFirstViewer(), errorMessage, Messages.error, JOptionPane.ERROR_MESSAGE);
        }
        // Only the instance that started the HTTP server runs the request consumer. requestQueue
        // is created before the named consumer thread starts, so the queue exists before that
        // thread runs.
        if (jettyServer != null) {
            requestQueue = getRequestQueue();
            Thread thread = new Thread(new OptionsQueueConsumer(this));
            thread.setName("Input params queue");
            thread.start();
        }
        // A url option downloads a settings file into the home folder before the startup request
        // is handled.
        if (requestParams.get("url") != null) {
            downloadSettings();
        }
        // poolsize sets the download thread count; a non-numeric value throws
        // NumberFormatException out of the constructor.
        if (requestParams.has("poolsize")) {
            int poolsize = Integer.parseInt(requestParams.get("poolsize"));
            studyLoader.setThreadCount(poolsize);
        }
        // The startup request raises requestCount to 1, which scheduleStudyOpen treats as the
        // initial load and ignores.
        handleRequest(requestParams);
        // Runs only in standalone mode without a perpetual license. A loaded, unexpired license
        // gets the expiry reminder; otherwise the remaining trial days are reported.
        if (isStandalone() && (license.getLicense() == null || !license.isPerpetual())) {
            if (license.getLicense() != null && !license.isExpired()) {
                // The Windows registry keys under HKEY_CURRENT_USER are created one level at a
                // time, each createKey call adding a single child under an existing parent.
                if (!LicenseRegistry.keyExists(WinReg.HKEY_CURRENT_USER, "Software\\CGM")) {
                    LicenseRegistry.createKey(WinReg.HKEY_CURRENT_USER, "Software", "CGM");
                }
                if (!LicenseRegistry.keyExists(WinReg.HKEY_CURRENT_USER, "Software\\CGM\\CGM DIAGRAAD")) {
                    LicenseRegistry.createKey(WinReg.HKEY_CURRENT_USER, "Software\\CGM", "CGM DIAGRAAD");
                }
                // A missing reminder value is written as 30 days, and no warning appears on this
                // start.
                if (!LicenseRegistry.valueExists(WinReg.HKEY_CURRENT_USER, "Software\\CGM\\CGM DIAGRAAD", "reminder")) {
                    setReminder(30);
                } else {
                    // Example: expiry date D and reminder 30. While D minus 30 days at 00:05 lies
                    // in the future, the reminder is reset to 30. Inside that window, D minus
                    // reminder days is checked; once it has passed the warning dialog opens. With
                    // reminder 30 it opens on every start inside the window; with reminder 10 only
                    // in the last ten days.
                    int reminder = LicenseRegistry.readIntValue(WinReg.HKEY_CURRENT_USER, "Software\\CGM\\CGM DIAGRAAD", "reminder");
                    Date date = new Date(license.getLicense().getGoodBeforeDate());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 5);
                    cal.add(Calendar.DATE, -30);
                    if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
                        cal.setTime(date);
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 5);
                        cal.add(Calendar.DATE, -reminder);
                        if (cal.getTimeInMillis() < System.currentTimeMillis()) {
                            ExpiryWarningDialog dialog = new ExpiryWarningDialog(viewers.get(0));
                            dialog.setExpiryDate(date.getTime());
                            dialog.setVisible(true);
                        }
                    } else {
                        setReminder(30);
                    }
                }
            } else {
                // Milliseconds left until the trial limit. The division truncates, so 7.9 days
                // shows as 7; a passed limit gives zero or a negative count, which also shows the
                // message. Exactly 1 uses the singular word.
                long now = LicenseChecker.getExpirationLimit() - System.currentTimeMillis();
                int trialDaysLeft = (int) (now / 86400000L);
                if (trialDaysLeft <= 7) {
                    JOptionPane.showMessageDialog(viewers.get(0), Messages.license_trial_ends + " " + trialDaysLeft + " " + (trialDaysLeft == 1 ? Messages.license_trial_day : Messages.license_trial_days), Messages.license_trial_title, JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }
    /**
     * Entry point. Options and features are set first, then locale, look and feel and fonts, then
     * the license state and logging, then the single-instance check; the launcher is queued only
     * at the end.
     */
    @SuppressWarnings("resource")
    public static void main(String args[]) {
        log.debug("Application command line arguments: {}", Arrays.toString(args));
        // Arguments are joined with & and split again, so separate arguments and one argument
        // holding a&b give the same array. With no arguments the array holds one empty string.
        String argsStr = "";
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                argsStr += "&";
            }
            argsStr += args[i];
        }
        args = argsStr.split("&");
        log.info("Command line arguments: {}", Arrays.toString(args));
        // requestParams is static and is read later by the constructor, handleRequest, onError and
        // the URL builders.
        requestParams = new ViewerOptions(args);
        log.info(requestParams.describe());
        // Features must become system properties before any isStandalone, isLite or other feature
        // check below.
        setFeatureProperties();
        // lang is looked up in a table that gives a language and region pair; both become
        // properties and the default locale is applied again.
        if (DicomTables.localesByLanguage.containsKey(requestParams.getOrDefault("lang", ""))) {
            String[] entry = DicomTables.localesByLanguage.get(requestParams.get("lang"));
            System.setProperty("jnlp.user.language", entry[0]);
            System.setProperty("jnlp.user.region", entry[1]);
            applyUserLocale();
        }
        if (requestParams.has("dumpsysprop")) {
            ViewerOptions.printSystemProperties();
        }
        try {
            // The option pane button texts come from Messages, so the locale has to be set before
            // this point.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            UIManager.put("OptionPane.yesButtonText", Messages.yes);
            UIManager.put("OptionPane.noButtonText", Messages.no);
            UIManager.put("OptionPane.cancelButtonText", Messages.cancel);
        } catch (Exception e) {
            log.error("Error while setting look and feel", e);
        }
        // Fonts are scaled only after the look and feel is installed, because installing it
        // replaces the UI defaults being scaled.
        applyFontScale();
        // Sets readyToLoad and may queue license frames on the Swing thread.
        checkLicense();
        // loglevel takes a log4j level name; a missing or unknown value falls back to INFO.
        Level level = Level.toLevel(requestParams.get("loglevel"), Level.INFO);
        PatternLayout layout = new PatternLayout("%d [%p][%t] %c{2}.%M:%L - %m%n");
        ConsoleAppender appender = new ConsoleAppender(layout);
        org.apache.log4j.Logger.getRootLogger().addAppender(appender);
        // Standalone runs also keep a rolling log in the logs folder, appended across starts, with
        // files of up to 10 MB and five backups.
        if (isStandalone()) {
            try {
                File logDir = new File(userDataDir, "logs");
                if (!logDir.exists()) {
                    FileUtils.forceMkdir(logDir);
                }
                File logFile = new File(logDir, "diagraad.log");
                RollingFileAppender rolling = new RollingFileAppender(layout, logFile.getCanonicalPath(), true);
                rolling.setMaxBackupIndex(5);
                rolling.setMaxFileSize("10MB");
                org.apache.log4j.Logger.getRootLogger().addAppender(rolling);
                // The rolling appender is attached to the package logger as well, because that
                // logger stops passing events to the root's appenders below.
                org.apache.log4j.Logger.getLogger("pl.rentazo.netraad.diagraad").addAppender(rolling);
            } catch (IOException e) {
                log.error("Error while configuring RollingFileAppender", e);
            }
        }
        org.apache.log4j.Logger.getRootLogger().setLevel(level);
        org.apache.log4j.Logger.getLogger("pl.rentazo.netraad.diagraad").addAppender(appender);
        org.apache.log4j.Logger.getLogger("pl.rentazo.netraad.diagraad").setLevel(level);
        // With additivity off, events from the package reach only the appenders attached to the
        // package logger, so each line is written once to the console.
        org.apache.log4j.Logger.getLogger("pl.rentazo.netraad.diagraad").setAdditivity(false);
        // Library loggers report errors only, while the db and archive packages stay at INFO
        // whatever loglevel says.
        org.apache.log4j.Logger.getLogger("org.dcm4che2").setLevel(Level.ERROR);
        org.apache.log4j.Logger.getLogger("org.eclipse.jetty").setLevel(Level.ERROR);
        org.apache.log4j.Logger.getLogger("pl.rentazo.netraad.diagraad.db").setLevel(Level.INFO);
        org.apache.log4j.Logger.getLogger("pl.rentazo.netraad.diagraad.archive").setLevel(Level.INFO);
        // Single-instance check. A reply on the echo path means another instance owns the port, so
        // this one sends its options as a query on the params path and exits with status 1. With
        // no reply it starts the embedded server on that port.
        if (!isLite() && viewerConfig.getConfig().getRunServerOnStartup()) {
            int port = Integer.parseInt(viewerConfig.getConfig().getLocalServerPort());
            String url = buildLocalUrl(port, HttpServer.echoPath, false);
            if (!DiagraadClient.isReachable(url)) {
                jettyServer = new ServerThread(port);
                jettyServer.setName("JETTY-SERVER");
                jettyServer.start();
            } else {
                url = buildLocalUrl(port, HttpServer.paramsPath, true);
                log.info("HTTP request: {}", url);
                // The GET request itself delivers the options; its reachability result is not
                // used.
                DiagraadClient.isReachable(url);
                System.exit(1);
            }
        }
        // Registers the ImageIO plugins found on the class path before any image is read.
        ImageIO.scanForPlugins();
        Runtime.getRuntime().addShutdownHook(new ExitHookThread());
        // Without readyToLoad only the license frames queued by checkLicense run, and the viewer
        // itself is not built.
        if (readyToLoad) {
            SwingUtilities.invokeLater(new ViewerLauncher(args));
        }
    }
    /**
     * Each name in the comma-separated features option becomes jnlp.feature.<name>=true, unless
     * that property was already set at launch, whose value then wins. Example: features=3d,ecg
     * sets jnlp.feature.3d and jnlp.feature.ecg.
     */
    private static void setFeatureProperties() {
        String[] features = requestParams.getOrDefault("features", "").split(",");
        String prefix = "jnlp.feature";
        for (String feature : features) {
            String propertyName = String.format("%s.%s", prefix, feature);
            System.setProperty(propertyName, System.getProperty(propertyName, "true"));
        }
    }
    private static String buildLocalUrl(int port, String path, boolean withParams) {
        StringBuilder sb = new StringBuilder(512);
        sb.append("http://localhost").append(':').append(port).append(path);
        if (withParams) {
            sb.append(buildQueryString());
        }
        return sb.toString();
    }
    /**
     * Only the listed options are forwarded to another instance; others, such as loglevel or
     * features, are dropped. Values are URL-encoded as UTF-8, so patid=A B becomes patid=A+B. With
     * none present the result is a lone question mark.
     */
    private static String buildQueryString() {
        String[] params = {"stuinsuid", "serinsuid", "sopinsuid", "studyid", "patid",
                "imageurl", "anonymize", "clearonload", "restoreapp", "file", "serveraet"};
        StringBuilder query = new StringBuilder(256);
        query.append('?');
        for (String param : params) {
            if (requestParams.has(param)) {
                // A length above one means a pair already follows the question mark, so an
                // ampersand separates the next pair.
                if (query.length() > 1) {
                    query.append('&');
                }
                query.append(param).append('=').append(URLEncoder.encode(requestParams.get(param), StandardCharsets.UTF_8));
            }
        }
        return query.toString();
    }
    /**
     * Scales every look-and-feel font whose key ends in .font by the configured text scale. A
     * scale of 1 or less changes nothing and fontScale stays -1. Example: a scale of 1.25 turns a
     * 12-point font into 15 points.
     */
    private static void applyFontScale() {
        float scale = viewerConfig.getTextScale();
        if (scale > 1.0f) {
            for (Object key : UIManager.getLookAndFeelDefaults().keySet()) {
                if (key instanceof String) {
                    String name = (String) key;
                    if (name.endsWith(".font")) {
                        Font font = UIManager.getFont(name);
                        Font newFont = font.deriveFont(scale * font.getSize2D());
                        fontScale = scale;
                        UIManager.put(name, newFont);
                    }
                }
            }
        }
    }
    /**
     * Decides whether the viewer may start; outside standalone mode it always may. In standalone
     * mode, if checkTrialPeriod is false and the license is not perpetual, the alternate license
     * frame is queued. Otherwise a loaded, valid, unexpired license starts the viewer. Failing
     * that, a missing registry timestamp queues the second license frame, a passed expiration
     * limit queues the license frame, and a limit not yet reached starts the viewer.
     */
    private static void checkLicense() {
        if (isStandalone()) {
            license = LicenseChecker.getInstance();
            boolean loaded = license.loadLicense();
            boolean licenseValid = false;
            boolean expired = false;
            boolean isFirstStart = LicenseRegistry.checkTrialPeriod();
            boolean timestamp = LicenseRegistry.hasTimestamp();
            boolean perpetual = false;
            // The license state is read only when the license file loaded; otherwise valid,
            // expired and perpetual all stay false.
            if (loaded) {
                licenseValid = license.isLicenseValid();
                expired = license.isExpired();
                perpetual = license.isPerpetual();
            }
            if (isFirstStart || perpetual) {
                if (loaded && licenseValid && !expired) {
                    readyToLoad = true;
                } else if (!timestamp) {
                    // Each license frame is queued on the Swing thread and leaves readyToLoad
                    // false, so main does not queue the launcher.
                    SwingUtilities.invokeLater(new ShowLicenseFrame2Task());
                } else if (LicenseChecker.getExpirationLimit() < System.currentTimeMillis()) {
                    SwingUtilities.invokeLater(new ShowLicenseFrameTask());
                } else {
                    readyToLoad = true;
                }
            } else {
                SwingUtilities.invokeLater(new ShowLicenseFrameTaskAlt());
            }
        } else {
            readyToLoad = true;
        }
    }
    public static String getTitle() {
        return TITLE;
    }
    public static String getVersion() {
        return "2.15.34";
    }
    public static String getBuildDate() {
        return "2014-10-22";
    }
    /**
     * Throws IndexOutOfBoundsException while no frame exists yet.
     */
    public static DicomViewerFrame getFirstViewer() {
        return viewers.get(0);
    }
    /**
     * Loads the seven configuration holders in a fixed order inside one try block. An exception in
     * one load skips every load after it, and the error is only logged.
     */
    public static void initConfigFiles() {
        File userDataDirFile = new File(userDataDir);
        if (!userDataDirFile.exists()) {
            userDataDirFile.mkdirs();
        }
        try {
            loadModalityConfig();
            loadPrintersConfig();
            loadViewerConfig();
            loadPacsConfig();
            loadArchiveConfig();
            loadUserConfig();
            loadRecorderConfig();
        } catch (FileNotFoundException e) {
            log.error("Unable to find the configuration file.", e);
        } catch (IOException e) {
            log.error("Unable to read/write configuration file.", e);
        } catch (Exception e) {
            log.error("Unable to load configuration.", e);
        }
    }
    /**
     * Each loader first copies the bundled default when the user file is absent, then parses the
     * file into the given XML type.
     */
    private static void loadViewerConfig() throws Exception {
        copyDefault(viewerConfig.getFile(), "viewerConfig.xml");
        viewerConfig.load(ViewerConfig.class);
    }
    private static void loadPrintersConfig() throws Exception {
        copyDefault(printersConfig.getFile(), PrinterConfigLoader.DEFAULT_RESOURCE);
        printersConfig.load(DicomPrintersConfig.class);
    }
    private static void loadModalityConfig() throws Exception {
        copyDefault(modalityConfig.getFile(), ModalityConfigFile.DEFAULT_RESOURCE);
        modalityConfig.load(ModalityConfig.class);
    }
    private static void loadPacsConfig() throws Exception {
        copyDefault(pacsServersConfig.getFile(), PacsServersConfigFile.DEFAULT_RESOURCE);
        pacsServersConfig.load(PacsServersConfig.class);
    }
    private static void loadArchiveConfig() throws Exception {
        copyDefault(localArchiveConfig.getFile(), ArchiveConfigStore.DEFAULT_RESOURCE);
        localArchiveConfig.load(LocalArchiveConfig.class);
    }
    private static void loadUserConfig() throws Exception {
        copyDefault(userConfig.getFile(), "shortcutsConfig.xml");
        userConfig.load(ShortcutsConfig.class);
    }
    /**
     * Copies the bundled default next to this class to a missing user file.
     */
    private static void copyDefault(File file, String resource) throws IOException {
        // An existing user file is never overwritten, so user edits persist across starts. The
        // resource name has no leading slash and resolves inside this class's package. A resource
        // that cannot be found raises FileNotFoundException, which initConfigFiles logs.
        if (!file.exists()) {
            InputStream in = DicomViewer.class.getResourceAsStream(resource);
            if (in == null) {
                throw new FileNotFoundException(resource);
            }
            FileUtils.copyInputStreamToFile(in, file);
        }
    }
    private static void loadRecorderConfig() throws Exception {
        copyDefault(recorderConfig.getFile(), "recorderConfig.xml");
        recorderConfig.load(RecorderConfig.class);
        recorderConfig.validate();
        recorderConfig.load(RecorderConfig.class);
    }
    public static String getUserDataDir() {
        return userDataDir;
    }
    public static String getHelpDir() {
        return helpDir;
    }
    /**
     * Stores the reminder period in days in the registry value that the constructor compares
     * against the license expiry.
     */
    public static void setReminder(int days) {
        LicenseRegistry.writeIntValue(WinReg.HKEY_CURRENT_USER, "Software\\CGM\\CGM DIAGRAAD", "reminder", days);
    }
    public static ViewerOptions getRequestParams() {
        return requestParams;
    }
    /**
     * Both properties are required; with either one absent the JVM default locale stays.
     */
    private static void applyUserLocale() {
        String language = System.getProperty("jnlp.user.language");
        String region = System.getProperty("jnlp.user.region");
        if (language != null && region != null) {
            Locale.setDefault(new Locale(language, region));
        }
    }
    public static ModalityConfigFile getModalityConfig() {
        return modalityConfig;
    }
    public static PrinterConfigLoader getPrintersConfig() {
        return printersConfig;
    }
    public static PacsServersConfigFile getPacsServersConfig() {
        return pacsServersConfig;
    }
    public static ArchiveConfigStore getArchiveConfig() {
        return localArchiveConfig;
    }
    public static RecorderConfigFile getRecorderConfig() {
        return recorderConfig;
    }
    public static UserSettingsFile getUserConfig() {
        return userConfig;
    }
    public static ViewerConfigFile getViewerConfig() {
        return viewerConfig;
    }
    public static float getFontScale() {
        return fontScale;
    }
    /**
     * The constructor calls this before starting the consumer thread, so the queue is created on
     * the starting thread.
     */
    public static BlockingQueue<ViewerOptions> getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new LinkedBlockingQueue<ViewerOptions>();
        }
        return requestQueue;
    }
    /**
     * Any message containing bind, such as a failed port bind, is replaced by the localized port
     * error; other text is kept as given. The constructor shows it once.
     */
    public static void setErrorMessage(String message) {
        if (message.contains("bind")) {
            errorMessage = Messages.bind_port_error;
        } else {
            errorMessage = message;
        }
    }
    public static void refreshViewers() {
        for (DicomViewerFrame frame : viewers) {
            frame.clearSelection();
        }
    }
    /**
     * 3D needs both the 3D class loaded during class initialization and the 3d feature property
     * set to true.
     */
    public static boolean is3dEnabled() {
        if (has3d && "true".equals(System.getProperty("jnlp.feature.3d", "false"))) {
            return true;
        }
        return false;
    }
    /**
     * Feature flags read the jnlp.feature properties on each call, and only the exact text true
     * enables a feature. setFeatureProperties must run before they are checked.
     */
    public static boolean isLocalArchive() {
        return "true".equals(System.getProperty("jnlp.feature.localarchive", "false"));
    }
    public static boolean isScrapbook() {
        return "true".equals(System.getProperty("jnlp.feature.scrapbook", "false"));
    }
    public static boolean isLite() {
        return "true".equals(System.getProperty("jnlp.feature.lite", "false"));
    }
    public static boolean isStandalone() {
        return "true".equals(System.getProperty("jnlp.feature.standalone", "false"));
    }
    public static boolean isEcg() {
        return "true".equals(System.getProperty("jnlp.feature.ecg", "false"));
    }
    public static boolean isBurn() {
        return "true".equals(System.getProperty("jnlp.feature.burn", "false"));
    }
    /**
     * Options of forwarded requests, created by getRequestQueue.
     */
    static BlockingQueue<ViewerOptions> requestQueue;
    /**
     * Options parsed from the command line. onError reuses them for retries, while forwarded
     * requests arrive as separate ViewerOptions.
     */
    static ViewerOptions requestParams;
    /**
     * Non-null only when this instance started the HTTP server, in which case the constructor
     * starts the request consumer.
     */
    private static ServerThread jettyServer;
    private static String errorMessage;
    private static float fontScale;
    private static boolean has3d;
    /**
     * Set by checkLicense; main queues the launcher only when it is true.
     */
    private static boolean readyToLoad;
    /**
     * Acts on one request. Each call raises requestCount, which scheduleStudyOpen compares with
     * activeRequestId. restoreapp and clearonload are handled first. Then imageurl or serveraet
     * start loading and end the call. Only when neither is present does a DICOMDIR in the working
     * folder, or else a file option, get opened.
     */
    private void handleRequest(ViewerOptions params) { // Handle startup request parameters
        log.info("Request params:\n{}", params.describe());
        requestCount++;
        if (params.has("restoreapp")) {
            restoreAll();
        }
        if (params.has("clearonload")) {
            log.info("Clearing viewer...");
            // clearingViewer makes the next scheduleStudyOpen open its study at once, and
            // firstStudy makes onStudyAdded apply the layout and presets again.
            clearingViewer = true;
            firstStudy = true;
            for (DicomViewerFrame viewer : viewers) {
                for (SeriesViewPanel panel : viewer.getImagePanels()) {
                    panel.clear();
                }
            }
            patients.clear();
        }
        if (params.has("imageurl")) {
            loadImageUrl(params);
            return;
        }
        if (params.has("serveraet")) {
            Thread serverLoader = new Thread(new ProcessOptionsTask(this, params), "DICOM-LOADER");
            serverLoader.start();
            return;
        }
        // A DICOMDIR in the current working folder takes precedence over the file option; the load
        // task is queued before the study list dialog is made visible.
        File dicomDir = new File("." + File.separator + "DICOMDIR");
        if (dicomDir.exists()) {
            DicomViewer viewer = this;
            StudyListDialog dialog = new StudyListDialog(viewers.get(0));
            SwingUtilities.invokeLater(new LoadDicomDirTask(viewer, dialog));
            dialog.setVisible(true);
        } else if (params.has("file")) {
            // fileRequest makes the next added study the current one, even when another study is
            // current.
            fileRequest = true;
            final File file = new File(params.get("file"));
            if (file.exists()) {
                // The file is opened on its own thread only with the local archive feature;
                // otherwise the option only sets fileRequest.
                if (isLocalArchive()) {
                    Thread archiveLoader = new Thread(new OpenFileTask(this, file), "LOCAL-ARCHIVE-LOADER");
                    archiveLoader.start();
                }
            } else {
                log.info("File {} doesn't exists!", file.getPath());
            }
        }
    }
    private void restoreAll() {
        for (DicomViewerFrame frame : viewers) {
            restoreWindowLater(frame);
        }
    }
    /**
     * Restoring is queued on the Swing thread, so callers on other threads may use this.
     */
    private void restoreWindowLater(JFrame frame) {
        SwingUtilities.invokeLater(new RestoreWindowTask(this, frame));
    }
    /**
     * Points the shared client at the imageurl base, then downloads by the first key present in
     * this order: studyid, stuinsuid, serinsuid, patid, sopinsuid. With none of them present,
     * nothing is downloaded.
     */
    private void loadImageUrl(ViewerOptions params) {
        final ViewerOptions options = params;
        urlHandler.setBaseUrl(options.get("imageurl"));
        if (params.has("studyid")) {
            studyLoader.downloadByStudyId(options.get("studyid"));
        } else if (params.has("stuinsuid")) {
            studyLoader.downloadByStudyInstanceUid(options.get("stuinsuid"));
        } else if (params.has("serinsuid")) {
            studyLoader.downloadBySeriesInstanceUid(options.get("serinsuid"));
        } else if (params.has("patid")) {
            studyLoader.downloadByPatientId(options.get("patid"));
        } else if (params.has("sopinsuid")) {
            studyLoader.downloadImage(options.get("sopinsuid"));
        }
    }
    /**
     * Copies the text at the url option line by line into settings.xml in the home folder,
     * replacing that file. Any failure shows its message over the first frame. Both streams are
     * closed in the finally block whether or not copying finished.
     */
    private static void downloadSettings() {
        BufferedReader serverReader = null;
        PrintWriter fileWriter = null;
        try {
            File outConfigFile = new File(System.getProperty("user.home") + File.separator + "settings.xml");
            log.info("Downloading the config file from the server.");
            String line;
            URL url = new URL(requestParams.get("url"));
            serverReader = new BufferedReader(new InputStreamReader(url.openStream()));
            fileWriter = new PrintWriter(outConfigFile);
            while ((line = serverReader.readLine()) != null) {
                fileWriter.println(line);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(viewers.get(0), e.getLocalizedMessage(), Messages.exception, JOptionPane.ERROR_MESSAGE);
        } finally {
            try {
                if (serverReader != null) {
                    serverReader.close();
                }
            } catch (IOException ignored) {
            }
            if (fileWriter != null) {
                fileWriter.close();
            }
        }
    }
    /**
     * Builds frames from the saved screen list. Entries are matched to devices by position, so
     * entry i uses devices[i]. In multi-screen mode each active entry gets its own maximized
     * frame. Otherwise all active entries share one frame, which spans their screens when there
     * are several. Example: entries inactive, active, active give frames on devices 1 and 2 in
     * multi-screen mode.
     */
    private void setupScreens() {
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] devices = environment.getScreenDevices();
        List<Screen> activeScreens = ScreenLayoutConfig.getScreens();
        /* worker variables */
        int index = 0;
        // override records that at least one active entry was found; with none, the default frame
        // below is built.
        boolean override = false;
        /* multi-screen handling */
        if (ScreenLayoutConfig.isMultiScreen()) {
            for (Screen cfg : activeScreens) {
                if (!cfg.isActive()) {
                    index++;
                    continue;
                }
                // The first configuration of the device at the entry's index supplies the frame's
                // bounds.
                GraphicsConfiguration gc = devices[index].getConfigurations()[0];
                override = true;
                DicomViewerFrame viewer = new DicomViewerFrame(gc, index, true);
                Rectangle bounds = gc.getBounds();
                viewer.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                viewers.add(viewer);
                viewer.setExtendedState(JFrame.MAXIMIZED_BOTH);
                index++;
            }
            /* single screen/wide screen handling */
        } else {
            int first = -1;
            // Names of the active entries, later matched against device ID strings.
            List<String> names = new ArrayList<String>();
            for (Screen cfg : activeScreens) {
                if (!cfg.isActive()) {
                    index++;
                    continue;
                }
                names.add(cfg.getName());
                first = first == -1 ? first = index : first;
                override = true;
                index++;
            }
            if (names.size() > 1) {
                // first is the index of the first active screen. It is passed on as the frame
                // index and as the single-screen fallback device.
                DicomViewerFrame viewer = createSpanningViewer(devices, first, names);
                viewers.add(viewer);
            } else if (first != -1) {
                DicomViewerFrame viewer = createSingleScreenViewer(devices, first);
                viewers.add(viewer);
            }
        }
        /* Set default screen */
        if (!override && viewers.isEmpty()) {
            DicomViewerFrame viewer = new DicomViewerFrame();
            viewer.setExtendedState(JFrame.MAXIMIZED_BOTH);
            viewers.add(viewer);
        }
    }
    /**
     * Builds one frame spanning the devices named in names, arranged as a column or a row. Screens
     * keep the order of names, and a name with no matching device is skipped. With no matches, or
     * with screens that share neither x nor y, it falls back to one frame on devices[index].
     */
    private DicomViewerFrame createSpanningViewer(GraphicsDevice[] devices, int index, List<String> names) {
        int heightCorrection_top = 0;
        int heightCorrection_bottom = 0;
        int widthCorrection_left = 0;
        int widthCorrection_right = 0;
        int count = 0;
        List<ScreenInfo> screens = new ArrayList<ScreenInfo>();
        /* create list of screens to add */
        for (String name : names) {
            GraphicsConfiguration configurationToAdd = null;
            /* look for this device */
            for (GraphicsDevice dev : devices) {
                if (dev.getIDstring().equals(name)) {
                    configurationToAdd = dev.getDefaultConfiguration();
                }
            }
            if (configurationToAdd != null) {
                /* Calculate correction for this screen */
                Insets graphicsInsets = Toolkit.getDefaultToolkit().getScreenInsets(configurationToAdd);
                if (graphicsInsets.top != 0) {
                    heightCorrection_top = graphicsInsets.top;
                } else if (graphicsInsets.bottom != 0) {
                    heightCorrection_bottom = graphicsInsets.bottom;
                } else if (graphicsInsets.left != 0) {
                    widthCorrection_left = graphicsInsets.left;
                } else if (graphicsInsets.right != 0) {
                    widthCorrection_right = graphicsInsets.right;
                }
                /* Set spanning parameters */
                Rectangle gcBounds = configurationToAdd.getBounds();
                ScreenInfo info = new ScreenInfo(configurationToAdd, count, gcBounds.x, gcBounds.y, gcBounds.width,
                        gcBounds.height);
                screens.add(info);
                count++;
            }
        }
        // if nothing added, no spanning is possible
        if (screens.isEmpty()) {
            return createSingleScreenViewer(devices, index);
        }
        // Vertical means every screen has the same x, forming a column; horizontal means every
        // screen has the same y, forming a row. A single matched screen is both, and the vertical
        // branch then gives a layout for one screen.
        boolean verticalOrientation = true;
        boolean horizontalOrientation = true;
        ScreenInfo screen = screens.get(0);
        int origin_x = screen.getX();
        int origin_y = screen.getY();
        for (ScreenInfo info : screens) {
            int x = info.getX();
            int y = info.getY();
            if (origin_x != x) {
                verticalOrientation = false;
            }
            if (origin_y != y) {
                horizontalOrientation = false;
            }
            origin_x = Math.min(origin_x, x);
            origin_y = Math.min(origin_y, y);
        }
        // Example: two 1920x1080 screens at (0,0) and (0,1080) are vertical, giving width 1920 and
        // height 2160; a 40-pixel bottom inset then makes the height 2120. In a column the width
        // comes from the last screen and the height is the sum.
        int width = 0;
        int height = 0;
        if (verticalOrientation) {
            for (ScreenInfo info : screens) {
                width = info.getWidth();
                height += info.getHeight();
            }
        } else if (horizontalOrientation) {
            for (ScreenInfo info : screens) {
                width += info.getWidth();
                height = info.getHeight();
            }
        }
        if (!verticalOrientation && !horizontalOrientation) {
            return createSingleScreenViewer(devices, index);
        }
        // The collected insets shrink the spanned area, and the origin moves right and down by the
        // left and top insets.
        origin_x += widthCorrection_left;
        origin_y += heightCorrection_top;
        width -= widthCorrection_left + widthCorrection_right;
        height -= heightCorrection_top + heightCorrection_bottom;
        // The frame uses the first matched screen's configuration but keeps the caller's index.
        GraphicsConfiguration configuration = screens.get(0).getConfiguration();
        DicomViewerFrame viewer = new DicomViewerFrame(configuration, index, true);
        viewer.setBounds(origin_x, origin_y, width, height);
        // The screen count is passed as the first ScreenLayout argument for a column and as the
        // second for a row.
        if (verticalOrientation) {
            viewer.setScreenLayout(new ScreenLayout(screens.size(), 1, ScreenLayoutMode.SERIES));
        } else {
            viewer.setScreenLayout(new ScreenLayout(1, screens.size(), ScreenLayoutMode.SERIES));
        }
        return viewer;
    }
    /**
     * Places a frame inside the usable area of devices[index], then maximizes it. Example: a
     * 1920x1080 screen at (0,0) with a 40-pixel bottom inset gives bounds 0, 0, 1920, 1040.
     */
    private static DicomViewerFrame createSingleScreenViewer(GraphicsDevice[] devices, int index) {
        GraphicsConfiguration configuration = devices[index].getConfigurations()[0];
        Insets graphicsInsets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
        Rectangle bounds = configuration.getBounds();
        int origin_x = bounds.x + graphicsInsets.left;
        int origin_y = bounds.y + graphicsInsets.top;
        int width = bounds.width - graphicsInsets.left - graphicsInsets.right;
        int height = bounds.height - graphicsInsets.top - graphicsInsets.bottom;
        DicomViewerFrame viewer = new DicomViewerFrame(configuration, index, true);
        viewer.setBounds(origin_x, origin_y, width, height);
        viewer.setScreenLayout(new ScreenLayout(1, 1, ScreenLayoutMode.SERIES));
        viewer.setExtendedState(JFrame.MAXIMIZED_BOTH);
        return viewer;
    }
    /**
     * Model and download singletons; the constructor registers this controller with both.
     */
    StudyManager patients = StudyManager.getInstance();
    DownloadManager studyLoader = DownloadManager.getInstance();
    private LocalArchive localArchive = LocalArchive.getInstance();
    private DiskSpaceMonitor archiveScanner = DiskSpaceMonitor.getInstance();
    /**
     * requestCount rises with every handled request and with requestStudy and openStudyRequest;
     * activeRequestId marks the request whose study became current. openEcgRecord acts only while
     * the two are equal, and scheduleStudyOpen only while they differ.
     */
    int requestCount = 0;
    int activeRequestId = 1;
    /**
     * True until onStudyAdded handles the first study; clearonload sets it again.
     */
    private boolean firstStudy = true;
    /**
     * Series added by the add callbacks and by openStudy, which shows them and then clears the
     * list.
     */
    private List<Series> pendingSeries = new CopyOnWriteArrayList<Series>();
    /**
     * One StudyMatcher per study UID from the server's study list, kept so validateRequest can
     * compare them with the downloaded patient data.
     */
    private Map<String, StudyMatcher> validationResults = new HashMap<String, StudyMatcher>();
    /**
     * UID of the study the frames should show; empty until the first study arrives.
     */
    private String currentStudyUid = "";
    private boolean fileRequest;
    @Override
    public final void onPatientAdded() {
    }
    /**
     * Places a new study in the first frame whose activate() returns null. The first study also
     * sets the layout, the thumbnail presets and the patient or prior-study lookup. Thumbnails are
     * then refreshed, and with validate=1 the patient data is checked.
     */
    @Override
    public final void onStudyAdded(Patient patient, Study study) {
        log.info("Adding new study to viewer [AccNum={}, UID={}]", study.getAccessionNumber(), study.getStudyUid());
        // An empty current UID or a pending file request makes this study current; the file
        // request is consumed here, so it counts once.
        if (currentStudyUid == null || currentStudyUid.isEmpty() || fileRequest) {
            currentStudyUid = study.getStudyUid();
            fileRequest = false;
        }
        DicomViewerFrame activeViewer = null;
        for (DicomViewerFrame viewer : viewers) {
            if (viewer.activate() == null) {
                viewer.setDataSet(study);
                activeViewer = viewer;
                break;
            }
        }
        if (firstStudy) {
            firstStudy = false;
            // The modality of the first series decides the layout, so the study needs at least one
            // series at this point.
            List<Series> seriesList = study.getSeries();
            String modality = seriesList.get(0).getModality();
            // For mammography a second frame, when present, shows the same study; other modalities
            // get their layout from showLayout.
            if ("MG".equals(modality)) {
                if (viewers.size() >= 2) {
                    DicomViewerFrame viewer = viewers.get(1);
                    viewer.setDataSet(study);
                }
            } else {
                showLayout(modality, true);
            }
            // Presets configured for this modality set the thumbnail layout mode and position.
            // With no presets, both are reset to mode 0 and the west side.
            List<GeneralPreset> presets = modalityConfig.getConfig().getModality(modality).getGeneralPresets();
            int size;
            if ((size = presets.size()) > 0) {
                for (GeneralPreset p : presets) {
                    // layoutMode is taken from the thumbnailsInNewWindow preset only while still -1.
                    // toolbarPosition is overwritten by every matching thumbnailsPosition preset.
                    if ("thumbnailsInNewWindow".equals(p.getName()) && DicomViewerFrame.layoutMode == -1) {
                        DicomViewerFrame.layoutMode = Integer.parseInt(p.getValue());
                    }
                    if ("thumbnailsPosition".equals(p.getName())) {
                        DicomViewerFrame.toolbarPosition = ToolbarPosition.valueOf(p.getValue());
                    }
                }
            } else {
                DicomViewerFrame.layoutMode = 0; // reset value
                DicomViewerFrame.toolbarPosition = ToolbarPosition.WEST;
            }
            // Unless layoutMode is 1, every frame gets a 5-pixel divider and its split pane laid
            // out again.
            if (DicomViewerFrame.layoutMode != 1) {
                for (DicomViewerFrame viewer : viewers) {
                    viewer.setSplitDividerSize(5);
                    viewer.layoutSplitPane();
                }
            }
            final String patientId = patient.getPatientId();
            final String studyId = study.getStudyId();
            DicomViewer viewer = this;
            // imageurl requests select the patient on a new thread. serveraet requests look up the
            // server by AE title and fetch prior studies for the patient on a new thread, or log
            // an error when no server matches.
            if (requestParams.has("imageurl")) {
                new Thread(new SelectPatientTask(viewer, patientId, studyId)).start();
            } else if (requestParams.has("serveraet")) {
                String aet = requestParams.get("serveraet");
                PacsServer server = pacsServersConfig.getConfig().getPacsServerByAETitle(aet);
                if (server != null) {
                    new Thread(new FetchPriorStudiesTask(viewer, patientId, server)).start();
                } else {
                    log.error("Pacs server {} not found", aet);
                }
            }
            if (activeViewer != null) {
                activeViewer.showThumbnails();
            } else {
                viewers.get(0).showThumbnails();
            }
        }
        if (DicomViewerFrame.layoutMode != 1) {
            for (DicomViewerFrame viewer : viewers) {
                viewer.showThumbnails();
            }
        }
        // Validation runs for every added study while the validate option is exactly 1.
        if (requestParams.has("validate") && "1".equals(requestParams.get("validate"))) {
            validateRequest(study, patient);
        }
    }
    @Override
    public final void onSeriesAdded(Study study, Series series) {
        log.info("Adding new series to viewer [NO={}, UID={}, STUUID={}, Descr={}]",
                new Object[]{series.getSeriesNumber(), series.getSeriesUid(), study.getStudyUid(), series.getDescription()});
        String modality = series.getModality();
        boolean isMammo = "MG".equals(modality);
        // mammoLayout is 1 when the first frame has exactly four panels.
        int mammoLayout = viewers.get(0).getImagePanelCount() == 4 ? 1 : 0;
        for (DicomViewerFrame viewer : viewers) {
            int panelCount = viewer.getImagePanelCount();
            if (isMammo && mammoLayout == 1) {
                DicomImage dicomImage = ((ImageInfo) series.getImages().get(0)).getImage();
                // Image Laterality and View Position joined must spell one of the four views. RCC, LCC, RMLO
                // and LMLO go to panels 0 to 3, and any other view is not placed. The series needs
                // at least one image.
                String orientation = dicomImage.getImageLaterality() + dicomImage.getPositionerType();
                if (panelCount == 4) {
                    if ("RCC".equalsIgnoreCase(orientation)) {
                        viewer.showSeries(series, 0);
                    } else if ("LCC".equalsIgnoreCase(orientation)) {
                        viewer.showSeries(series, 1);
                    } else if ("RMLO".equalsIgnoreCase(orientation)) {
                        viewer.showSeries(series, 2);
                    } else if ("LMLO".equalsIgnoreCase(orientation)) {
                        viewer.showSeries(series, 3);
                    }
                } else if (panelCount == 1) {
                    if ("RCC".equalsIgnoreCase(orientation)) {
                        viewer.showSeries(series, 0);
                    }
                }
            } else if (viewer.activate() != null && viewer.activate().equals(study)) {
                // Example: a mammography series with one frame of two panels is passed to
                // showSeries twice.
                viewer.showSeries(series);
                if (isMammo && viewers.size() == 1 && panelCount == 2) {
                    viewer.showSeries(series);
                }
                break;
            } else if (currentStudyUid != null && currentStudyUid.equals(study.getStudyUid())) {
                viewer.setDataSet(study);
                viewer.showSeries(series);
            }
        }
        pendingSeries.add(series);
    }
    @Override
    public final void onMprSeriesAdded(Patient patient, Study study, SlabView slab) {
        log.info("new series: {}->{} ({})", new Object[]{study.getStudyUid(), slab.getSeriesUid(), slab.getDescription()});
        int mammoLayout = viewers.get(0).getImagePanelCount() == 4 ? 1 : 0;
        for (DicomViewerFrame viewer : viewers) {
            int panelCount = viewer.getImagePanelCount();
            if (mammoLayout == 1) {
                String orientation = slab.getProjectionName();
                if (panelCount == 4) {
                    if ("XY".equalsIgnoreCase(orientation)) {
                        viewer.showSlabView(slab, 0);
                    } else if ("YZ".equalsIgnoreCase(orientation)) {
                        viewer.showSlabView(slab, 1);
                    } else if ("XZ".equalsIgnoreCase(orientation)) {
                        viewer.showSlabView(slab, 2);
                    }
                }
            } else if (viewer.activate() != null && viewer.activate().equals(study)) {
                viewer.showSeries(slab);
            } else if (currentStudyUid.equals(study.getStudyUid())) {
                viewer.setDataSet(study);
                viewer.showSeries(slab);
            }
        }
        pendingSeries.add(slab);
    }
    @Override
    public final void onImageAdded(Series series) {
        String modality = series.getModality();
        for (DicomViewerFrame viewer : viewers) {
            if ("MG".equals(modality)) {
                viewer.reloadSeries(series);
            } else {
                viewer.repaint();
            }
        }
    }
    @Override
    public final void notifyLoaded(EcgRecord ecgrecord, Study study) {
        SwingUtilities.invokeLater(new OpenSeriesTask(this, ecgrecord, study));
    }
    /**
     * Shows an ECG record in the first frame that takes it without an exception; a failure is
     * logged and the next frame is tried. Nothing is shown while activeRequestId differs from
     * requestCount.
     */
    public final void openEcgRecord(EcgRecord ecgrecord, Study study) {
        for (DicomViewerFrame viewer : viewers) {
            try {
                // A study arriving while no study is current becomes current, even when the
                // request check below skips the frame.
                if (study != null && (currentStudyUid == null || currentStudyUid.isEmpty())) {
                    currentStudyUid = study.getStudyUid();
                }
                if (activeRequestId != requestCount) {
                    continue;
                }
                // ecgActive and multiWindow mark the frame, so openStudy can lay out the split
                // pane again when a non-ECG study opens.
                viewer.ecgActive = true;
                viewer.setDataSet(study);
                EcgWorkspacePanel ecg = new EcgWorkspacePanel(viewer);
                List<String> ssn = new ArrayList<String>();
                ssn.add(ecgrecord.getDescription());
                viewer.multiWindow = true;
                // The thumbnail list holds the record description as its only entry.
                viewer.getThumbnailContainer().setEntries(ssn, new ArrayList<String>());
                ecg.showPatientInfo(ecgrecord);
                ecg.loadRecord(ecgrecord);
                JSplitPane pane = viewer.getMainSplitPane();
                pane.setRightComponent(ecg);
                pane.revalidate();
                viewer.setCurrentImageSource(ecgrecord);
                return;
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }
    @Override
    public final void notifyUnloaded(Series series) {
    }
    @Override
    public final void onFileDownloaded(File file) {
        log.trace(file.getPath());
        SwingUtilities.invokeLater(new LoadFileTask(this, file));
    }
    @Override
    public final void onError(String patientId, String message) { // something went wrong
        log.debug("[{}] {}", patientId, message);
        ProgressSink sink = getFirstViewer().getAnnotationsPanel();
        sink.fail(patientId, Messages.error_loading_study);
        // The text is wrapped in HTML so the option pane shows its three parts on separate lines.
        message = String.format("<html>%s<br><p>%s</p><br>%s</html>", Messages.error_loading_study, message,
                Messages.error_loading_study_ask_retry);
        int answer = JOptionPane.showConfirmDialog(getFirstViewer(), String.valueOf(message), Messages.error,
                JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
        if (answer == JOptionPane.YES_OPTION) {
            loadImageUrl(requestParams);
        } else {
            DownloadManager.getInstance().cancelDownloads();
            sink.fail(patientId, Messages.downloading_cancelled);
        }
    }
    @Override
    public final void onStudyComplete(String patientId) { // Patient|study|series|image load completed
        log.debug("[{}] Patient|study|series|image completed", patientId);
        getFirstViewer().getAnnotationsPanel().complete(patientId, Messages.downloading_succeded);
    }
    @Override
    public final void onStudyListEmpty(String patientId) { // On patient|study|series|image not found
        log.debug("[{}] Study not found", patientId);
        String message = Messages.bind(Messages.study_not_found, patientId);
        DicomViewerFrame viewer = getFirstViewer();
        viewer.getAnnotationsPanel().reset(patientId);
        JOptionPane.showMessageDialog(viewer, message, Messages.information, JOptionPane.INFORMATION_MESSAGE);
    }
    @Override
    public final void onImageCountKnown(String patientId, int images) { // num images to be downloaded
        log.debug("[{}] Patient|study|series has {} images to load", patientId, images);
        ProgressSink sink = getFirstViewer().getAnnotationsPanel();
        sink.setMinimum(patientId, 0);
        sink.setMaximum(patientId, images);
    }
    @Override
    public final void onStudyUnavailable(String patientId, String reason) { // Patient|study|series unavailable
        log.debug("[{}] Study is not available online. Restore study from media: {}", patientId, reason);
        String message = Messages.bind(Messages.study_offline, patientId, reason);
        DicomViewerFrame viewer = getFirstViewer();
        viewer.getAnnotationsPanel().reset(patientId);
        JOptionPane.showMessageDialog(viewer, message, Messages.information, JOptionPane.INFORMATION_MESSAGE);
    }
    @Override
    public final void onProgress(String patientId, int percent, int value, int maximum) {
        log.debug("[{}] Patient|study|series|image download progress: {}% ({}/{})",
                new Object[]{patientId, percent, value, maximum});
        String label = String.format("%s: %d%% (%d/%d)", Messages.downloading_image, percent, value, maximum);
        ProgressSink pnlProgress = getFirstViewer().getAnnotationsPanel();
        pnlProgress.setLabel(patientId, label);
        pnlProgress.setMinimum(patientId, 0);
        pnlProgress.setMaximum(patientId, maximum);
        pnlProgress.setValue(patientId, value);
    }
    @Override
    public final void onConnecting(String patientId, String message) {
        log.debug("[{}] Study loader message: {}", patientId, message);
        getFirstViewer().getAnnotationsPanel().setLabel(patientId, message);
    }
    @Override
    public final void onStudyFound(StudyXml study) {
        log.debug("Downloading study {} is deferred", study.getAccnum());
        Patient patient = patients.findPatient(study.getPatid());
        if (patient == null) {
            patient = new Patient(study.getPatid(), study.getPatnam(), study.getPatbirdat(), study.getPatsex());
            patients.getPatients().add(patient);
        }
        Study scheduledStudy = patient.findSeries(study.getUid());
        if (scheduledStudy == null) {
            scheduledStudy = new Study();
            scheduledStudy.setPatient(patient);
            scheduledStudy.setAccessionNumber(study.getAccnum());
            scheduledStudy.setDate(study.getDate());
            scheduledStudy.setDescription(study.getDescr());
            scheduledStudy.setStudyId(study.getId());
            scheduledStudy.setTime(study.getTime());
            scheduledStudy.setStudyUid(study.getUid());
            patient.getSeries().add(scheduledStudy);
        }
        for (final SeriesXml series : study.getSeries()) {
            Series scheduledSeries = scheduledStudy.findSeries(series.getUid());
            if (scheduledSeries == null) {
                scheduledSeries = new SeriesEntry();
                scheduledSeries.setStudy(scheduledStudy);
                scheduledSeries.setModality(series.getModality());
                scheduledSeries.setSeriesUid(series.getUid());
                scheduledSeries.setDescription(series.getDescr());
                scheduledSeries.setSeriesNumber(series.getNum());
                scheduledSeries.setParentUid(series.getUid());
                scheduledStudy.getSeries().add(scheduledSeries);
            }
        }
    }
    @Override
    public final void onStudyFinished(String patientId) {
        log.debug("onHttpStudyLoadingClearProgress()");
        getFirstViewer().getAnnotationsPanel().reset(patientId);
    }
    @Override
    public final void onStudyListLoaded(StudyListXml studies) {
        log.debug("onHttpStudyListFetched()");
        String modality = "";
        boolean single = true;
        String accnum = "";
        String uid = "";
        List<StudyXml> studiesXml = studies.getStudies();
        if (studiesXml != null && studiesXml.size() > 0) {
            StudyXml study = studiesXml.get(0);
            accnum = study.getAccnum();
            List<SeriesXml> series = study.getSeries();
            int size = series != null ? series.size() : 0;
            if (series != null && size > 0) {
                modality = series.get(0).getModality();
                if (size > 1) {
                    single = false;
                }
            }
            uid = study.getUid();
            // A matcher is stored once per study UID; a later list for the same UID keeps the
            // first matcher.
            if (!validationResults.containsKey(uid)) {
                validationResults.put(uid, new StudyMatcher(study));
            }
        }
        if (modality.isEmpty()) {
            return;
        }
        // The layout is prepared before images arrive only for the first study.
        if (firstStudy) {
            showLayout(modality, single);
        }
        scheduleStudyOpen(accnum, uid, modality, single);
    }
    /**
     * Decides whether a requested study replaces the shown one. It does nothing for the startup
     * request or while the latest request is already active. With no current study, the UID
     * becomes current and the request active. After a clear, the study opens at once. Otherwise it
     * opens later on the Swing thread once no frame's activate() returns null and initialized is
     * true. Example: a forwarded request raises requestCount to 2 while activeRequestId is 1, so
     * it is considered.
     */
    private void scheduleStudyOpen(final String accnum, final String uid, final String modality, final boolean single) {
        log.debug("Checking if another instance of viewer is runing...");
        if (requestCount <= 1 || activeRequestId == requestCount) {
            return;
        }
        if (currentStudyUid == null || currentStudyUid.isEmpty()) {
            currentStudyUid = uid;
            activeRequestId = requestCount;
        } else if (clearingViewer) {
            clearingViewer = false;
            openStudy(accnum, uid, modality, single);
        } else {
            boolean allLoaded = true;
            for (DicomViewerFrame viewer : viewers) {
                if (viewer.activate() == null) {
                    allLoaded = false;
                    break;
                }
            }
            if (allLoaded && initialized) {
                SwingUtilities.invokeLater(new OpenStudyTask(this, accnum, uid, modality, single));
            }
        }
    }
    /**
     * Replaces the first frame's content with the study uid. Its panels are cleared, the layout is
     * set for the modality, and the study's series join pendingSeries. The queued series of the
     * current study are then shown, ECG records separately, and pendingSeries is emptied.
     */
    final void openStudy(String accnum, String uid, String modality, boolean single) {
        log.debug("opening study {}", accnum);
        currentStudyUid = uid;
        DicomViewerFrame viewer = viewers.get(0);
        for (SeriesViewPanel panel : viewer.getImagePanels()) {
            panel.clear();
        }
        showLayout(modality, single);
        Study study = patients.findStudy(uid);
        if (study != null) {
            List<Series> list = study.getSeries();
            if (list != null) {
                for (Series sr : list) {
                    Series series = sr;
                    if (series != null) {
                        // A series already queued is not added again, and it is removed when it
                        // belongs to another study.
                        if (pendingSeries.contains(series)) {
                            if (!series.getStudy().getStudyUid().equals(uid)) {
                                pendingSeries.remove(series);
                            }
                            continue;
                        }
                        pendingSeries.add(series);
                    }
                }
            }
        }
        // For a single mammography study, the first queued MG series is queued a second time so
        // that two panels receive it.
        if ("MG".equals(modality) && single) {
            Series mg = null;
            for (Series series : pendingSeries) {
                if (series != null && "MG".equals(series.getModality())) {
                    mg = series;
                    break;
                }
            }
            if (mg != null) {
                pendingSeries.add(mg);
            }
        }
        List<Series> toDisplay = new ArrayList<Series>();
        List<String> modalities = new ArrayList<String>();
        // Only queued series of the current study are shown, in queue order.
        for (Series ob : pendingSeries) {
            if (currentStudyUid.equals(ob.getStudy().getStudyUid())) {
                toDisplay.add(ob);
                modalities.add(ob.getModality());
            }
        }
        // When any shown series is ECG, the record is taken from the first image of the first
        // shown series and opened only when present; image panels are not filled in that case.
        if (modalities.contains("ECG")) {
            Series series = toDisplay.get(0);
            ImageInfo image = (ImageInfo) series.getImages().get(0);
            DicomImage di = image.getImage();
            if (di.getEcgRecord() != null) {
                instance.openEcgRecord(di.getEcgRecord(), series.getStudy());
            }
        } else {
            // j runs across all frames, so panels are filled in frame order. Example: two frames
            // of two panels and three series fill both panels of the first frame and the first
            // panel of the second, and the last panel keeps its content.
            int j = 0;
            for (DicomViewerFrame v : viewers) {
                // A frame that showed ECG has its split pane laid out again when the ECG workspace
                // is still in it, and both ECG flags are cleared.
                if (v.ecgActive) {
                    if (v.getMainSplitPane().getRightComponent() instanceof EcgWorkspacePanel) {
                        v.layoutSplitPane();
                    }
                    v.ecgActive = false;
                    v.multiWindow = v.ecgActive;
                }
                for (SeriesViewPanel panel : v.getImagePanels()) {
                    if (j < toDisplay.size()) {
                        panel.setSeries(toDisplay.get(j));
                    }
                    j++;
                }
            }
        }
        pendingSeries.clear();
    }
    /**
     * Compares the patient from the images with the data from the study list, and does nothing
     * when the study has no matcher. On a mismatch, a warning lists both sets. Close disposes the
     * first frame; Continue keeps it.
     */
    private void validateRequest(Study study, Patient patient) {
        StudyMatcher matcher = validationResults.get(study.getStudyUid());
        if (matcher != null && !matcher.matches(patient)) {
            // Carets separate DICOM person name components and become spaces for display.
            final String text = String.format(Messages.validate_error,
                    study.getStudyId(),
                    matcher.getPatientName(),
                    matcher.getPatientId(),
                    matcher.getBirthDateKey(),
                    matcher.getSex(),
                    matcher.getAccessionNumber(),
                    patient.getPatientName().replaceAll("\\^", " "),
                    patient.getPatientId(),
                    patient.getPatientBirthDate(),
                    patient.getPatientSex());
            final DicomViewerFrame owner = getFirstViewer();
            JOptionPane pane = new JOptionPane(new JLabel(text), JOptionPane.WARNING_MESSAGE,
                    JOptionPane.YES_NO_OPTION);
            final String[] options = new String[]{Messages.continue_button, Messages.close};
            pane.setOptions(options);
            // The dialog is modal, so the selection is read only after the user closes it.
            JDialog dialog = pane.createDialog(owner, Messages.warning);
            dialog.setAlwaysOnTop(true);
            dialog.setModal(true);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
            String selection = (String) pane.getValue();
            if (options[1].equals(selection)) {
                owner.dispose();
            }
        }
    }
    /**
     * Sets the first frame's layout by modality, and leaves it unchanged for ECG. Mammography with
     * several series gets a 2,2 series layout. A single mammography series first gets a series
     * layout, 1,1 with two or more frames and 1,2 otherwise, and then a 2,2 image layout. XA uses
     * the layout from LayoutMode, and every other modality gets 1,2 series.
     */
    private void showLayout(String modality, boolean single) {
        if ("ECG".equals(modality)) {
            return;
        }
        DicomViewerFrame viewer = viewers.get(0);
        if ("MG".equals(modality)) {
            int count = viewers.size();
            if (count >= 2) {
                if (single) {
                    viewer.setScreenLayout(new ScreenLayout(1, 1, ScreenLayoutMode.SERIES));
                    viewer.setScreenLayout(new ScreenLayout(2, 2, ScreenLayoutMode.IMAGE));
                } else {
                    viewer.setScreenLayout(new ScreenLayout(2, 2, ScreenLayoutMode.SERIES));
                }
            } else {
                if (single) {
                    viewer.setScreenLayout(new ScreenLayout(1, 2, ScreenLayoutMode.SERIES));
                    viewer.setScreenLayout(new ScreenLayout(2, 2, ScreenLayoutMode.IMAGE));
                } else {
                    viewer.setScreenLayout(new ScreenLayout(2, 2, ScreenLayoutMode.SERIES));
                }
            }
        } else if ("XA".equals(modality)) {
            viewer.setScreenLayout(new ScreenLayout(1, 1, ScreenLayoutMode.SERIES));
            viewer.setScreenLayout(LayoutMode.xaLayout);
        } else {
            viewer.setScreenLayout(new ScreenLayout(1, 2, ScreenLayoutMode.SERIES));
        }
    }
    /**
     * Opens a study chosen elsewhere as a new request. Modalities are backslash-separated, as in
     * DICOM multi-valued fields, and only the first is used, so CT\PR gives CT. Raising
     * requestCount first lets scheduleStudyOpen act.
     */
    public final void requestStudy(StudyInfo info) {
        log.info("opening study {} ({}) {}", new Object[]{info.getAccessionNo(), info.getStudyUid(),
                info.getModalities().split("\\\\")[0]});
        requestCount++;
        scheduleStudyOpen(info.getAccessionNo(), info.getStudyUid(),
                info.getModalities().split("\\\\")[0], true);
    }
    /**
     * Opens a study given by separate values as a new request, then restores all frames.
     */
    public final void openStudyRequest(String accnum, String uid, String modality, boolean single) {
        log.info("opening study {} ({}) {}", new Object[]{accnum, uid, modality});
        requestCount++;
        scheduleStudyOpen(accnum, uid, modality, true);
        restoreAll();
    }
    /**
     * Does nothing without the local archive, since no study manager exists then.
     */
    public final void showMainWindow() {
        if (mainWindow != null) {
            mainWindow.setVisible(true);
            restoreWindowLater(mainWindow);
        }
    }
    @Override
    public final void onStudyRemoved(Study study) {
    }
    private static TransferQueueFrame startupDialog;
    /**
     * Created on first use and reused afterwards; the constructor requests it before building
     * frames.
     */
    public static TransferQueueFrame getStartupDialog() {
        if (startupDialog == null) {
            startupDialog = TransferQueueFrame.create();
        }
        return startupDialog;
    }
    /**
     * packTable runs only after the dialog is visible.
     */
    public static void showStartupDialog() {
        TransferQueueFrame dialog = getStartupDialog();
        dialog.setVisible(true);
        dialog.packTable();
    }
    /**
     * True once class initialization finishes; scheduleStudyOpen opens a deferred study only while
     * it stays true.
     */
    private static boolean initialized;
    public static void setInitialized(boolean initialized) {
        DicomViewer.initialized = initialized;
    }
    /**
     * Marks the original launch file for deletion at exit when the viewer was started with
     * imageurl, then deletes files in the temp folder. The folder is found by creating a temp
     * file, which itself starts with dcmv_ and is removed by the same loop. Because && binds
     * tighter than ||, every name starting with dcmv_ is deleted, and names with the other prefix
     * only when they end in .jnlp. An IOException is logged and stops the cleanup.
     */
    static void deleteTempFiles() {
        log.debug("Deleting temporary files...");
        try {
            String origFilename = System.getProperty("jnlpx.origFilenameArg");
            File origFile;
            if (origFilename != null && requestParams.has("imageurl") && (origFile = new File(origFilename)).exists()) {
                origFile.deleteOnExit();
            }
            File tempDir = File.createTempFile("dcmv_", ".dcm").getParentFile();
            File[] files = tempDir.listFiles();
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith("dcmv_") || name.startsWith("DiagRAAD-") && name.endsWith(".jnlp")) {
                    file.delete();
                }
            }
        } catch (IOException e) {
            log.error(e.getMessage());
        }
    }
    /**
     * Lets other classes in the package pass a request to the private handleRequest.
     */
    static void dispatchRequest(DicomViewer viewer, ViewerOptions params) {
        viewer.handleRequest(params);
    }
    /**
     * Assigned by the static block.
     */
    private static Database database;
    /**
     * Set by clearonload and setStudyOpening; scheduleStudyOpen clears it when it opens a study at
     * once.
     */
    private static boolean clearingViewer;

    /**
     * Set by the study manager before it opens studies: the next opened study replaces the
     * current one, as with the clearonload request parameter.
     */
    public static void setStudyOpening(boolean opening) {
        clearingViewer = opening;
    }
}
