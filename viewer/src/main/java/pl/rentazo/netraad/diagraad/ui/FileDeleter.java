/*
 * Thread that waits twenty seconds, then force-deletes each file it was handed, skipping nulls,
 * logging any that fail and continuing with the rest.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

public final class FileDeleter extends Thread
{
	private List<File> files = new ArrayList<File>();
	
	public FileDeleter(final RecordingWindow parent, final List newFiles)
	{
		super();
		// Copied, so later changes to the caller's list don't alter what is deleted.
		files.addAll(newFiles);
	}
	
	public final void run()
	{
		try
		{
			Thread.sleep(20000L);
		}
		catch(InterruptedException e)
		{
			// Interruption only shortens the wait; deletion still runs.
			RecordingWindow.log.warn(e.getMessage());
		}
		
		Iterator<File> iterator = files.iterator();
		while(iterator.hasNext())
		{
			File file = (File)iterator.next();
			try
			{
				if(file != null)
				{
					FileUtils.forceDelete(file);
				}
			}
			catch (IOException e)
			{
				RecordingWindow.log.error("Unable to remove file: " + file.getAbsolutePath(), e);
			}
		}		
	}
}
