/*
 * Receives DICOM C-STORE requests for the storage SOP classes and writes each dataset to a file in
 * a spool directory, named from the calling AE title and SOP instance UID. It then reads the file
 * back and passes it to every registered StatusListener. cstore builds a success response, lets
 * onCStoreRQ write the file and notify listeners, and only then sends the response and calls
 * onCStoreRSP. A write failure deletes the partial file and is raised as a DicomServiceException
 * with ProcessingFailure status.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomOutputStream;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.CommandUtils;
import org.dcm4che2.net.DicomServiceException;
import org.dcm4che2.net.PDVInputStream;
import org.dcm4che2.net.Status;
import org.dcm4che2.net.service.StorageService;
import org.dcm4che2.util.CloseUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.dicom.DicomFileReader;
import pl.rentazo.netraad.diagraad.dicom.StoreContext;
import pl.rentazo.netraad.diagraad.dicom.network.ScpSopClasses;

class CStoreService extends StorageService
{
	private static final Logger log = LoggerFactory.getLogger(CStoreService.class);

	/**
	 * Null until setSpoolDir is called; getSpoolDir then falls back to the current working
	 * directory ".".
	 */
	private File spoolDir;

	/**
	 * Buffer size in bytes for the stream that wraps each spool file.
	 */
	private int bufferSize = 1024;

	/**
	 * Listeners are called in insertion order after each stored file; addHandler keeps duplicates
	 * out.
	 */
	private List<StatusListener> handlers;

	public CStoreService()
	{
		super(ScpSopClasses.STORAGE_SOP_CLASSES);
		this.handlers = new ArrayList<StatusListener>();
	}

	@Override
	public void cstore(Association as, int pcid, DicomObject rq, PDVInputStream dataStream, String tsuid)
			throws DicomServiceException, IOException
	{
		// The response starts as SUCCESS, but onCStoreRQ can throw before writeDimseRSP, so the
		// peer gets it only after the file is written and all listeners have returned.
		DicomObject rsp = CommandUtils.mkRSP(rq, CommandUtils.SUCCESS);
		this.onCStoreRQ(as, pcid, rq, dataStream, tsuid, rsp);
		as.writeDimseRSP(pcid, rsp);
		this.onCStoreRSP(as, pcid, rq, dataStream, tsuid, rsp);
	}

	@Override
	protected void onCStoreRQ(Association as, int pcid, DicomObject rq, PDVInputStream dataStream, String tsuid, DicomObject rsp)
			throws DicomServiceException
	{
		String cuid = rq.getString(Tag.AffectedSOPClassUID);
		String iuid = rq.getString(Tag.AffectedSOPInstanceUID);
		String aet = as.getRemoteAET();

		// <spool dir>/<remote AET>_<SOP instance UID>.dcm
		File spool = this.getSpoolDir();
		// For example, spool "/data", AET "CT1" and UID "1.2.3" give "/data/CT1_1.2.3.dcm".
		String filePath = String.format("%s%s%s_%s.dcm", spool, File.separator, aet, iuid);
		File file = new File(filePath);

		boolean inSpoolDir;
		try
		{
			// The AET and UID come from the peer, and separators or ".." in them could resolve to
			// a path outside the spool; such a request is refused with ProcessingFailure.
			inSpoolDir = isInsideDir(spool, file);
		}
		catch(IOException ioe)
		{
			throw new DicomServiceException(rq, Status.ProcessingFailure, ioe.getMessage());
		}
		if(!inSpoolDir)
		{
			throw new DicomServiceException(rq, Status.ProcessingFailure, "Invalid file name for SOP instance " + iuid);
		}

		log.debug("WRITE FILE: {}", filePath);

		DicomOutputStream dos = null;
		try
		{
			dos = new DicomOutputStream(new BufferedOutputStream(new FileOutputStream(file), this.bufferSize));
			BasicDicomObject fmi;
			fmi = new BasicDicomObject();
			// The file meta information records the SOP class, the instance and the negotiated
			// transfer syntax, so the file matches the encoding of the copied bytes.
			fmi.initFileMetaInformation(cuid, iuid, tsuid);
			dos.writeFileMetaInformation(fmi);
			dataStream.copyTo(dos);
			// Closing flushes the whole file before the listeners read it.
			dos.close();
			this.notifyHandlers(aet, file, tsuid);

			log.debug("DICOM OBJECT STORED");
		}
		catch(IOException ioe)
		{
			// Removes the partial file so that a failed transfer leaves nothing in the spool.
			file.delete();

			log.debug("DELETE FILE: {}", filePath);

			throw new DicomServiceException(rq, Status.ProcessingFailure, ioe.getMessage());
		}
		finally
		{
			// Closes the stream on the failure path; on success it follows the explicit close
			// above.
			CloseUtils.safeClose(dos);
		}
	}

	/**
	 * Appending the separator stops a sibling such as "/data/spool2/x" from matching the prefix
	 * "/data/spool".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException
	{
		String dirPath = dir.getCanonicalPath();
		if(!dirPath.endsWith(File.separator))
		{
			dirPath = dirPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	/**
	 * Parses the stored file and calls the listeners on the receiving thread, so a slow listener
	 * delays the C-STORE response.
	 */
	private void notifyHandlers(String aet, File file, String tsuid) {
		StoreContext context = new StoreContext();
		DicomObject dcmObject = DicomFileReader.readDicomFile(file);
		context.setFile(file);
		context.setDicomObject(dcmObject);
		context.setTransferSyntax(tsuid);
		context.setAet(aet);
		for (StatusListener handler : handlers) {
			handler.onStatus(context);
		}
	}

	/**
	 * mkdirs is tried on every call while the directory is missing; a failure is only logged, and
	 * the later file write then fails with an IOException.
	 */
	public final File getSpoolDir()
	{
		if(this.spoolDir == null)
		{
			this.spoolDir = new File(".");
		}
		if(!this.spoolDir.exists() && this.spoolDir.mkdirs() == false)
		{
			log.error("Error while creating spool directory {}.", this.spoolDir.getPath());
		}
		return this.spoolDir;
	}

	/**
	 * Passing null restores the "." default on the next getSpoolDir call.
	 */
	public final void setSpoolDir(File spoolDir)
	{
		this.spoolDir = spoolDir;
	}

	/**
	 * contains uses equals, so an equal listener is registered only once.
	 */
	public final void addHandler(StatusListener handler)
	{
		if(this.handlers.contains(handler) == false)
		{
			this.handlers.add(handler);
		}
	}
}
