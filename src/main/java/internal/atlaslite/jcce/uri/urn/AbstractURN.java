package internal.atlaslite.jcce.uri.urn;

import internal.atlaslite.jcce.uri.Fragment;
import internal.atlaslite.jcce.uri.Query;
import internal.atlaslite.jcce.util.StringUtil;

/**
 * An abstract URN consists of a NID (Namespace IDentifier), a NSS
 * (Namespace Specific Part), and optional R (Resolution) and
 * Q-components (Query).
 */
public abstract class AbstractURN<NSS extends NamespaceSpecific,
                                  R   extends Query,
                                  Q   extends Query,
                                  F   extends Fragment> {
    /* Representation of urn string literal: urn:<NID>:<NSS>?+r-component?=q-component
    #fragment
    */

    public static final String URN_SCHEME = "urn";

    /**
     * NID text as given, or null after reset or a parse that stops before the second colon.
     */
    private String m_nid;

    private NSS m_nss;

    private R m_rComponent;
    private Q m_qComponent;
    private F m_fragment;

    protected AbstractURN() {}

    protected AbstractURN(final String literal) {
        set(literal);
    }

    /**
     * Copy constructor: the NID string is shared and each present component is rebuilt through the
     * newXxxImpl copy factories, so the new URN never holds the source's component objects. Absent
     * components stay null.
     */
    protected AbstractURN(final AbstractURN<? extends NSS, ? extends R, ? extends Q, ? extends F> urn) {
        this();
        setNID(urn.getNID());
        if(urn.getNSSImpl() != null)
            this.setNSSImpl(newNSSImpl(urn.getNSSImpl()));
        if(urn.getRComponentImpl() != null)
            this.setRComponentImpl(newRComponentImpl(urn.getRComponentImpl()));
        if(urn.getQComponentImpl() != null)
            this.setQComponentImpl(newQComponentImpl(urn.getQComponentImpl()));
        if(urn.getFragmentImpl() != null)
            this.setFragmentImpl(newFragmentImpl(urn.getFragmentImpl()));
    }

    //--------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------
    protected abstract NSS newNSSImpl();

    protected abstract NSS newNSSImpl(final NSS nss);

    /**
     * Builds a component from an encoded literal by creating an empty one and letting set() parse
     * it; subclasses only supply the empty and copy factories.
     */
    protected NSS newNSSImpl(final String literal) {
        NSS nss = newNSSImpl();
        nss.set(literal);
        return nss;
    }

    protected abstract R newRComponentImpl();

    protected abstract R newRComponentImpl(final R rComponent);

    protected R newRComponentImpl(final String literal) {
        R r = newRComponentImpl();
        r.set(literal);
        return r;
    }

    protected abstract Q newQComponentImpl();

    protected abstract Q newQComponentImpl(final Q qComponent);

    protected Q newQComponentImpl(final String literal) {
        Q q = newQComponentImpl();
        q.set(literal);
        return q;
    }

    protected abstract F newFragmentImpl();

    protected abstract F newFragmentImpl(final F fragment);

    protected F newFragmentImpl(final String literal) {
        F f = newFragmentImpl();
        f.set(literal);
        return f;
    }

    /**
     * Replaces the whole state: parse() resets every field first, so parts missing from the
     * literal become null.
     */
    public void set(final String literal) {
        parse(literal);
    }

    /**
     * @return the namespace identifier (NID) of this urn
     */
    public String getNID() {
        return m_nid;
    }

    /**
     * @param nid the NID to set
     */
    public void setNID(final String nid) {
        this.m_nid = StringUtil.notEmpty(nid);
    }

    /**
     * @return the namespace-specific part of this urn
     */
    public String getNSS() {
        return getNSSImpl() != null?getNSSImpl().getNSS():null;
    }

    /**
     * @param nss the NSS to set
     */
    public void setNSS(final String nss) {
        // A fresh NSS is created each time, so its raw encoded form is dropped and toString
        // re-encodes the plain value.
        this.setNSSImpl( newNSSImpl() );
        this.getNSSImpl().setLiteral(nss);
    }

    /**
     * @return the NSS
     */
    protected NSS getNSSImpl() {
        return m_nss;
    }

    /**
     * @param nss the NSS to set
     */
    protected void setNSSImpl(final NSS nss) {
        m_nss = nss;
    }

    /**
     * @return the RQComponent
     */
    protected R getRComponentImpl() {
        return m_rComponent;
    }

    /**
     * @param rComponent the RQComponent to set
     */
    protected void setRComponentImpl(final R rComponent) {
        m_rComponent = rComponent;
    }

    /**
     * @return the R-component undecoded String
     */
    public String getRawRComponent() {
        return getRComponentImpl() != null?getRComponentImpl().getRaw():null;
    }

    /**
     * @return the R-component
     */
    public String getRComponent() {
        return getRComponentImpl() != null?getRComponentImpl().getComponent():null;
    }

    /**
     * @param rComponent the R-component to set
     */
    public void setRComponent(final String rComponent) {
        // Replaces any previous R-component instead of editing it in place.
        this.setRComponentImpl( newRComponentImpl() );
        this.getRComponentImpl().setQuery(rComponent);
    }

    /**
     * @return the QComponent
     */
    protected Q getQComponentImpl() {
        return m_qComponent;
    }

    /**
     * @param qComponent the QComponent to set
     */
    protected void setQComponentImpl(final Q qComponent) {
        m_qComponent = qComponent;
    }

    /**
     * @return the raw Q-Component String
     */
    public String getRawQComponent() {
        return getQComponentImpl() != null?getQComponentImpl().getRaw():null;
    }

    /**
     * @return the Q-component
     */
    public String getQComponent() {
        return getQComponentImpl() != null?getQComponentImpl().getComponent():null;
    }

    /**
     * @param qComponent the Q-component to set
     */
    public void setQComponent(final String qComponent) {
        this.setQComponentImpl( newQComponentImpl() );
        this.getQComponentImpl().setQuery(qComponent);
    }

    /**
     * @return the Fragment
     */
    protected F getFragmentImpl() {
        return m_fragment;
    }

    /**
     * @param fragment the Fragment to set
     */
    protected void setFragmentImpl(final F fragment) {
        m_fragment = fragment;
    }

    /**
     * @return the fragment
     */
    public String getFragment() {
        return getFragmentImpl() != null?getFragmentImpl().getComponent():null;
    }

    /**
     * @param fragment the fragment to set
     */
    public void setFragment(final String fragment) {
        this.setFragmentImpl( newFragmentImpl() );
        this.getFragmentImpl().setLiteral(fragment);
    }

    /**
     * reset fields
     */
    protected void reset() {
        setNID(null);
        setNSSImpl(null);
        setRComponentImpl(null);
        setQComponentImpl(null);
        setFragmentImpl(null);
    }

    /**
     * parse a urn literal
     *
     * @param literal urn character-string
     */
    protected void parse(final String literal) {
        // Reset runs before any early return, so an unparseable literal leaves an all-null URN
        // rather than stale parts.
        reset();
        if (!StringUtil.isDefined(literal)) return;

        int schemeIdx = literal.indexOf(':', 0);
        // Rejects a missing colon (-1) or one before index 3 without calling substring; the scheme
        // match ignores case, so "URN:" is accepted.
        if (schemeIdx < URN_SCHEME.length() || !URN_SCHEME.equalsIgnoreCase(literal.substring(0, schemeIdx))) return;

        int nidIdx = ++schemeIdx;                   // urn:<NID>
        // find the : after the NID
        int nssIdx = literal.indexOf(':', nidIdx);
        // Without a second colon nothing but the reset state remains, not even the NID.
        if (nssIdx < 0) return;

        // An empty NID between the colons is stored as the value StringUtil.notEmpty returns for
        // "".
        setNID(literal.substring(nidIdx, nssIdx));        // leave nssIdx pointing at :

        // parse remainder of the string
        if (++nssIdx < literal.length()) {              // increment to point at next part of the string
            int nssStart   = nssIdx;                       // remember
            int nssEnd = -1;

            int rStart = -1;
            int rEnd = -1;

            int qStart = -1;
            int qEnd = -1;

            int fragStart = -1;
            // find start of r-component
            int rIdx = literal.indexOf("?+", nssIdx);
            // Searches start after the NID colon, so a hit always has a positive index and 0 never
            // occurs.
            if (rIdx > 0) {
                nssEnd = rIdx;
                rStart = nssIdx = rIdx + 2;                // set nssIdx to point after ?+
            }

            // find start of q-component
            int qIdx = literal.indexOf("?=", nssIdx);
            if (qIdx > 0) {
                if (nssEnd < 0) {                       // no r-component
                    nssEnd = qIdx;
                } else {
                    rEnd = qIdx;
                }
                qStart = nssIdx = qIdx + 2;                // set nssIdx to point after ?=
            }

            // find start of fragment
            int fragIdx  = literal.indexOf('#', nssIdx);
            if (fragIdx > 0) {
                if (nssEnd < 0) {                       // no r- or q-component
                    nssEnd = fragIdx;
                } else if (rStart > 0 && rEnd < 0) {    // r-component without q-component
                    rEnd = fragIdx;
                } else {
                    qEnd = fragIdx;
                }

                fragStart = fragIdx + 1;                   // skip past #
            }

            parseNSS(literal.substring(nssStart, nssEnd < 0?literal.length():nssEnd));

            if (rStart > 0) {
                parseRComponent(literal.substring(rStart, rEnd < 0?literal.length():rEnd)); // r-component
            }
            if (qStart > 0) {
                parseQComponent(literal.substring(qStart, qEnd < 0?literal.length():qEnd)); // q-component
            }
            if (fragStart > 0) {
                parseFragment(literal.substring(fragStart, literal.length())); // fragment
            }
        }
    }

    protected void parseNSS(final String nss) {
        setNSSImpl( newNSSImpl(nss) );
    }

    protected void parseRComponent(final String rComponent) {
        setRComponentImpl( newRComponentImpl(rComponent) );
    }

    protected void parseQComponent(final String qComponent) {
        setQComponentImpl( newQComponentImpl(qComponent) );
    }

    protected void parseFragment(final String fragment) {
        setFragmentImpl( newFragmentImpl(fragment) );
    }

    /**
     * Components are appended with their own toString; empty R, Q and fragment parts are left out
     * along with their markers, while a null NID or NSS prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(URN_SCHEME).append(':').append(getNID()).append(':').append(getNSSImpl());
        if (getRComponentImpl() != null && !getRComponentImpl().isEmpty()) sb.append("?+").append(getRComponentImpl());
        if (getQComponentImpl() != null && !getQComponentImpl().isEmpty()) sb.append("?=").append(getQComponentImpl());
        if (getFragmentImpl() != null && !getFragmentImpl().isEmpty()) sb.append('#').append(getFragmentImpl());
        return sb.toString();
    }
}
