package internal.atlaslite.jcce.exception;

/**
 * Checked exception: an operation ended without the outcome its caller asked for, such as a schema that could not be looked up. The cause is kept.
 */
public class CoreExceptionWithOutcome extends Exception
{
    public CoreExceptionWithOutcome( String message, Throwable cause )
    {
        // Both message and cause go to Exception, so getCause returns the failure that led here.
        super( message, cause );
    }
}
