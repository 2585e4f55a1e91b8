package internal.atlaslite.jcce.exception;

/**
 * Checked exception: communication with another host, such as sending to a syslog server, failed. The cause is kept.
 */
public class CoreCommunicationException extends Exception
{
    public CoreCommunicationException( String message, Throwable cause )
    {
        // Both message and cause go to Exception, so getCause returns the failure that led here.
        super( message, cause );
    }
}
