package pl.rentazo.netraad.diagraad.recorder;

/**
 * Unchecked failure of a drive or tool command.
 */
public class DriveException extends RuntimeException
{

    public DriveException()
    {
        super();
    }

    public DriveException(String message, Throwable root)
    {
        super(message, root);
    }
}
