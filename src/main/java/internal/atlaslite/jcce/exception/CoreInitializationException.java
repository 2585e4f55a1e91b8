package internal.atlaslite.jcce.exception;

/**
 * Checked exception: a part could not be set up, such as a destination that cannot be resolved. The cause is kept.
 */
public class CoreInitializationException extends Exception
{
    public CoreInitializationException( String message, Throwable cause )
    {
        // Both message and cause go to Exception, so getCause returns the failure that led here.
        super( message, cause );
    }
}
