/*
 * Reads a process's stderr line by line on its own thread until the end of the stream. Each line
 * goes to the ProcessStreamHandler's listener as an error or, when there is no listener, to the
 * debug log. Decoding uses the platform default charset, and an IOException ends the loop and is
 * logged.
 */
package pl.rentazo.netraad.diagraad.recorder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class ErrorReader implements Runnable
{
	private InputStream stream;
	private ProcessStreamHandler handler;
	
	ErrorReader(ProcessStreamHandler handler, InputStream pStream)
	{
		this.handler = handler;
		stream = pStream;
	}

	@Override
	public final void run()
	{
		BufferedReader lineReader = new BufferedReader(new InputStreamReader(stream));
		String line;
    	try {
			while ((line = lineReader.readLine()) != null)
			{
				if (handler.lineListener != null)
			    {
					handler.lineListener.onError(line);
			    }
			    else
			    {
			        DiscRecorder.log.debug(line);
			    }
			}
		} catch (IOException e) {
			DiscRecorder.log.error("Error while reading error stream thread interrupted", e);
		}

	}

}
