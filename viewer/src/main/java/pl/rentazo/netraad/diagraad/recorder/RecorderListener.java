/*
 * Callback set on DiscRecorder for progress values, completion and error text.
 */
package pl.rentazo.netraad.diagraad.recorder;

public interface RecorderListener
{
	public void onProgress(int progress);
	
	public void onComplete();
	
	public void onError(String message);
}
