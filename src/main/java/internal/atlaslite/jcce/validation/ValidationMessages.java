package internal.atlaslite.jcce.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The errors and warnings that a validation collects, each in the order added.
 */
public class ValidationMessages
{
    /** The error texts. */
    private final List<String> m_errors = new ArrayList<>();

    /** The warning texts. */
    private final List<String> m_warnings = new ArrayList<>();

    /**
     * Null and duplicate messages are kept as given.
     */
    public void addError(String pstrMessage)
    {
        m_errors.add(pstrMessage);
    }

    public void addWarning(String pstrMessage)
    {
        m_warnings.add(pstrMessage);
    }

    /**
     * @return the error texts in the order added (read-only)
     */
    public List<String> getErrors()
    {
        // The view is live, so errors added after this call show up in it. Callers cannot change
        // the list through it.
        return Collections.unmodifiableList(m_errors);
    }

    /**
     * @return the warning texts in the order added (read-only)
     */
    public List<String> getWarnings()
    {
        return Collections.unmodifiableList(m_warnings);
    }
}
