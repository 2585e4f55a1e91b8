/*
 * Form-style query used as a URN q-component; it changes only post-encoding, so encoded output
 * also escapes the character after each ?+ or ?=.
 */
package internal.atlaslite.jcce.uri.urn;

import internal.atlaslite.jcce.uri.FormQuery;

public class FormQComponent extends FormQuery {
    public FormQComponent() {}

    public FormQComponent(final String literal) {
        super(literal);
    }

    public FormQComponent(final FormQuery query) {
        super(query);
    }

    @Override
    protected String postEncode(final String s) {
        // applies the RFC 8141 post-encoding shared with RQComponent
        return RQComponent.rfc8141PostEncode(s);
    }
}
