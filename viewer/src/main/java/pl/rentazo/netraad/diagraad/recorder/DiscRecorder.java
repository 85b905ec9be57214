/*
 * Drives the cdrtools command-line programs by building cdrecord and mkisofs command lines from a
 * drive address, option objects and tool paths, then running each through execute, which blocks
 * until the process ends. A ProcessStreamHandler passes every stdout and stderr line to an output
 * handler made for that call, and that handler fills the result object the method returns, such as
 * MediaInfo or Capabilities. The drive list, once non-empty, and each drive's capabilities are
 * cached after the first scan. A failed run surfaces as an unchecked RecorderException.
 * BurnOptions and IsoOptions live as long as the recorder, so edits made through their getters
 * shape every later command.
 */
package pl.rentazo.netraad.diagraad.recorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.ExecuteStreamHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.filter.LicenseRegistry;
import pl.rentazo.netraad.diagraad.recorder.model.BurnOptions;
import pl.rentazo.netraad.diagraad.recorder.model.Capabilities;
import pl.rentazo.netraad.diagraad.recorder.model.IsoOptions;
import pl.rentazo.netraad.diagraad.recorder.model.MediaInfo;
import pl.rentazo.netraad.diagraad.recorder.model.ScsiDevice;
import pl.rentazo.netraad.diagraad.recorder.output.BurnfreeHandler;
import pl.rentazo.netraad.diagraad.recorder.output.DeviceListHandler;
import pl.rentazo.netraad.diagraad.recorder.output.DriveInfoHandler;
import pl.rentazo.netraad.diagraad.recorder.output.LoggingHandler;
import pl.rentazo.netraad.diagraad.recorder.output.MediaHandler;
import pl.rentazo.netraad.diagraad.recorder.output.MkisofsHandler;
import pl.rentazo.netraad.diagraad.recorder.output.OutputListener;
import pl.rentazo.netraad.diagraad.recorder.output.ProgressHandler;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public final class DiscRecorder
{
	/**
	 * Package-visible so the stream reader threads log unhandled lines through it too.
	 */
	static final Logger log = LoggerFactory.getLogger(DiscRecorder.class);
	
	/**
	 * Created lazily by getInstance; the constructor is private, so that is the only way to get a
	 * recorder.
	 */
	private static volatile DiscRecorder instance;
	/**
	 * Filled by the first non-empty -scanbus run and keyed by each device's toString, so devices
	 * with the same text keep only the last one.
	 */
	private Map<String, ScsiDevice> drivesByName = new ConcurrentHashMap<>();
	/**
	 * Per-drive capability results; an entry is added only after both probe commands have run
	 * without throwing.
	 */
	private Map<ScsiDevice, Capabilities> capabilitiesCache = new ConcurrentHashMap<>();
		
	private String cdrecordPath;
	private String mkisofsPath;
	
	private BurnOptions burnOptions;
	private IsoOptions writeOptions;

    private RecorderListener errorListener;
	private RecorderListener progressListener;

	private RecorderContext context;
	
	/**
	 * Only stored and returned here; none of the commands in this class read it.
	 */
	private ScsiDevice selectedDrive;
	
	private DiscRecorder()
	{
		String path = LicenseRegistry.getInstallDir();
		
		// Java resumes ordinary %s numbering after the explicit %2$s, so with install dir /opt/app
		// and separator / this gives /opt/app/cdrtools/cdrecord.
		cdrecordPath = String.format("%s%s%s%2$s%s", path, File.separator, "cdrtools", "cdrecord");
		mkisofsPath = String.format("%s%s%s%2$s%s", path, File.separator, "cdrtools", "mkisofs");

		burnOptions = new BurnOptions();
		writeOptions = new IsoOptions();
		
		// The command methods read tool paths and options through context.recorder, which is this
		// object.
		context = new RecorderContext(this);
	}
	
	public static DiscRecorder getInstance()
	{
		if (DiscRecorder.instance == null) {
			DiscRecorder.instance = new DiscRecorder();
		}
		return DiscRecorder.instance;
	}
	
	private void execute(CommandLine commandLine, OutputListener handler)
	{
		ExecuteStreamHandler stdHandler;
        try {
            log.debug("Running command: " + commandLine.toString());
        	DefaultExecutor executor = new DefaultExecutor();
        	// Exit codes 0 and 255 both count as success; any other code makes commons-exec throw
        	// ExecuteException, which is rethrown below as RecorderException.
        	executor.setExitValues(new int[] {0, 255});
            // A fresh stream handler for each run, so each command's lines go only to this call's
            // handler.
            stdHandler = new ProcessStreamHandler(this, handler);

        	executor.setStreamHandler(stdHandler);
        	
        	// Blocks until the process exits; the stream handler's stop() joins both reader
        	// threads first, so the handler has seen every line when this returns.
        	executor.execute(commandLine);
        	log.debug("Command ran successfuly.");
        } catch(ExecuteException error) {
        	error.printStackTrace();
        	throw new RecorderException("Command '" + commandLine + "' failed: " + error.getLocalizedMessage(), error);
        } catch(IOException error) {
        	error.printStackTrace();
        	throw new RecorderException("Command '" + commandLine + "' failed: " + error.getLocalizedMessage(), error);
        } 
	}
	
	/**
	 * Creates ISO image of folder with specified path. 
	 */
	public final void createIso(String folderPath, String outPath)
	{
		MkisofsHandler handler = new MkisofsHandler(progressListener);
		
		CommandLine mkisofs = new CommandLine(context.recorder.mkisofsPath);
		// Option arguments come first, then -output with the target file, and the source folder
		// last.
		mkisofs.addArguments(context.recorder.writeOptions.toArgs());
		mkisofs.addArgument("-output");
		mkisofs.addArgument(outPath);
		mkisofs.addArgument(folderPath);

		execute(mkisofs, handler);
	}
	
	/**
	 * Burns specified image on a specified disc using specified drive. 
	 */
	public final void burnImage(ScsiDevice drive, String imagePath)
	{
		ProgressHandler handler = new ProgressHandler(errorListener);
		if (errorListener != null && !new File(imagePath).exists()) {
			errorListener.onError(String.format(Messages.error_iso_image_not_found, imagePath));
		}
		
		CommandLine command = new CommandLine(context.recorder.cdrecordPath);
		// Each cdrecord call names its target with dev= and the drive's address; -v makes the
		// output verbose for the handlers to parse.
		command.addArgument("dev=" + drive.getAddress());
		command.addArgument("-v");
		// burnfree is always requested, ahead of the user's burn options and the image path.
		command.addArgument("driveropts=burnfree");
		command.addArguments(context.recorder.burnOptions.toArgs());
		command.addArgument(imagePath);
		
		execute(command, handler);
	}
	
	/**
	 * Returns information about specified disc inside specified drive.
	 */
	public final MediaInfo getDiscInfo(ScsiDevice drive)
	{
		// MediaHandler fills this object from -minfo output while the command runs; it is complete
		// when execute returns because the reader threads have been joined.
		MediaInfo media = new MediaInfo();
		MediaHandler handler = new MediaHandler(media);
		
		CommandLine command = new CommandLine(context.recorder.cdrecordPath);
		command.addArgument("dev=" + drive.getAddress());
		command.addArgument("-v");
		command.addArgument("-minfo");
		
		execute(command, handler);
		
		return media;
	}
	
	private List<ScsiDevice> listDrives()
	{
		// Scans only while the map is empty; a scan that finds no devices leaves it empty, so the
		// next call scans again.
		if (drivesByName.size() == 0)
		{
			DeviceListHandler handler = new DeviceListHandler();	
			
			CommandLine command = new CommandLine(context.recorder.cdrecordPath);
			command.addArgument("-scanbus");

			execute(command, handler);
			
			List<ScsiDevice> devices = handler.getDevices();
			
			for (ScsiDevice device : devices)
			{
				drivesByName.put(device.toString(), device);
			}	
		}
		
		// Returns a new list on each call, so callers can change it without touching the cache;
		// the order follows the map, not the scan.
		return new ArrayList<ScsiDevice>(drivesByName.values());
	}
	
	/**
	 * Lists the drives present on the system.
	 */
	public final ScsiDevice[] getDrives()
	{
		return listDrives().toArray(new ScsiDevice[]{});
	}
	
	/**
	 * Ejects currently inserted CD/DVD from specified drive
	 */
	public final void eject(ScsiDevice drive)
	{
		LoggingHandler handler = new LoggingHandler();
		
		CommandLine command = new CommandLine(context.recorder.cdrecordPath);
		command.addArgument("dev=" + drive.getAddress());
		command.addArgument("-v");
		command.addArgument("-eject");
		
		execute(command, handler);
	}
	
	public final Capabilities getCapabilities(ScsiDevice drive)
	{
		// Lookup uses ScsiDevice equality, so an equal device object hits the same cached entry.
		if (capabilitiesCache.containsKey(drive))
		{
			return capabilitiesCache.get(drive);
		}
		else
		{
			Capabilities capabilities = new Capabilities();
			
			DriveInfoHandler driveInfoHandler = new DriveInfoHandler(capabilities);
			
			CommandLine command = new CommandLine(context.recorder.cdrecordPath);
			command.addArgument("dev=" + drive.getAddress());
			command.addArgument("-v");
			command.addArgument("-prcap");
			
			// Both probes fill the same Capabilities object: first -prcap, then -checkdrive with
			// driveropts=help for the burnfree handler.
			execute(command, driveInfoHandler);
			
			BurnfreeHandler burnfreeHandler = new BurnfreeHandler(capabilities);
			
			CommandLine cmd = new CommandLine(context.recorder.cdrecordPath);
			cmd.addArgument("dev=" + drive.getAddress());
			cmd.addArgument("-v");
			cmd.addArgument("-checkdrive");
			cmd.addArgument("driveropts=help");
			
			execute(cmd, burnfreeHandler);
			
			// Reached only if neither command threw, so a failed probe leaves nothing cached and
			// the next call probes again.
			capabilitiesCache.put(drive, capabilities);
			
			return capabilities;
		}
		
	}
	
	/**
	 * Sets an error listener, if any.
	 */
	public void setErrorListener(RecorderListener listener)
	{
		this.errorListener = listener;
	}
	
	public void setProgressListener(RecorderListener listener)
	{
		this.progressListener = listener;
	}

	public ScsiDevice getSelectedDrive() {
		return selectedDrive;
	}

	public void setSelectedDrive(ScsiDevice selectedDrive) {
		this.selectedDrive = selectedDrive;
	}

	/**
	 * Returns the live object that burnImage reads, so changes made through it apply to later
	 * burns.
	 */
	public BurnOptions getBurnOptions() {
		return burnOptions;
	}

	public IsoOptions getWriteOptions() {
		return writeOptions;
	}
}
