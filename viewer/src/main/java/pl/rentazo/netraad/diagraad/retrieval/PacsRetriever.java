/*
 * Turns viewer options into DICOM query/retrieve work against a configured PACS server. retrieve
 * looks up the server by AE title, then takes the first option present in the order studyid,
 * sopinsuid, serinsuid, stuinsuid. Each path queries the server to confirm that the study, series
 * or image exists, shows the study in the viewer, queues a StudyRetrieval in the startup transfer
 * dialog and starts a background RetrieveTask thread at the matching level. retrievePriorStudies
 * instead only queries study and series records for a patient and adds them to the shared
 * StudyManager model, without transferring images.
 */
package pl.rentazo.netraad.diagraad.retrieval;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.dcm4che2.data.DicomObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.dicom.network.ConnectionParams;
import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.DimseResponseHandler;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.QueryRetrieveService;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.RetrieveLevel;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.SeriesInfo;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyInfo;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyRetrieval;
import pl.rentazo.netraad.diagraad.localarchive.LocalArchive;
import pl.rentazo.netraad.diagraad.model.Patient;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.SeriesEntry;
import pl.rentazo.netraad.diagraad.model.Study;
import pl.rentazo.netraad.diagraad.model.StudyManager;
import pl.rentazo.netraad.diagraad.errors.ConfigException;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.TransferQueueFrame;
import pl.rentazo.netraad.diagraad.ui.ViewerOptions;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServersConfig;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Pacs retriever loads studies, series and images from PACS servers over DICOM.
 */
public class PacsRetriever {

	
    /**
     * Shared with RetrieveTask, which logs its own retrieval failures here.
     */
    static final Logger log = LoggerFactory.getLogger(PacsRetriever.class);
	
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static PacsRetriever instance = new PacsRetriever();

    private PacsRetriever() {
    }

    /**
     * Returns instance of pacs retriever.
     * 
     * @return PacsRetriever
     */
    public static PacsRetriever getInstance() {
	return instance;
    }

    /**
     * Retrieves the study, series or image selected by the options.
     * 
     * @param options
     *	    Viewer options
     */
    public final void retrieve(ViewerOptions options) {
			
	// Read before the try block so the error dialog can name the server.
	String serverAET = options.get("serveraet");

	try {

	    PacsServer server = findPacsServer(serverAET);

	    // Because the checks run in this order, studyid takes precedence over every UID, and an
	    // image UID over series and study UIDs; if none of these options is present, nothing is
	    // retrieved.
	    if (options.has("studyid")) {
		retrieveStudiesByStudyId(options.get("studyid"), server);

	    } else if (options.has("sopinsuid")) {
		// The image path also needs stuinsuid and serinsuid, because the image is found through
		// its study and series.
		retrieveImage(options.get("stuinsuid"), options.get("serinsuid"), options.get("sopinsuid"), server);

	    } else if (options.has("serinsuid")) {
		retrieveSeries(options.get("stuinsuid"), options.get("serinsuid"), server);

	    } else if (options.has("stuinsuid")) {
		retrieveStudy(options.get("stuinsuid"), server);
	    }
	} catch (ConfigException error) {
	    // Raised by findPacsServer when no configured server has this AE title.
	    log.error("Pacs server not found", error);
	    JOptionPane.showMessageDialog(DicomViewer.getFirstViewer(), Messages.bind(Messages.unknown_pacs_server, serverAET), Messages.error,
		    JOptionPane.ERROR_MESSAGE);
	} catch (DicomException error) {
	    // Covers lookup failures thrown on this thread; failures of the background transfer are
	    // reported by RetrieveTask.
	    log.error("Retrieve error", error);
	    JOptionPane.showMessageDialog(DicomViewer.getFirstViewer(), Messages.bind(Messages.retrieve_failed, error.getMessage()), Messages.error,
		    JOptionPane.ERROR_MESSAGE);
	}
    }

    /**
     * Retrieves every study matching the given study ID
     * 
     * @param studyId
     * @param server
     * @throws DicomException
     */
    private void retrieveStudiesByStudyId(String studyId, PacsServer server)
	    throws DicomException {

	log.info("Loading study {} from {}", studyId, server);
	ConnectionParams params = createConnection(server);
	List<StudyInfo> studies = QueryRetrieveService.findStudiesByStudyId(params, studyId);
	// An empty result becomes a DicomException so that retrieve reports it in a dialog.
	if (studies.size() == 0) throw new DicomException(Messages.bind(Messages.study_not_found, studyId));

	// A study ID may match several studies; each one is shown and retrieved in turn, with its own
	// transfer entry and thread.
	for (StudyInfo sinfo : studies) {
	    onStudyRetrieved(sinfo);
	    retrieveStudy(server, sinfo);
	}
    }

    /**
     * Retrieves an image
     * 
     * @param studyInsuid
     * @param seriesInsuid
     * @param imageInsuid
     * @param server
     * @throws DicomException
     */
    private void retrieveImage(String studyInsuid, String seriesInsuid, String imageInsuid, PacsServer server)
	    throws DicomException {
	
	log.info("Loading image {}/{}/{} from {}", studyInsuid, seriesInsuid, imageInsuid, server);
	ConnectionParams params = createConnection(server);

	// Each level is queried in turn, and a missing level stops the call with a DicomException that
	// names the path looked up.
	StudyInfo sinfo = QueryRetrieveService.findStudyById(params, studyInsuid);
	if (sinfo == null)	throw new DicomException(String.format("Study %s not found at %s", studyInsuid, server.toString()));

	SeriesInfo seinfo = QueryRetrieveService.findSeriesById(params, sinfo, seriesInsuid);
	if (seinfo == null) throw new DicomException(String.format("Series %s/%s not found at %s", studyInsuid, seriesInsuid, server.toString()));

	DicomObject instance = QueryRetrieveService.findInstance(params, sinfo, seinfo, imageInsuid);
	if (instance == null) throw new DicomException(String.format("Image %s/%s/%s not found at %s", studyInsuid, seriesInsuid, imageInsuid, server.toString()));

	// Display a study without waiting (actually, without having any image
	// yet)
	onStudyRetrieved(sinfo);

	// The StudyRetrieval is enqueued before the thread starts, and its handler is passed on as the
	// listener for the transfer.
	TransferQueueFrame transferDialog = DicomViewer.getStartupDialog();
	StudyRetrieval retrieval = new StudyRetrieval(server.getAeTitle(), sinfo, transferDialog);
	transferDialog.enqueue(retrieval);
	DicomViewer.showStartupDialog();

	// The image's own query result is the only selection, so just that instance is requested at
	// IMAGE level.
	List<DicomObject> selection = new ArrayList<>();
	selection.add(instance);
	startRetrieval(server, selection, retrieval.getHandler(), RetrieveLevel.IMAGE);
    }

    /**
     * Retrieve a series
     * 
     * @param studyInsuid
     * @param seriesInsuid
     * @param server
     * @throws DicomException
     */
    public final void retrieveSeries(String studyInsuid, String seriesInsuid, PacsServer server)
	    throws DicomException {

	log.info("Loading series {}/{} from {}", studyInsuid, seriesInsuid, server);
	ConnectionParams params = createConnection(server);

	StudyInfo sinfo = QueryRetrieveService.findStudyById(params, studyInsuid);
	if (sinfo == null)
	    throw new DicomException(String.format("Study %s not found at %s", studyInsuid, server.toString()));

	SeriesInfo seinfo = QueryRetrieveService.findSeriesById(params, sinfo, seriesInsuid);
	if (seinfo == null)
	    throw new DicomException(String.format("Series %s/%s not found at %s", studyInsuid, seriesInsuid, server.toString()));

	// Display a study without waiting (actually, without having any image
	// yet)
	onStudyRetrieved(sinfo);

	TransferQueueFrame transferDialog = DicomViewer.getStartupDialog();
	StudyRetrieval retrieval = new StudyRetrieval(server.getAeTitle(), sinfo, transferDialog);
	transferDialog.enqueue(retrieval);
	DicomViewer.showStartupDialog();

	List<DicomObject> selection = new ArrayList<>();
	// The series query result is the selection, which identifies what to fetch at SERIES level.
	selection.add(seinfo.getDicomObject());
	startRetrieval(server, selection, retrieval.getHandler(), RetrieveLevel.SERIES);
    }

    /**
     * Retrieve a study
     * 
     * @param studyInsuid
     * @param server
     * @throws DicomException
     */
    private void retrieveStudy(String studyInsuid, PacsServer server)
	    throws DicomException {
	
	log.info("Loading study {} from {}", studyInsuid, server);
	ConnectionParams params = createConnection(server);
	StudyInfo sinfo = QueryRetrieveService.findStudyById(params, studyInsuid);
	if (sinfo == null) throw new DicomException(String.format("Study %s not found at %s", studyInsuid, server.toString()));
	
	// Show the study
	onStudyRetrieved(sinfo);
	// Delegates to the overload that takes a StudyInfo, which does the queuing and starts the
	// thread.
	retrieveStudy(server, sinfo);
    }

    /**
     * Retrieve studies of given patient
     * 
     * @param patientId
     * 	    Unique patient identifier
     * 
     * @param server
     * 	    Server to retrieve from
     * @throws DicomException
     */
    public final void retrievePriorStudies(String patientId, PacsServer server)
	    throws DicomException {
	
	log.info("Loading prior patient {} studies from {}", patientId, server);
	// Wrapped in a one-element array because findStudies takes an array of peers.
	ConnectionParams[] peers = new ConnectionParams[] { createConnection(server) };

	// Only patientId is passed; every other filter argument is null.
	List<StudyInfo> siList = QueryRetrieveService.findStudies(peers, patientId, null, null, null, null, null, null, null,
		null, null);

	// A null result is an error, while an empty list simply adds nothing.
	if (siList == null)
	    throw new DicomException(String.format("Unable to get prior studies for patient %s at %s", patientId, server.toString()));

	for (StudyInfo si : siList) {
	    // Looked up inside the loop, so a patient created for one study is reused for later
	    // studies when its ID matches.
	    Patient patient = StudyManager.getInstance().findPatient(patientId);
	    if (patient == null) {
		patient = new Patient(si.getPatientId(), si.getPatientName(), si.getBirthDate(), si.getSex());
		StudyManager.getInstance().getPatients().add(patient);
	    }

	    // Studies are matched by study UID and existing ones are left unchanged, so repeated calls
	    // do not add duplicates.
	    Study study = patient.findSeries(si.getStudyUid());
	    if (study == null) {
		study = new Study();
		study.setPatient(patient);
		study.setAccessionNumber(si.getAccessionNo());
		study.setDate(si.getRawStudyDate());
		study.setDescription(si.getStudyDescription());
		study.setStudyId(si.getStudyId());
		study.setTime(si.getStudyTime());
		study.setStudyUid(si.getStudyUid());
		patient.getSeries().add(study);
	    }

	    // Series records are only added to the model here; no images are transferred.
	    List<SeriesInfo> seriesList = QueryRetrieveService.findSeries(peers, si);
	    for (SeriesInfo sei : seriesList) {
		// As with studies, a series already known by its UID is kept as it is.
		Series series = study.findSeries(sei.getSeriesUid());
		if (series == null) {
		    series = new SeriesEntry();
		    series.setStudy(study);
		    series.setModality(sei.getModality());
		    series.setSeriesUid(sei.getSeriesUid());
		    series.setDescription(sei.getDescription());
		    series.setSeriesNumber(sei.getSeriesNumber());
		    series.setParentUid(sei.getSeriesUid());
		    study.getSeries().add(series);
		}
	    }
	}
    }

    // In order to check whether given pacs server exist
    public static PacsServer findPacsServer(String serverAET) throws ConfigException {

	// Throws a checked ConfigException instead of returning null, so every caller must handle an
	// unknown AE title.
	PacsServersConfig cfg = DicomViewer.getPacsServersConfig().getConfig();
	PacsServer srv = cfg.getPacsServerByAETitle(serverAET);
	if (srv == null)
	    throw new ConfigException("Unknown PACS server " + serverAET);
	return srv;
    }

    static ConnectionParams createConnection(PacsServer server) {
      
	// The local AE title and port come from the viewer configuration; Integer.parseInt throws
	// NumberFormatException if the port text is not a number.
	String localAET = DicomViewer.getViewerConfig().getConfig().getAeTitle();
	String locaPort = DicomViewer.getViewerConfig().getConfig().getLocalPort();
	int lport = Integer.parseInt(locaPort);
	
	return new ConnectionParams(localAET, lport, server.getAeTitle(), server.getHostname(), server.getPort());
    }

    // Indicates, that study is retrieved and will be loaded
    private static void onStudyRetrieved(StudyInfo sinfo) {

	// The viewer is notified only if it exists, but the local archive is asked to watch the study
	// UID either way.
	if (DicomViewer.getInstance() != null) DicomViewer.getInstance().requestStudy(sinfo);
	LocalArchive.getInstance().watchStudy(sinfo.getStudyUid());
    }

    /**
     * Used by both the study path and the study-ID path: enqueues the transfer in the startup
     * dialog, shows the dialog, then starts a STUDY-level retrieval of the study's query record.
     */
    private void retrieveStudy(PacsServer server, StudyInfo sinfo) {
	
	ConnectionParams params = createConnection(server);
	TransferQueueFrame transferDialog = DicomViewer.getStartupDialog();
	StudyRetrieval retrieval = new StudyRetrieval(server.getAeTitle(), sinfo, transferDialog);
	transferDialog.enqueue(retrieval);
	DicomViewer.showStartupDialog();

	List<DicomObject> selection = new ArrayList<>();
	selection.add(sinfo.getDicomObject());
	startRetrieval(server, selection, retrieval.getHandler(), RetrieveLevel.STUDY);
    }

    // Launch a thread to retrieve selected items without freezing the UI
    private void startRetrieval(PacsServer server, List<DicomObject> selection, DimseResponseHandler listener, RetrieveLevel level) {
	// Each call starts a new thread and returns at once; transfer errors are handled inside
	// RetrieveTask.
	Thread thread = new Thread(new RetrieveTask(this, server, selection, level, listener), "DICOM-RETRIEVER");
	thread.start();
    }
}
