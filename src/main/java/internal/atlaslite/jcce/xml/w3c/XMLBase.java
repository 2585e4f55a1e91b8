package internal.atlaslite.jcce.xml.w3c;

import org.w3c.dom.Element;

/**
 * An XML element being read or validated.
 */
public class XMLBase
{
    /** The DOM element. */
    private final Element m_element;

    public XMLBase(Element pelement)
    {
        // The element may be null; AttrDefItem.addError then leaves the element name out of the
        // message.
        m_element = pelement;
    }

    public Element getElement()
    {
        return m_element;
    }
}
