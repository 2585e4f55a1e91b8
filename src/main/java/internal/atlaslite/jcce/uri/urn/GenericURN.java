/*
 * Concrete URN whose factory overrides give AbstractURN a NamespaceSpecific NSS, an RQComponent
 * r-component, a FormQComponent q-component and a plain Fragment. AbstractURN calls the no-arg
 * factories when it parses a literal or sets a component from a string. It calls the copying
 * factories from its copy constructor, so each copied part is a new object built from the source
 * URN's part rather than shared with it.
 */
package internal.atlaslite.jcce.uri.urn;

import internal.atlaslite.jcce.uri.Fragment;

/**
 * Generic URN implementation compliant with RFC 8141.
 *
 *
 * This implementation supports the paths as well as the query element.
 * The path is referred to here as the Namespace-Specific portion of the URN.
 */
public class GenericURN extends AbstractURN< NamespaceSpecific, RQComponent, FormQComponent, Fragment > {

    public GenericURN() {
        super();
    }

    public GenericURN(final String s) {
        super(s);
    }

    public GenericURN(final GenericURN urn) {
        super(urn);
    }

    /**
     * Lazily creates an empty FormQComponent when none is set, so the result is never null and
     * edits made to it go straight into this URN.
     */
    public FormQComponent getFormQComponent() {
        if(getQComponentImpl() == null) setQComponentImpl(newQComponentImpl());
        return getQComponentImpl();
    }

    @Override
    protected NamespaceSpecific newNSSImpl() {
        return new NamespaceSpecific();
    }

    @Override
    protected NamespaceSpecific newNSSImpl(final NamespaceSpecific nss) {
        return new NamespaceSpecific(nss);
    }

    @Override
    protected RQComponent newRComponentImpl() {
        return new RQComponent();
    }

    @Override
    protected RQComponent newRComponentImpl(final RQComponent rComponent) {
        return new RQComponent(rComponent);
    }

    @Override
    protected FormQComponent newQComponentImpl() {
        return new FormQComponent();
    }

    @Override
    protected FormQComponent newQComponentImpl(final FormQComponent qComponent) {
        return new FormQComponent(qComponent);
    }

    @Override
    protected Fragment newFragmentImpl() {
        return new Fragment();
    }

    @Override
    protected Fragment newFragmentImpl(final Fragment fragment) {
        return new Fragment(fragment);
    }
}
