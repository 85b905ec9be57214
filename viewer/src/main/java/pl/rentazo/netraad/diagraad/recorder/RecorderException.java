package pl.rentazo.netraad.diagraad.recorder;

/**
 * Unchecked, so DiscRecorder raises it without a throws clause; callers catch it, or DriveException.
 */
public final class RecorderException extends DriveException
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
