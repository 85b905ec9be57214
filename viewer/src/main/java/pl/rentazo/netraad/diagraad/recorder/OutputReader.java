/*
 * Runs the same loop as ErrorReader but for the process's stdout. Each line goes to the listener's
 * onOutput, which is how the command-specific handlers parse cdrecord and mkisofs results, or to
 * the debug log when no listener is set. Reading stops at the end of the stream or on an
 * IOException.
 */
package pl.rentazo.netraad.diagraad.recorder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class OutputReader implements Runnable
{
	 private InputStream stream;
	 private ProcessStreamHandler handler;
     
	 OutputReader(ProcessStreamHandler handler, InputStream pStream)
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
				    		handler.lineListener.onOutput(line);
				    }
				    else
				    {
				        DiscRecorder.log.debug(line);
				    }
				}
		} catch (IOException e) {
			DiscRecorder.log.error("Error while reading output stream thread interrupted", e);
		}
     }

}
