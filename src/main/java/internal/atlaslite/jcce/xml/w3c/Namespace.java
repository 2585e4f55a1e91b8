package internal.atlaslite.jcce.xml.w3c;

import internal.atlaslite.jcce.util.HashCodeUtil;
import internal.atlaslite.jcce.util.ObjectUtil;

/**
 * An XML namespace: its prefix and its URI.
 */
public class Namespace
{
    /** No namespace: no prefix and no URI. */
    public static final Namespace NULL = new Namespace(null, null);

    /** The prefix, or null. */
    private final String m_prefix;

    /** The namespace URI, or null. */
    private final String m_uri;

    public Namespace(String pstrPrefix, String pstrURI)
    {
        // Either part may be null, as NULL shows with both null.
        m_prefix = pstrPrefix;
        m_uri    = pstrURI;
    }

    public String getPrefix()
    {
        return m_prefix;
    }

    public String getURI()
    {
        return m_uri;
    }

    @Override
    public int hashCode()
    {
        // This hashes the same two fields that equals compares, so equal namespaces hash alike.
        return HashCodeUtil.hash(HashCodeUtil.hash(17, m_prefix), m_uri);
    }

    /**
     * Two namespaces are equal when their prefixes and URIs are.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Namespace))
        {
            return false;
        }

        Namespace ns = (Namespace)obj;

        return ObjectUtil.areReferencesEqual(m_prefix, ns.m_prefix) && ObjectUtil.areReferencesEqual(m_uri, ns.m_uri);
    }
}
