/*
 * Holds a back-reference to the DiscRecorder whose paths and options the commands read.
 */
package pl.rentazo.netraad.diagraad.recorder;

public final class RecorderContext
{
	final DiscRecorder recorder;
	
	public RecorderContext(DiscRecorder parent)
	{
		recorder = parent;
	}
	
}
