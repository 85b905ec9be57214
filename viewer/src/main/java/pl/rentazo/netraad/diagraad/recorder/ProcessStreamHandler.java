/*
 * Bridges commons-exec to the per-command OutputListener. The executor hands over the process
 * streams, start() launches one daemon reader thread for each stream, and stop() waits for both to
 * finish. The set methods must run before start, since the threads are only created there. The
 * executor calls stop after the process exits, so all output is consumed before execute returns.
 */
package pl.rentazo.netraad.diagraad.recorder;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.exec.ExecuteStreamHandler;

import pl.rentazo.netraad.diagraad.recorder.output.OutputListener;

final class ProcessStreamHandler implements ExecuteStreamHandler
{
	private Thread outputThread;
    private Thread errorThread;
 
    /**
     * Package-visible so both reader threads read the listener directly; null sends their lines to
     * the debug log.
     */
    OutputListener lineListener;

    public ProcessStreamHandler(DiscRecorder recorder, OutputListener handler)
    {
    	this.lineListener = handler;
    }

    @Override
    public final void setProcessErrorStream(InputStream pErrorStream) {
        if (pErrorStream != null)
        {
            errorThread = new Thread(new ErrorReader(this, pErrorStream));
            // Daemon threads do not keep the JVM alive if a reader is still blocked.
            errorThread.setDaemon(true);
        }
    }

    @Override
    public final void setProcessInputStream(OutputStream pOutputStream) {
        // the process gets no input
    }

    @Override
    public final void setProcessOutputStream(InputStream pInputStream) {
        if (pInputStream != null)
        {
            outputThread = new Thread(new OutputReader(this, pInputStream));
            outputThread.setDaemon(true);
        }
    }

    @Override
    public final void start() {
        if (outputThread != null)
        {
            outputThread.start();
        }
        if (errorThread != null)
        {
            errorThread.start();
        }
    }


    @Override
    public final void stop()
    {
        if (outputThread != null)
        {
            try
            {
                outputThread.join();
                // Clearing the reference makes a second stop() call skip this join.
                outputThread = null;
            }
            catch (InterruptedException e)
            {
            	DiscRecorder.log.error("Output stream thread interrupted", e);
            }
        }
        if (errorThread != null)
        {
            try
            {
                errorThread.join();
                errorThread = null;
            }
            catch (InterruptedException e)
            {
            	DiscRecorder.log.error("Error stream thread interrupted", e);
            }
        }
    }
}
