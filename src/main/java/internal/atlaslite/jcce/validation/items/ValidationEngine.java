package internal.atlaslite.jcce.validation.items;

import internal.atlaslite.jcce.util.StringUtil;
import internal.atlaslite.jcce.xml.w3c.Namespace;

import java.text.MessageFormat;

/**
 * Builds the validation messages: each is a {@link MessageFormat} of the given format whose
 * argument {0} is the attribute's name, written "prefix:name" when the namespace has a prefix.
 */
public class ValidationEngine
{
    /**
     * {0} name, {1} value.
     */
    public static String createMessageAttrNameAndValue(String pstrFormat, Namespace pnamespace, String pstrName,
                                                       String pstrValue)
    {
        // MessageFormat treats a single quote as the start of literal text, so a format must
        // double it ('') to print one. Arguments the format never references are ignored.
        return MessageFormat.format(pstrFormat, qualifiedName(pnamespace, pstrName), pstrValue);
    }

    /**
     * {0} name, {1} value, {2} default.
     */
    public static String createMessageAttrNameValueAndDefault(String pstrFormat, Namespace pnamespace, String pstrName,
                                                              String pstrValue, String pstrDefault)
    {
        return MessageFormat.format(pstrFormat, qualifiedName(pnamespace, pstrName), pstrValue, pstrDefault);
    }

    /**
     * {0} name, {1} value, {2} minimum, {3} maximum.
     */
    public static String createMessageAttrNameValueAndRange(String pstrFormat, Namespace pnamespace, String pstrName,
                                                            String pstrValue, String pstrMin, String pstrMax)
    {
        return MessageFormat.format(pstrFormat, qualifiedName(pnamespace, pstrName), pstrValue, pstrMin, pstrMax);
    }

    /**
     * {0} name, {1} value, {2} minimum, {3} maximum, {4} default.
     */
    public static String createMessageAttrNameValueRangeAndDefault(String pstrFormat, Namespace pnamespace,
                                                                   String pstrName, String pstrValue, String pstrMin,
                                                                   String pstrMax, String pstrDefault)
    {
        return MessageFormat.format(pstrFormat, qualifiedName(pnamespace, pstrName), pstrValue, pstrMin, pstrMax,
                                    pstrDefault);
    }

    /**
     * @return "prefix:name" when the namespace has a prefix, else the name
     */
    static String qualifiedName(Namespace pnamespace, String pstrName)
    {
        // With no namespace, or a prefix that is not defined, the bare name is used. Prefix "xs"
        // and name "id" give "xs:id"; Namespace.NULL gives "id".
        return ((pnamespace != null) && StringUtil.isDefined(pnamespace.getPrefix()))
                   ? pnamespace.getPrefix() + ':' + pstrName
                   : pstrName;
    }
}
