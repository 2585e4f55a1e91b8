package internal.atlaslite.jcce.exception;

/**
 * Checked exception: a reflective operation, such as a copy through a copy constructor, failed. The cause is kept.
 */
public class CoreReflectionException extends Exception
{
    public CoreReflectionException( String message, Throwable cause )
    {
        // Both message and cause go to Exception, so getCause returns the failure that led here.
        super( message, cause );
    }
}
