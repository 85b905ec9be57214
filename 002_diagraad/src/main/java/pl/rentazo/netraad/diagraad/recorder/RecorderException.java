package pl.rentazo.netraad.diagraad.recorder;

/**
 * Checked, but raised from DiscRecorder without a throws clause, so callers must catch Exception
 * to handle it.
 */
public final class RecorderException extends Exception
{

    public RecorderException()
    {
        super();
    }
 
    public RecorderException(String message, Throwable root)
    {
        super(message, root);
    }
}
